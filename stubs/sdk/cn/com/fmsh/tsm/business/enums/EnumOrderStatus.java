// Stand-in for the FMSH TSM SDK's EnumOrderStatus: the order states a query filters on.
package cn.com.fmsh.tsm.business.enums;

public enum EnumOrderStatus {
}
