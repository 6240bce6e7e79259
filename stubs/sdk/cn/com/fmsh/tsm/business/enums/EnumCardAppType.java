// Stand-in for the FMSH TSM SDK's EnumCardAppType: the card application types.
package cn.com.fmsh.tsm.business.enums;

public enum EnumCardAppType {
    CARD_APP_TYPE_SH_TOUR
}
