/*
 * Selection behaviour a month view can be put in.
 */
package cn.com.cylalix.bleswiping.widget.mydatepicker;

public enum DPMode {
    SINGLE,MULTIPLE,NONE
}
