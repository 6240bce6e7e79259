// Replacement for FlycoDialog's BaseAlertDialog: title, content and up to three buttons (left, right, middle); a button without a listener dismisses.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

/**
 * Unlike FlycoDialog, which throws IllegalStateException when btnText, btnTextColor or
 * setOnBtnClickL gets fewer than one or more than three values, this stub never checks the count:
 * it copies at most the first three and leaves the others as they were.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    /** Title on the left above a divider line. */
    public static final int STYLE_ONE = 0;
    /** Title and content centred. */
    public static final int STYLE_TWO = 1;

    protected String mTitle = "温馨提示";
    protected int mTitleTextColor = Color.parseColor("#61AEDC");
    protected float mTitleTextSize = 22f;
    protected String mContent;
    protected int mContentTextColor = Color.parseColor("#383838");
    protected int mStyle = STYLE_ONE;
    protected String[] mBtnTexts = {"取消", "确定", "继续"};
    protected int[] mBtnTextColors = {Color.parseColor("#8a000000"), Color.parseColor("#8a000000"), Color.parseColor("#8a000000")};
    protected int mBtnNum = 2;
    protected OnBtnClickL[] mBtnClickLs = new OnBtnClickL[3];

    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected LinearLayout mLlContainer;

    public BaseAlertDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T title(String title) {
        mTitle = title;
        return self();
    }

    public T titleTextColor(int color) {
        mTitleTextColor = color;
        return self();
    }

    public T titleTextSize(float sizeSp) {
        mTitleTextSize = sizeSp;
        return self();
    }

    public T content(String content) {
        mContent = content;
        return self();
    }

    public T contentTextColor(int color) {
        mContentTextColor = color;
        return self();
    }

    public T style(int style) {
        mStyle = style;
        return self();
    }

    /** Texts for the left, right and middle buttons, in that order. */
    public T btnText(String... texts) {
        // Five texts set only the first three buttons and the rest are dropped; an empty call
        // changes nothing.
        System.arraycopy(texts, 0, mBtnTexts, 0, Math.min(texts.length, 3));
        return self();
    }

    /** Text colours for the left, right and middle buttons, in that order. */
    public T btnTextColor(int... colors) {
        System.arraycopy(colors, 0, mBtnTextColors, 0, Math.min(colors.length, 3));
        return self();
    }

    /** Listeners for the left, right and middle buttons, in that order. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // A fourth listener is dropped without error, where FlycoDialog would throw.
        System.arraycopy(listeners, 0, mBtnClickLs, 0, Math.min(listeners.length, 3));
    }

    /** The view between the content text and the buttons, if any. */
    protected View onCreateExtraView() {
        return null;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView() {
        mLlContainer = new LinearLayout(mContext);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(3));
        mLlContainer.setBackground(background);

        mTvTitle = new TextView(mContext);
        mTvTitle.setPadding(dp(15), dp(15), dp(15), dp(5));
        mLlContainer.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvContent = new TextView(mContext);
        mTvContent.setPadding(dp(15), dp(10), dp(15), dp(10));
        mLlContainer.addView(mTvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View extra = onCreateExtraView();
        if (extra != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(15), 0, dp(15), dp(10));
            mLlContainer.addView(extra, lp);
        }

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#DCDCDC"));
        mLlContainer.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Order on screen: left, middle, right.
        int[] order = mBtnNum == 3 ? new int[]{0, 2, 1} : mBtnNum == 1 ? new int[]{0} : new int[]{0, 1};
        for (final int index : order) {
            TextView button = new TextView(mContext);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp(12), 0, dp(12));
            button.setText(mBtnTexts[index]);
            button.setTextColor(mBtnTextColors[index]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnClickLs[index] != null) {
                        mBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        mLlContainer.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        int gravity = mStyle == STYLE_TWO ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        mTvTitle.setGravity(gravity);
        mTvContent.setGravity(gravity);
    }
}
