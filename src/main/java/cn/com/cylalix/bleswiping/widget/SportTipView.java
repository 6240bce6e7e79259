/*
 * A tip panel inflated from R.layout.popupwindow and appended to a caller's LinearLayout, starting
 * hidden. It holds two alternative inner views: normalView, which opens IntegralMainActivity on
 * click, and popView, whose click listener the caller supplies. showNormalView and showPopView
 * make the panel visible with exactly one of the two shown, and dismiss hides the whole panel.
 * Other methods set the score and message texts, toggle the arrow and swap the sign-in images.
 */
package cn.com.cylalix.bleswiping.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.IntegralMainActivity;

import com.fenleren.utilities.listener.OnSingleClickListener;

public class SportTipView {
    private Context mContext;
    private View popupView;
    private View normalView;
    private View popView;
    private TextView scoreTv;
    private TextView msgTv;
    private TextView signTv;
    private ImageView tipIv;
    private LinearLayout signLayout;
    private ImageView signLogo;
    private ImageView signText;


    /**
     * The layout is inflated without a parent and then added to containerView, so the panel is
     * placed by the container's own layout.
     */
    public SportTipView(final Context context, LinearLayout containerView) {
        this.mContext = context;
        popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
        normalView = popupView.findViewById(R.id.normalView);
        popView = popupView.findViewById(R.id.popView);
        scoreTv = (TextView) popupView.findViewById(R.id.tv_score);
        msgTv = (TextView) popupView.findViewById(R.id.tvMsg);
        signTv = (TextView) popupView.findViewById(R.id.sign);
        tipIv = (ImageView) popupView.findViewById(R.id.tipArrow);
        signLayout = (LinearLayout) popupView.findViewById(R.id.signLayout);
        signLogo = (ImageView) popupView.findViewById(R.id.signLogo);
        signText = (ImageView) popupView.findViewById(R.id.signText);

        normalView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                context.startActivity(new Intent(context, IntegralMainActivity.class));
            }
        });

        containerView.addView(popupView);
        //初始为隐藏
        popupView.setVisibility(View.GONE);
    }

    /**
     * Checks only the outer panel, not which inner view is shown.
     */
    public boolean isShowing() {
        return popupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the outer panel but keeps the inner views' states; the next show call sets them again.
     */
    public void dismiss() {
        popupView.setVisibility(View.GONE);
    }

    public void showNormalView() {
        popupView.setVisibility(View.VISIBLE);
        popView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
    }

    public void showPopView() {
        popupView.setVisibility(View.VISIBLE);
        popView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
    }

    public void setText(String msg) {
        msgTv.setText(msg);
    }

    public void setScore(String score) {
        scoreTv.setText(score);
    }

    public void showTipArrow() {
        tipIv.setVisibility(View.VISIBLE);
    }

    public void hideTipArrow() {
        tipIv.setVisibility(View.GONE);
    }

    /**
     * Applies only to popView, because normalView's click is fixed in the constructor.
     */
    public void setTipViewOnclickListner(View.OnClickListener onclickListner) {
        popView.setOnClickListener(onclickListner);
    }

    public void setSignInOnClickListener(View.OnClickListener onclickListner) {
        signLayout.setOnClickListener(onclickListner);
    }

    public void setSignInTv() {
        // The signed state uses the sign_logo and sign_text drawables as backgrounds, and
        // setNoSignIvTv swaps in the no_sign pair.
        signLogo.setBackground(mContext.getResources().getDrawable(R.drawable.sign_logo));
        signText.setBackground(mContext.getResources().getDrawable(R.drawable.sign_text));
    }

    public void setNoSignIvTv() {
        signLogo.setBackground(mContext.getResources().getDrawable(R.drawable.no_sign_logo));
        signText.setBackground(mContext.getResources().getDrawable(R.drawable.no_sign_text));
    }
}
