// Stand-in for the FMSH TSM SDK's EnumRechargeMode: how a top-up is paid.
package cn.com.fmsh.tsm.business.enums;

public enum EnumRechargeMode {
    UNIONPAY(1);

    private final int id;

    EnumRechargeMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
