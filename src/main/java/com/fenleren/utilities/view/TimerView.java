/*
 * A text view that counts down on the main thread. startCountingDown saves the current text,
 * disables the view and posts a tick every second; at zero the tick restores the text and enables
 * the view. Colours and backgrounds for both states come from XML attributes with fallbacks, and
 * showEnabled applies them together with the enabled flag. Detaching from the window removes
 * pending ticks, so no callback runs on a detached view.
 */
package com.fenleren.utilities.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenleren.utilities.R;

/**
 * 倒计时按钮（获取验证码）：startCountingDown后不可点，显示剩余秒数，
 * 数到0后恢复原来的文字并可再点。
 */
public class TimerView extends TextView {

    private static final int DEFAULT_SECONDS = 60;

    private int defaultSeconds;
    private int enableTextColor;
    private int disableTextColor;
    private Drawable enableBg;
    private Drawable disableBg;

    private CharSequence normalText;
    private int secondsLeft;
    /**
     * Posting to the main looper runs every tick on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 60 seconds the view shows 60s at start, each tick then shows 59s down to 1s,
            // and the tick that reaches 0 restores the text about 60 seconds after the start.
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopCountingDown();
            } else {
                setText(secondsLeft + "s");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerViewAttrs);
        defaultSeconds = a.getInt(R.styleable.TimerViewAttrs_custom_defaultSeconds, DEFAULT_SECONDS);
        // The fallback enabled colour is whatever text colour super applied from XML, read before
        // any state change.
        enableTextColor = a.getColor(R.styleable.TimerViewAttrs_enable_text_color, getCurrentTextColor());
        disableTextColor = a.getColor(R.styleable.TimerViewAttrs_disable_text_color, Color.GRAY);
        enableBg = a.getDrawable(R.styleable.TimerViewAttrs_enable_bg_drawable);
        disableBg = a.getDrawable(R.styleable.TimerViewAttrs_disable_bg_drawable);
        a.recycle();
        // The enabled background falls back first to the view's own XML background, then to a
        // bundled drawable.
        if (enableBg == null) {
            enableBg = getBackground();
        }
        if (enableBg == null) {
            enableBg = context.getResources().getDrawable(R.drawable.timer_view_normal_bg);
        }
        if (disableBg == null) {
            disableBg = context.getResources().getDrawable(R.drawable.timer_view_disabled_bg);
        }
        showEnabled(true);
    }

    /**
     * 开始倒计时：期间不可点
     */
    public void startCountingDown() {
        // Removing any pending tick first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(tick);
        // The text is saved only while enabled, so restarting mid-count keeps the original text
        // instead of saving "42s".
        if (isEnabled()) {
            normalText = getText();
        }
        secondsLeft = defaultSeconds;
        showEnabled(false);
        setText(secondsLeft + "s");
        handler.postDelayed(tick, 1000);
    }

    private void stopCountingDown() {
        handler.removeCallbacks(tick);
        setText(normalText);
        showEnabled(true);
    }

    private void showEnabled(boolean enabled) {
        setEnabled(enabled);
        setTextColor(enabled ? enableTextColor : disableTextColor);
        setBackgroundDrawable(enabled ? enableBg : disableBg);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
