/*
 * Defines a small event object with a numeric code, an optional state and a text action, plus code
 * constants to pass into it.
 */
package cn.com.cylalix.bleswiping.ui.entity;

/**
 * 睡眠垫事件
 */
public class SlmEvent {
    public static final int CODE_CALL_STATE = 0x1600;
    public static final int CODE_REFRESH_BALANCE = 0x1561;
    public static final int CODE_REFRESH_POINT = 0x1562;
    public static final int CODE_UNBIND = 0x1563;
    public static final int CODE_RECONN_FAIL = 0x1564;
    public int code;
    public int state;
    public String action;

    public SlmEvent() {
    }

    /**
     * Uses the decimal text of code as action, so new SlmEvent(0x1561) gets action "5473".
     */
    public SlmEvent(int code) {
        this(code, String.valueOf(code));
    }

    public SlmEvent(int code, String action) {
        this.code = code;
        this.action = action;
    }

    public SlmEvent(int code, int state, String number) {
        this.code = code;
        this.state = state;
        this.action = number;
    }
}
