/*
 * Builds a bottom-style popup for choosing an image, with take-photo, pick-photo and cancel
 * buttons looked up by resource name at run time through getIdentifier. The caller's click
 * listener handles both photo buttons while cancel only dismisses. The window spans the full
 * width, takes focus and shows a translucent dark background, and a touch released above the inner
 * pop_layout view also dismisses it.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class ChooseImagePopWindow extends PopupWindow
{
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public ChooseImagePopWindow(final Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// getIdentifier returns 0 when a name is not found, and inflating or looking up with 0
		// fails, so each of these resource names must exist in the app's package or construction
		// throws.
		mMenuView = inflater.inflate(context.getResources().getIdentifier("header_image_alert", "layout", context.getPackageName()), null);
		btn_take_photo = (Button) mMenuView.findViewById(context.getResources().getIdentifier("btn_take_photo", "id", context.getPackageName()));
		btn_pick_photo = (Button) mMenuView.findViewById(context.getResources().getIdentifier("btn_pick_photo", "id", context.getPackageName()));
		btn_cancel = (Button) mMenuView.findViewById(context.getResources().getIdentifier("btn_cancel", "id", context.getPackageName()));
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// Both photo buttons share one listener, so it must tell them apart by the clicked view's
		// id.
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 设置弹出窗口的View
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		// 设置弹出窗口动画
		this.setAnimationStyle(context.getResources().getIdentifier("Animation_Dialog", "style", context.getPackageName()));
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);
		// The top edge of this inner layout is the boundary used by the touch handler below.
		final View popLayout = mMenuView.findViewById(context.getResources().getIdentifier("pop_layout", "id", context.getPackageName()));
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				int y = (int) event.getY();
				// 弹出布局的顶部位置，点击其上方区域时关闭
				int height = popLayout.getTop();
				// Only the release of a touch is checked, so a touch that starts inside but ends
				// above the layout still dismisses.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those that do
				// not dismiss.
				return true;
			}
		});
	}

}
