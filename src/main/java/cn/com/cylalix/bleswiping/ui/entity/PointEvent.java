package cn.com.cylalix.bleswiping.ui.entity;

/**
 * 积分事件
 */
public class PointEvent extends SlmEvent {
    /** 积分 */
    public int point;
}
