package cn.com.cylalix.bleswiping.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.cylalix.bleswiping.R;

/**
 * Popup at the bottom of the screen with two choices (ids btn1 and btn2) and a cancel button; a tap
 * closes it, and a choice is passed on to the caller's listener.
 */
public class BottomMenu implements View.OnClickListener {

    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final PopupWindow popupWindow;

    public BottomMenu(Activity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        View view = LayoutInflater.from(activity).inflate(R.layout.bottom_menu, null);
        view.findViewById(R.id.btn1).setOnClickListener(this);
        view.findViewById(R.id.btn2).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // focusable true lets the popup take the back key and touches outside it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animation_Dialog);
        // a background lets a touch outside the popup close it
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void show() {
        // The decor view serves only as the window anchor; Gravity.BOTTOM with zero offsets puts
        // the menu on the bottom edge.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every button closes the menu first; only btn1 and btn2 reach the caller, who tells them
        // apart by v.getId().
        popupWindow.dismiss();
        if (v.getId() != R.id.btn_cancel) {
            clickListener.onClick(v);
        }
    }
}
