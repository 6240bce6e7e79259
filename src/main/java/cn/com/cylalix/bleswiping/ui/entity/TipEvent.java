/*
 * Describes one tip to show: text, type, priority, clickability, a display delay and an optional
 * tip to dismiss.
 */
package cn.com.cylalix.bleswiping.ui.entity;

public class TipEvent {
    public static final int PRIORITY_DATA_TIP = 1;
    public static final int PRIORITY_STATE_TIP = 2;

    public int type;
    public String message;
    public int priority;
    public boolean isDismissEvent = false;
    public TipEvent dismissTip;
    public boolean clickable = false;
    public int delay = 1000;
}
