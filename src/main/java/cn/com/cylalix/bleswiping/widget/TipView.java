/*
 * A tip bar inflated from R.layout.tipviewlayout and added to the given container. Showing, hiding
 * and isShowing all act on the container itself, not on the inflated view. showTipArrow and
 * hideTipArrow switch the arrow and the bar's clickability together.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

public class TipView {

    private View popupView;//提示视图本体
    private View containerView;//容器
    private ImageView iv;//图标
    private TextView tvMsg;//提示消息
    private View tipArrow;//箭头

    public TipView(final Context context, LinearLayout containerView) {
        popupView = LayoutInflater.from(context).inflate(R.layout.tipviewlayout, null);
        this.containerView = containerView;
        iv = (ImageView) popupView.findViewById(R.id.icon);
        tvMsg = (TextView) popupView.findViewById(R.id.tvMsg);
        tipArrow = popupView.findViewById(R.id.tipArrow);

        containerView.addView(popupView);
    }

    /**
     * Reads the container's visibility, so any other child of the container is hidden or shown
     * with the tip.
     */
    public boolean isShowing() {
        return containerView.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        containerView.setVisibility(View.GONE);
    }

    public void showPopView() {
        containerView.setVisibility(View.VISIBLE);
    }

    public void showTipArrow() {
        tipArrow.setVisibility(View.VISIBLE);
        // The arrow and clickability move together, so the bar takes taps only while the arrow is
        // shown.
        popupView.setClickable(true);
    }

    public void hideTipArrow() {
        tipArrow.setVisibility(View.GONE);
        popupView.setClickable(false);
    }

    public void setIcon(int resId) {
        iv.setImageResource(resId);
    }

    public void setText(String msg) {
        tvMsg.setText(msg);
    }

    public void setBgColor(int color) {
        // This and setBgDrawable both replace the bar's background, so the last call wins.
        popupView.setBackgroundColor(color);
    }

    public void setBgDrawable(int res) {
        popupView.setBackgroundResource(res);

    }

    /**
     * Android's setOnClickListener makes the view clickable again, so calling this after
     * hideTipArrow re-enables taps.
     */
    public void setTipViewOnclickListner(View.OnClickListener onclickListner) {
        popupView.setOnClickListener(onclickListner);
    }

}
