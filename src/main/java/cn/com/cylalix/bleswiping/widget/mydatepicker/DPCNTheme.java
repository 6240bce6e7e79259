/*
 * Colour scheme that keeps DPBaseTheme's colours but replaces the today colour and adds two extra
 * slots.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

/**
 * 中式配色方案
 * <p>该类仅供参考，您也可以根据需求自己定制配色方案</p>
 */
public class DPCNTheme extends DPBaseTheme {

    /**
     * Not declared in DPTheme, so callers reach it only through a DPCNTheme reference.
     */
    public int colorL() {
        return 0xEE888888;
    }

    @Override
    public int colorToday() {
        return 0xFF5FCA3A;
    }

    public int colorDeferred() {
        return 0x50B48172;
    }
}
