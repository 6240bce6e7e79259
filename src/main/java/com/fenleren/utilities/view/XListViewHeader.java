/*
 * Provides the pull-down refresh header, whose inner container starts at zero height and grows as
 * the list reports the pull distance through setVisiableHeight. setState moves between normal,
 * ready and refreshing. It swaps the arrow for a spinner, rotates the arrow between pointing down
 * and pointing up, and updates the hint text. The last state is remembered, so a repeated call
 * with the same state does nothing.
 */
package com.fenleren.utilities.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenleren.utilities.R;

/**
 * XListView的下拉头：高度随下拉变化，按状态显示箭头或进度圈和提示文字
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private static final int ROTATE_ANIM_DURATION = 180;

    private final LinearLayout mContainer;
    private final ImageView mArrowImageView;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    private final TextView mTimeTextView;
    private final Animation mRotateUpAnim;
    private final Animation mRotateDownAnim;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context, int layoutId) {
        super(context);
        // 初始高度为0
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
        addView(mContainer, lp);
        // Bottom gravity aligns the inflated container with the header's lower edge.
        setGravity(Gravity.BOTTOM);

        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);

        // Both rotations pivot on the arrow's centre, and fillAfter keeps the end angle, so the
        // arrow stays flipped after the up animation until the down animation or clearAnimation
        // resets it.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    public void setState(int state) {
        // Returning early on an unchanged state stops the arrow animation from restarting on every
        // move that reports the same state.
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            // Clearing the animation before hiding drops a rotation still held by fillAfter.
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // From READY the arrow turns back down; coming from REFRESHING the arrow was
                // hidden, so any held rotation is cleared and it reappears pointing down.
                if (mState == STATE_READY) {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                }
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    // Any held rotation is cleared first, so the up animation starts from the
                    // arrow's resting angle.
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mRotateUpAnim);
                    mHintTextView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }
        mState = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights clamp to zero, e.g. -15 becomes 0, because layout params read -1 and -2
        // as MATCH_PARENT and WRAP_CONTENT.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the layout-param height set by setVisiableHeight, not the measured height, so the
        // value is current even before layout runs.
        return mContainer.getLayoutParams().height;
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText(time);
    }
}
