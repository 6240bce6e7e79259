/*
 * Callback that receives the chosen position and an accompanying object after a selection.
 */
package cn.com.cylalix.bleswiping.widget;

/**
 * 定义当用户选择某个参数后的回调接口，所要实现的方法
 *
 */
public interface IUserSelectInterface {
    void setSelectValue(int position, Object view);
}
