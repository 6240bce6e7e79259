/*
 * Declares two boolean checks through which a view reports whether it can currently be pulled up
 * or down.
 */
package cn.com.cylalix.bleswiping.widget.pulltorefresh;

public interface Pullable {
    /**
     * 判断是否可以滑到上一个界面
     * @return
     */
    boolean canPullUp();

    /**
     * 判断是否可以滑到下一个界面
     * @return
     */
    boolean canPullDown();

}
