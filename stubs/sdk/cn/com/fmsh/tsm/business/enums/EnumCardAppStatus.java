// Stand-in for the FMSH TSM SDK's EnumCardAppStatus: the card application states.
package cn.com.fmsh.tsm.business.enums;

public enum EnumCardAppStatus {
    STATUS_UNKNOW
}
