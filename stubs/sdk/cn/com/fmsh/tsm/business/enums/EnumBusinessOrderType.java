// Stand-in for the FMSH TSM SDK's EnumBusinessOrderType: the business order kinds a query filters on.
package cn.com.fmsh.tsm.business.enums;

public enum EnumBusinessOrderType {
}
