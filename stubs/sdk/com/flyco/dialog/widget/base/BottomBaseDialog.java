// Replacement for FlycoDialog's BottomBaseDialog: a BaseDialog at the bottom of the screen that slides up when shown.
package com.flyco.dialog.widget.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    protected View mAnimateView;

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        // The stub only stores animateView; FlycoDialog animates that background view when
        // showing.
        mAnimateView = animateView;
        mWidthScale = 1f;
        mShowAnim = new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.play(ObjectAnimator.ofFloat(view, "translationY",
                        view.getResources().getDisplayMetrics().heightPixels, 0));
            }
        };
    }

    @Override
    protected int gravity() {
        return Gravity.BOTTOM;
    }
}
