/*
 * Builds and configures Android Dialog objects for loading spinners, notices, promotional prompts,
 * card-opening results, an alarm weekday picker and a verification input, and returns each one
 * unshown, so the caller must call show() and later dismiss it. Two static fields are shared
 * across the builders: loadingDialog holds the dialog most recently built by the methods that
 * assign it, and checked carries an opt-out checkbox state from a dialog's checkbox to its button
 * handler. Some builders cancel whatever loadingDialog held before replacing it, others overwrite
 * it without cancelling, and builders that use a local variable leave it untouched. Views and some
 * styles and layouts are found either through generated R ids or by resolving names at runtime
 * with getIdentifier.
 */
package cn.com.cylalix.bleswiping.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.activity.FinancingActivity;
import cn.com.cylalix.bleswiping.ui.activity.LanLicaiActivity;
import cn.com.cylalix.bleswiping.ui.activity.LoginActivity;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

import java.util.regex.Pattern;

public final  class DialogUtils
{
    /**
     * Log tag passed to LogUtil.e when a builder's dialog-creation check fails.
     */
    private static final String TAG = "DialogUtils";
    /**
     * Shared slot for the most recent dialog built by the assigning methods. Click handlers read
     * this field when the click happens, not when the dialog is built, and most of them set it to
     * null after dismissing. Because it is a static reference to a Dialog, it keeps that dialog
     * and its Context reachable until the field is replaced or cleared.
     */
    private static Dialog loadingDialog = null;

    /**
     * Private constructor so the class is used only through its static builders.
     */
    private DialogUtils()
    {

    }
 
    /**
     * Shows a non-cancelable spinner built from progress_dialog_layout, with the message taken
     * from a string resource id, and stores it in loadingDialog. It is the only loading builder
     * here that starts the image's frame animation, so the caller gets a spinner that is already
     * moving once shown. The previous loadingDialog is overwritten without being cancelled.
     */
    public static Dialog showLoadingDialog1(Context context, int resId)
    {
       
        loadingDialog = new Dialog(context, R.style.loadingDialog);

        if (loadingDialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else
        {
        	
            // The layout must contain both the loadingImg image and the msgTV text view. Both
            // lookups below depend on them, and a missing view leads to a NullPointerException
            // when it is used.
            loadingDialog.setContentView(R.layout.progress_dialog_layout);
            ImageView loadingImage = (ImageView) loadingDialog
                    .findViewById(R.id.loadingImg);
            
            // The id is resolved by name at runtime inside the app's own package. getIdentifier
            // returns 0 when no resource of that name and type exists, so a renamed id in the
            // layout breaks this lookup without any compile error.
            TextView 	msgTV =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("msgTV",
					"id", context.getPackageName()));

			// This is the int overload of setText, so resId must be a string resource id. Any
			// other int makes Resources throw NotFoundException.
			msgTV.setText(resId);
            // The cast requires the image's drawable in the layout to be an AnimationDrawable,
            // such as a frame-animation list. Any other drawable type throws ClassCastException
            // here.
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
                    .getDrawable();
           
            // The animation is started before the dialog is shown, and it runs once the window is
            // visible. setCancelable(false) means the back key cannot close the spinner, so the
            // code that shows it must also dismiss it.
            animationDrawable.start();
            loadingDialog.setCancelable(false);
            return loadingDialog;
        }
    }
    
    
    /**
     * Builds the same spinner layout as showLoadingDialog1, with the message from a string
     * resource, and stores it in loadingDialog. This method looks up the image but never starts
     * its drawable, so any animation has to come from the layout itself.
     */
    public static Dialog showAnimationDialog(Context context ,int resId)
    {
        loadingDialog = new Dialog(context , R.style.loadingDialog);

        if (loadingDialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else
        {
            // Same layout as the other loading builders, so the loadingImg and msgTV names must
            // stay in sync across all of them.
            loadingDialog.setContentView(R.layout.progress_dialog_layout);
            
            ImageView loadingImage = (ImageView) loadingDialog
                    .findViewById(context.getResources().getIdentifier("loadingImg",
							"id", context.getPackageName()));
            
            TextView 	msgTV =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("msgTV",
					"id", context.getPackageName()));
			// resId is passed to setText(int), so it must name a string resource. A raw number
			// would be read as a resource id rather than shown as text.
			msgTV.setText(resId);
           
            // Non-cancelable: the back key is ignored, and the caller must dismiss the dialog,
            // either through the returned reference or through loadingDialog.
            loadingDialog.setCancelable(false);
            return loadingDialog;
        }
    }
    
    
    /**
     * String overload of showAnimationDialog. It sets the message text directly instead of
     * resolving a resource, and otherwise behaves the same, including overwriting loadingDialog.
     */
    public static Dialog showAnimationDialog(Context context ,String msg)
    {
        loadingDialog = new Dialog(context , R.style.loadingDialog);

        if (loadingDialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else
        {
            loadingDialog.setContentView(R.layout.progress_dialog_layout);
            
            ImageView loadingImage = (ImageView) loadingDialog
                    .findViewById(context.getResources().getIdentifier("loadingImg",
							"id", context.getPackageName()));
            
            TextView 	msgTV =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("msgTV",
					"id", context.getPackageName()));
			// A null msg is accepted by TextView and shows an empty label, so the spinner still
			// appears with no caption.
			msgTV.setText(msg);
           
            loadingDialog.setCancelable(false);
            return loadingDialog;
        }
    }
    
    
    /**
     * Same spinner layout, but built into a local dialog that never touches loadingDialog, so it
     * can coexist with a dialog held there. The caller owns the only reference, and this is the
     * one loading builder that lets the back key dismiss it.
     */
    public static Dialog showCancableDialog(Context context ,String msg)
    {
    	Dialog dialog = new Dialog(context , R.style.loadingDialog);

        if (dialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else
        {
        	dialog.setContentView(R.layout.progress_dialog_layout);
            
            ImageView loadingImage = (ImageView) dialog
                    .findViewById(context.getResources().getIdentifier("loadingImg",
							"id", context.getPackageName()));
            
            TextView 	msgTV =(TextView) dialog .findViewById(context.getResources().getIdentifier("msgTV",
					"id", context.getPackageName()));
			msgTV.setText(msg);
           
            // Cancelable, so the back key closes the dialog. Outside touches follow the dialog's
            // default behaviour, because setCanceledOnTouchOutside is not called.
            dialog.setCancelable(true);
            return dialog;
        }
    }

    /**
     * Variant spinner that uses progress_open_card_dialog and a message string resource. It
     * overwrites loadingDialog, leaves the image's drawable alone and, unlike its siblings,
     * returns null without logging when the creation check fails.
     */
    public static Dialog showOpenCardDialog(Context context, int resId)
    {

        loadingDialog = new Dialog(context, R.style.loadingDialog);


        if (loadingDialog == null)
        {
            return null;
        }
        else
        {


            // This layout is separate from progress_dialog_layout but must define the same
            // loadingImg and msgTV names for the lookups below.
            loadingDialog.setContentView(R.layout.progress_open_card_dialog);
            ImageView loadingImage = (ImageView) loadingDialog
                    .findViewById(context.getResources().getIdentifier("loadingImg",
                            "id", context.getPackageName()));

            TextView 	msgTV =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("msgTV",
                    "id", context.getPackageName()));
            msgTV.setText(resId);

            // Non-cancelable, like the other blocking spinners, so it stays until code dismisses
            // it.
            loadingDialog.setCancelable(false);
            return loadingDialog;
        }
    }
    
    
    /**
     * Shared opt-out flag, set by the checkbox in showALCDialog and showABXDialog and read by
     * their main button. Other builders reset it: showALCDialog, showABXDialog, OpenCardSuccess
     * and OpenCardFail set it true, while the pay-back, integral and promotion builders set it
     * false. Its value therefore depends on which dialog was built last.
     */
    private static boolean checked = true;

	/**
	 * Builds a centered prompt from dialog_goto_ailicai with a close link, a checkbox and a go
	 * button, and stores it in loadingDialog. Pressing the go button saves the checkbox state
	 * under the preference key "ALCShow". It then opens FinancingActivity when a stored UserEntity
	 * has a user name, and LoginActivity otherwise.
	 */
	public static Dialog showALCDialog(Context context) {
		// Reset before the dialog is built, so a fresh prompt starts with checked true whatever an
		// earlier dialog left behind. If the checkbox is never touched, the go button stores "1".
		checked = true;
		// cancel() also dismisses a showing dialog, so any previous dialog held in the field
		// disappears before the new one takes the slot. Only one dialog at a time is reachable
		// through loadingDialog.
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		loadingDialog = new Dialog(context,
				R.style.normalDialog);
		if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		}
		// Centers the dialog window on screen. The pay-back builders use Gravity.BOTTOM instead.
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		// Inflating this promotional layout can run out of memory, so a single retry follows an
		// OutOfMemoryError.
		try {
			loadingDialog.setContentView(R.layout.dialog_goto_ailicai);
		} catch (OutOfMemoryError e) {
			// Collects garbage, runs pending finalizers so that objects waiting on them can be
			// reclaimed, and collects again before retrying the inflation once. A second
			// OutOfMemoryError is not caught and propagates to the caller.
			System.gc();
			System.runFinalization();
			System.gc();
			loadingDialog.setContentView(R.layout.dialog_goto_ailicai);
		}
		
		TextView close_dialog = (TextView) loadingDialog
				.findViewById(context
						.getResources()
						.getIdentifier("close_dialog",
								"id",
								context.getPackageName()));
		// The handler closes whatever dialog the static field holds at click time and then clears
		// it. The isShowing check skips the dismiss when the field is null or the held dialog is
		// already hidden.
		close_dialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
			}
		});
		// The checkbox is looked up through the generated R id, while its siblings are found by
		// name. Each change copies the new state into the static checked field, which the go
		// button reads later.
		CheckBox cb_noshow=(CheckBox) loadingDialog.findViewById(R.id.cb_noshow);
		cb_noshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			        @Override
			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			        	checked = isChecked;
			        }
			    });
		
		TextView button = (TextView) loadingDialog.findViewById(context
				.getResources().getIdentifier(
						"btn_goto_ailicai",
						"id", context.getPackageName()));
		// Order matters in this handler: it dismisses the dialog first, then saves the preference,
		// then chooses the next screen from the stored login state.
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				// Checked stores "1" under "ALCShow" and unchecked stores an empty string. Other
				// code can read the key to decide whether to show this prompt again.
				if(checked){
					 SharePreferencesUtil.setValue("ALCShow", "1");
				}else{
					SharePreferencesUtil.setValue("ALCShow", "");
				}
				// Reads the persisted UserEntity. A missing object or a null user name is treated
				// as logged out and sends the user to LoginActivity instead.
				UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
				if (mUserEntity != null
						&& mUserEntity.getUserName() != null) {
					
						// The activity is started from the Context passed to the builder, captured
						// by the anonymous listener. Because no FLAG_ACTIVITY_NEW_TASK is added,
						// that Context should be an Activity.
						Intent intent=new Intent(context,FinancingActivity.class);
						context.startActivity(intent);
					
				}else{
					Intent loginintent = new Intent(context,
							LoginActivity.class);

					context.startActivity(loginintent);
				}

					
				
				
			}
		});
		// Non-cancelable, so the close link and the go button are the only ways out.
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}
	
	/**
	 * 爱理财返现弹框
	 * @param context
	 * @return
	 */
	public static Dialog showPayBackDialog(Context context) {
		// First showPayBackDialog overload: a bottom-anchored dialog_pay_back with a close icon
		// and a go button that always opens FinancingActivity, whatever the login state. It
		// overwrites loadingDialog without cancelling the previous dialog, and it does not retry
		// inflation on OutOfMemoryError.
		loadingDialog = new Dialog(context,
				R.style.normalDialog);
		if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		}
		loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
		// This layout has no checkbox listener, so checked is only cleared here for any later
		// reader and is not consulted by this dialog.
		checked = false;
		loadingDialog.setContentView(R.layout.dialog_pay_back);
		
		ImageView close_dialog = (ImageView) loadingDialog
				.findViewById(context
						.getResources()
						.getIdentifier("close_dialog",
								"id",
								context.getPackageName()));
		// The close icon follows the same dismiss-and-clear pattern on the static field as the
		// other promotional dialogs.
		close_dialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
			}
		});
		
		
		Button button = (Button) loadingDialog.findViewById(context
				.getResources().getIdentifier(
						"btn_goto_ailicai",
						"id", context.getPackageName()));
		// Dismisses first, then starts FinancingActivity with the builder's Context, then clears
		// checked again.
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

					Intent intent=new Intent(context,FinancingActivity.class);
					context.startActivity(intent);
					checked = false;
				
			}
		});
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}
	
	/**
	 * 返现弹框
	 * @param context
	 * @return
	 */
	public static Dialog showPayBackDialog(Context context, String btnTxt) {
		// Second showPayBackDialog overload: like the first, but it adds a cancel button and
		// replaces the tip text and button label when btnTxt matches one of two known labels. The
		// main button always navigates to FinancingActivity.
		loadingDialog = new Dialog(context,
				R.style.normalDialog);
		if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		}
		loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
		checked = false;
		loadingDialog.setContentView(R.layout.dialog_pay_back);
		
		ImageView close_dialog = (ImageView) loadingDialog
				.findViewById(context
						.getResources()
						.getIdentifier("close_dialog",
								"id",
								context.getPackageName()));
		close_dialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
			}
		});
		// The cancel button only dismisses and clears the field. It has the same effect as the
		// close icon and neither navigates nor changes checked.
		Button btn_cancle_ailicai = (Button) loadingDialog
				.findViewById(context
						.getResources()
						.getIdentifier("btn_cancle_ailicai",
								"id",
								context.getPackageName()));
		btn_cancle_ailicai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
			}
		});
		
		Button button = (Button) loadingDialog.findViewById(context
				.getResources().getIdentifier(
						"btn_goto_ailicai",
						"id", context.getPackageName()));
		TextView tv_tips = (TextView) loadingDialog.findViewById(context
				.getResources().getIdentifier(
						"tv_tips",
						"id", context.getPackageName()));
		// btnTxt must not be null, because equals is called on it. A label that matches neither
		// branch leaves the layout's default tip and button text in place, but the click handler
		// below is still attached.
		if(btnTxt.equals("我要参赛")){
			// Fixed disclaimer text that names the button label it mentions. The second branch
			// differs only in that label.
			tv_tips.setText("炫步暴走大赛活动由刷了么合作方【爱财有道】赞助，符合返现条件的返现金额将返到【爱财有道】账户。因技术处理原因，返现金额会在3个工作日到账哦。您需要先注册爱财有道账户才能正式参与返现，点击【我要参赛】将离开【刷了么】进入第三方产品【爱财有道】。【爱财有道】为样例集团的第三方合作伙伴示例伙伴机构的的自有理财产品平台。如因您与第三方产生的任何纠纷，我公司对此并不承担任何责任。请知悉！");
			button.setText(btnTxt);
		}else if(btnTxt.equals("立即查看")){
			tv_tips.setText("炫步暴走大赛活动由刷了么合作方【爱财有道】赞助，符合返现条件的返现金额将返到【爱财有道】账户。因技术处理原因，返现金额会在3个工作日到账哦。您需要先注册爱财有道账户才能正式参与返现，点击【立即查看】将离开【刷了么】进入第三方产品【爱财有道】。【爱财有道】为样例集团的第三方合作伙伴示例伙伴机构的的自有理财产品平台。如因您与第三方产生的任何纠纷，我公司对此并不承担任何责任。请知悉！");
			button.setText(btnTxt);
		}
		// Attached outside the label branches, so navigation works for every btnTxt value.
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

					Intent intent=new Intent(context,FinancingActivity.class);
					context.startActivity(intent);
					checked = false;
				
			}
		});
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}
	
	/**
	 * 设置了按钮样式和事件
	 * @param context
	 * @param btnTxt
	 * @param clickListener
	 * @return
	 */
	public static Dialog showPayBackDialog(Context context, String btnTxt,
			OnClickListener clickListener) {
		// Third showPayBackDialog overload: like the second, but it retries inflation on
		// OutOfMemoryError and chooses the main button's click behaviour per label. It recognizes
		// three labels, and any other label leaves the main button with no listener from this
		// method, although close and cancel still dismiss.
		loadingDialog = new Dialog(context, R.style.normalDialog);
		if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		}
		loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
		checked = false;
		// Same single-retry inflation pattern as showALCDialog. A second OutOfMemoryError escapes
		// to the caller.
		try {
			loadingDialog.setContentView(R.layout.dialog_pay_back);
		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
			System.gc();
			loadingDialog.setContentView(R.layout.dialog_pay_back);
		}

		ImageView close_dialog = (ImageView) loadingDialog.findViewById(context
				.getResources().getIdentifier("close_dialog", "id",
						context.getPackageName()));
		close_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

			}
		});
		Button btn_cancle_ailicai = (Button) loadingDialog
				.findViewById(context
						.getResources()
						.getIdentifier("btn_cancle_ailicai",
								"id",
								context.getPackageName()));
		btn_cancle_ailicai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
			}
		});

		Button button = (Button) loadingDialog.findViewById(context
				.getResources().getIdentifier("btn_goto_ailicai", "id",
						context.getPackageName()));
		TextView tv_tips = (TextView) loadingDialog.findViewById(context
				.getResources().getIdentifier(
						"tv_tips",
						"id", context.getPackageName()));
		// btnTxt must be non-null. Only this first label routes the main button to the caller's
		// clickListener, which is attached as is. The dialog is therefore not dismissed unless
		// that listener dismisses it, for example through the returned dialog.
		if(btnTxt.equals("我要参赛")){
			tv_tips.setText("炫步暴走大赛活动由刷了么合作方【爱财有道】赞助，符合返现条件的返现金额将返到【爱财有道】账户。因技术处理原因，返现金额会在3个工作日到账哦。您需要先注册爱财有道账户才能正式参与返现，点击【我要参赛】将离开【刷了么】进入第三方产品【爱财有道】。【爱财有道】为样例集团的第三方合作伙伴示例伙伴机构的的自有理财产品平台。如因您与第三方产生的任何纠纷，我公司对此并不承担任何责任。请知悉！");
			button.setText(btnTxt);
			button.setOnClickListener(clickListener);
		}else if(btnTxt.equals("立即查看")){
			tv_tips.setText("炫步暴走大赛活动由刷了么合作方【爱财有道】赞助，符合返现条件的返现金额将返到【爱财有道】账户。因技术处理原因，返现金额会在3个工作日到账哦。您需要先注册爱财有道账户才能正式参与返现，点击【立即查看】将离开【刷了么】进入第三方产品【爱财有道】。【爱财有道】为样例集团的第三方合作伙伴示例伙伴机构的的自有理财产品平台。如因您与第三方产生的任何纠纷，我公司对此并不承担任何责任。请知悉！");
			button.setText(btnTxt);
			// For the second label the listener passed in is ignored, and a built-in handler
			// dismisses the dialog, clears the field, opens FinancingActivity and clears checked.
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					Intent intent = new Intent(context,
							FinancingActivity.class);
					context.startActivity(intent);
					checked = false;

				}
			});
		}else if(btnTxt.equals("查看返现")){
			// The third label reuses the disclaimer text of the second branch, and that text names
			// the second label. Only the button label set below differs.
			tv_tips.setText("炫步暴走大赛活动由刷了么合作方【爱财有道】赞助，符合返现条件的返现金额将返到【爱财有道】账户。因技术处理原因，返现金额会在3个工作日到账哦。您需要先注册爱财有道账户才能正式参与返现，点击【立即查看】将离开【刷了么】进入第三方产品【爱财有道】。【爱财有道】为样例集团的第三方合作伙伴示例伙伴机构的的自有理财产品平台。如因您与第三方产生的任何纠纷，我公司对此并不承担任何责任。请知悉！");
			button.setText(btnTxt);
			// Same built-in navigation as the second branch, so clickListener is ignored for this
			// label too.
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					Intent intent = new Intent(context,
							FinancingActivity.class);
					context.startActivity(intent);
					checked = false;

				}
			});
		}

		// Non-cancelable, so the user leaves only through close, cancel or a main-button handler
		// that dismisses.
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}
	
	
	
	
	
	/**
	 * Builds a centered prompt from dialog_goto_aibaoxian with the same checkbox pattern as
	 * showALCDialog. The preference key here is "ABXShow", and a logged-in user is sent to
	 * LanLicaiActivity. It cancels any previous loadingDialog first and resets checked to true.
	 */
	public static Dialog showABXDialog(Context context) {
		checked = true;
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		loadingDialog = new Dialog(context,
				R.style.normalDialog);
		if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		}
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		try {
			loadingDialog.setContentView(R.layout.dialog_goto_aibaoxian);
		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
			System.gc();
			loadingDialog.setContentView(R.layout.dialog_goto_aibaoxian);
		}
		
		TextView close_dialog = (TextView) loadingDialog
				.findViewById(context
						.getResources()
						.getIdentifier("close_dialog",
								"id",
								context.getPackageName()));
		close_dialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
			}
		});
		// The checkbox uses the same R.id.cb_noshow name as the other prompt layout. Toggling it
		// updates the shared checked field, which the button reads on click.
		CheckBox cb_noshow=(CheckBox) loadingDialog.findViewById(R.id.cb_noshow);
		cb_noshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			        @Override
			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			        	checked = isChecked;
			        }
			    });
		
		// The button is resolved by the name btn_goto_lanbaoxian, so that id must exist in
		// dialog_goto_aibaoxian.
		TextView button = (TextView) loadingDialog.findViewById(context
				.getResources().getIdentifier(
						"btn_goto_lanbaoxian",
						"id", context.getPackageName()));
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here the preference write and the navigation sit inside the isShowing branch,
				// unlike showALCDialog where they run unconditionally. When the field no longer
				// holds a showing dialog, the click does nothing at all.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
					// Checked stores "1" under "ABXShow", otherwise an empty string. The key is
					// written before the dialog's next screen is chosen.
					if(checked){
						 SharePreferencesUtil.setValue("ABXShow", "1");
					}else{
						SharePreferencesUtil.setValue("ABXShow", "");
					}
					// The login test matches showALCDialog: a stored UserEntity with a non-null
					// user name counts as logged in.
					UserEntity mUserEntity = (UserEntity) SharePreferencesUtil.getObject(UserEntity.class);
					if (mUserEntity != null
							&& mUserEntity.getUserName() != null) {
						Intent intent=new Intent(context,LanLicaiActivity.class);
						context.startActivity(intent);
					}else{
						Intent loginintent = new Intent(context,
								LoginActivity.class);

						context.startActivity(loginintent);
					}

						
					}
				
				
			}
		});
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}

	/**
	 * Builds a two-button notice from the dialog_info_notice layout and the normalDialog style,
	 * both resolved by name, and stores it in loadingDialog after cancelling any previous one.
	 * Each button is shown, labelled, tinted blue_light and wired only if its listener is
	 * non-null, and the dialog does not dismiss itself on click.
	 */
	public static Dialog getNoticeDialog(Context context, String message, String confirmBtnTxt, String cancelBtnTxt, OnClickListener confirmListener, OnClickListener cancelListener) {

		if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        
        // The style id comes from getIdentifier, so the style name must exist in the app's package
        // for the intended theme to apply.
        loadingDialog = new Dialog(context,context.getResources().getIdentifier("normalDialog","style", context.getPackageName()));

        if (loadingDialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else {
        	
        	loadingDialog.setContentView(context.getResources().getIdentifier("dialog_info_notice",
					"layout", context.getPackageName()));

            // All view names used here must exist in dialog_info_notice. The message is set as is,
            // and a null message shows empty text.
            TextView msgTxt =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("tv_dialog_msg", "id",  context.getPackageName()));
            msgTxt.setText(message);
            TextView confirmBtn =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("tv_nfc_confirm", "id",  context.getPackageName()));
            TextView cancelBtn =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("tv_nfc_cancel", "id",  context.getPackageName()));
            // A null listener hides the button with GONE and ignores its label. For example,
            // passing a confirm listener and a null cancel listener gives a single confirm button.
            if (confirmListener != null) {
                confirmBtn.setText(confirmBtnTxt);
                confirmBtn.setTextColor(context.getResources().getColor(R.color.blue_light));
                confirmBtn.setOnClickListener(confirmListener);
            } else {
                // GONE removes the button from layout, unlike INVISIBLE, so the remaining button
                // can take the freed space if the layout allows.
                confirmBtn.setVisibility(View.GONE);
            }
            // The cancel button follows the same rule: it is shown and tinted only when a listener
            // is supplied.
            if (cancelListener != null) {
                cancelBtn.setText(cancelBtnTxt);
                cancelBtn.setTextColor(context.getResources().getColor(R.color.blue_light));
                cancelBtn.setOnClickListener(cancelListener);
            } else {
            	cancelBtn.setVisibility(View.GONE);
            }
            return loadingDialog;
        }
    }

    /**
     * Like getNoticeDialog, but it uses the dialog_nfc_notice layout, sets no text colour and
     * keeps the dialog in a local variable. Building it neither cancels nor replaces
     * loadingDialog.
     */
    public static Dialog getNoticeDialog2(Context context, String message, String confirmBtnTxt, String cancelBtnTxt, OnClickListener confirmListener, OnClickListener cancelListener) {


        Dialog dialog = new Dialog(context,context.getResources().getIdentifier("normalDialog","style", context.getPackageName()));

        if (dialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else {

            dialog.setContentView(context.getResources().getIdentifier("dialog_nfc_notice",
                    "layout", context.getPackageName()));

            TextView msgTxt =(TextView) dialog .findViewById(context.getResources().getIdentifier("tv_dialog_msg", "id",  context.getPackageName()));
            msgTxt.setText(message);
            TextView confirmBtn =(TextView) dialog .findViewById(context.getResources().getIdentifier("tv_nfc_confirm", "id",  context.getPackageName()));
            TextView cancelBtn =(TextView) dialog .findViewById(context.getResources().getIdentifier("tv_nfc_cancel", "id",  context.getPackageName()));
            // Same visibility rule as getNoticeDialog: a missing listener hides its button, and a
            // present one gets the given label. Clicks only call the listener, which must close
            // the dialog itself.
            if (confirmListener != null) {
                confirmBtn.setText(confirmBtnTxt);
                confirmBtn.setOnClickListener(confirmListener);
            } else {
                confirmBtn.setVisibility(View.GONE);
            }
            if (cancelListener != null) {
                cancelBtn.setText(cancelBtnTxt);
                cancelBtn.setOnClickListener(cancelListener);
            } else {
                cancelBtn.setVisibility(View.GONE);
            }
            return dialog;
        }
    }

    /**
     * Builds a local dialog from dialog_qq_nologin with one okTv button. The listener, when given,
     * is attached as is and must dismiss the dialog itself. With a null listener the button has no
     * click action from this method.
     */
    public static Dialog getQQNoLoginDialog(Context context,final OnClickListener  cancelListener) {
    	Dialog dialog = new Dialog(context,context.getResources().getIdentifier("normalDialog","style", context.getPackageName()));
        if (dialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		} else {

            dialog.setContentView(context.getResources().getIdentifier("dialog_qq_nologin",
                    "layout", context.getPackageName()));
            TextView okTv =(TextView) dialog .findViewById(context.getResources().getIdentifier("okTv", "id",  context.getPackageName()));
         
            if (cancelListener != null) {
            	okTv.setOnClickListener(cancelListener);
            } 
            
            return dialog;
        }
    	
    }

    /**
     * Builds a non-cancelable notice from dialog_low_notice whose message shows the characters
     * from start up to, but not including, end in red. The confirm button always shows, and the
     * cancel button and its divider show only when cancelTxt is non-null. A close control
     * dismisses the local dialog.
     */
    public static Dialog getLowNoticeDialog(Context context, String msg,int start,int end, String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {

        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
        	dialog.setContentView(R.layout.dialog_low_notice);
            // Outside touches don't close the dialog, and setCancelable(false) further down blocks
            // the back key too. Only the close control or the caller's listeners can end it.
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout rl_close_btn = (RelativeLayout)dialog.findViewById(R.id.rl_close_btn);
            rl_close_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses the local dialog captured by this listener, so other builders
                    // changing loadingDialog does not affect it. The reference is not cleared
                    // anywhere.
                    dialog.dismiss();
                }
            });
            TextView tv_dialog_msg =(TextView) dialog .findViewById(R.id.tv_dialog_msg);
            // start and end must satisfy 0 <= start <= end <= msg.length(), or setSpan throws
            // IndexOutOfBoundsException. For example, msg "Balance low: 3.50" with start 13 and
            // end 17 colours only "3.50", because "Balance low: " is 13 characters long.
            SpannableStringBuilder style=new SpannableStringBuilder(msg);    
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary uncoloured. That
            // rule only matters if the text is edited later.
            style.setSpan(new ForegroundColorSpan(Color.RED),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            tv_dialog_msg.setText(style);

            TextView tv_nfc_confirm =(TextView) dialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);

            // The confirm listener is attached even when it is null, in which case the button does
            // nothing. It never dismisses the dialog by itself.
            tv_nfc_confirm.setOnClickListener(onClickListener);
            TextView tv_nfc_line =(TextView) dialog .findViewById(R.id.tv_nfc_line);
            TextView tv_nfc_cancel =(TextView) dialog .findViewById(R.id.tv_nfc_cancel);
            // A null cancelTxt hides both the cancel button and the divider line, and
            // onClickListener1 is then ignored. A non-null value makes both visible, so the
            // layout's default visibility does not matter.
            if (cancelTxt != null) {
            	tv_nfc_cancel.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setOnClickListener(onClickListener1);
                tv_nfc_line.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setText(cancelTxt);
            } else {
            	tv_nfc_cancel.setVisibility(View.GONE);
            	tv_nfc_line.setVisibility(View.GONE);
            }
            dialog.setCancelable(false);
            return dialog;
        }
    }
    /**
     * Builds a notice from dialog_unbind_notice with a tv_back control that dismisses the local
     * dialog, a confirm button and an optional cancel button shown only when cancelTxt is
     * non-null. There is no divider view here, and outside touches are blocked. setCancelable is
     * not called, so the back key still follows the dialog's default.
     */
    public static Dialog getNFCNoticeDialog(Context context, String msg,String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {

        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.dialog_unbind_notice);
            dialog.setCanceledOnTouchOutside(false);
            TextView rl_close_btn = (TextView)dialog.findViewById(R.id.tv_back);
            rl_close_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView tv_nfc_confirm =(TextView) dialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);
            tv_nfc_confirm.setOnClickListener(onClickListener);
            TextView tv_nfc_cancel =(TextView) dialog .findViewById(R.id.tv_nfc_cancel);
            // When cancelTxt is null the cancel button is hidden and its listener is ignored. When
            // it is non-null the button is labelled and wired.
            if (cancelTxt != null) {
            	tv_nfc_cancel.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setOnClickListener(onClickListener1);
                tv_nfc_cancel.setText(cancelTxt);
            } else {
            	tv_nfc_cancel.setVisibility(View.GONE);
        
            }
            return dialog;
        }
    }
    /**
     * Same behaviour as getLowNoticeDialog without the coloured span, built from
     * dialog_info_notice. The message is set as plain text, and setCancelable is left at its
     * default.
     */
    public static Dialog getNFCNoticeDialog1(Context context, String msg,String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {


        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.dialog_info_notice);
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout rl_close_btn = (RelativeLayout)dialog.findViewById(R.id.rl_close_btn);
            rl_close_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView tv_dialog_msg =(TextView) dialog .findViewById(R.id.tv_dialog_msg);
            tv_dialog_msg.setText(msg);
            TextView tv_nfc_confirm =(TextView) dialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);
            tv_nfc_confirm.setOnClickListener(onClickListener);
            TextView tv_nfc_line =(TextView) dialog .findViewById(R.id.tv_nfc_line);
            TextView tv_nfc_cancel =(TextView) dialog .findViewById(R.id.tv_nfc_cancel);
            // The cancel button and the divider are shown or hidden together, so the line never
            // appears next to a missing button.
            if (cancelTxt != null) {
                tv_nfc_cancel.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setOnClickListener(onClickListener1);
                tv_nfc_line.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setText(cancelTxt);
            } else {
                tv_nfc_cancel.setVisibility(View.GONE);
                tv_nfc_line.setVisibility(View.GONE);
            }
            return dialog;
        }
    }
    /**
     * Identical wiring to getNFCNoticeDialog1, but built from dialog_info_notice2. That layout
     * must define the same rl_close_btn, message, confirm, line and cancel ids.
     */
    public static Dialog getNFCNoticeDialog2(Context context, String msg,String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {


        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.dialog_info_notice2);
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout rl_close_btn = (RelativeLayout)dialog.findViewById(R.id.rl_close_btn);
            rl_close_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView tv_dialog_msg =(TextView) dialog .findViewById(R.id.tv_dialog_msg);
            tv_dialog_msg.setText(msg);
            TextView tv_nfc_confirm =(TextView) dialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);
            tv_nfc_confirm.setOnClickListener(onClickListener);
            TextView tv_nfc_line =(TextView) dialog .findViewById(R.id.tv_nfc_line);
            TextView tv_nfc_cancel =(TextView) dialog .findViewById(R.id.tv_nfc_cancel);
            // The same cancel rule applies: a null cancelTxt hides the cancel button and the
            // divider together.
            if (cancelTxt != null) {
                tv_nfc_cancel.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setOnClickListener(onClickListener1);
                tv_nfc_line.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setText(cancelTxt);
            } else {
                tv_nfc_cancel.setVisibility(View.GONE);
                tv_nfc_line.setVisibility(View.GONE);
            }
            return dialog;
        }
    }


    /**
     * Builds a titled notice from dialog_bind_notice and stores it in loadingDialog after
     * cancelling any previous one. A null msg hides the message row, and a null cancelTxt hides
     * the cancel button and divider. The confirm and cancel listeners are attached as is.
     */
    public static Dialog getBindDialog(Context context,String title, String msg, String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {
    	
    	if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        
        loadingDialog = new Dialog(context, R.style.normalDialog);

        if (loadingDialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else {
        	
        	loadingDialog.setContentView(R.layout.dialog_bind_notice);
        	loadingDialog.setCanceledOnTouchOutside(false);
        	RelativeLayout rl_close_btn = (RelativeLayout)loadingDialog.findViewById(R.id.rl_close_btn);
        	// The close control dismisses whatever dialog loadingDialog holds at click time,
        	// without clearing the field. It throws NullPointerException if another handler has
        	// already set the field to null.
        	rl_close_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingDialog.dismiss();
				}
			});
        	TextView tv_dialog_title =(TextView) loadingDialog .findViewById(R.id.tv_dialog_title);
        	tv_dialog_title.setText(title);
            TextView tv_dialog_msg =(TextView) loadingDialog .findViewById(R.id.tv_dialog_msg);
            // A null msg hides the message view entirely with GONE, so a title-only dialog leaves
            // no empty gap.
            if(msg!=null){
            	tv_dialog_msg.setText(msg);
            }else{
            	tv_dialog_msg.setVisibility(View.GONE);
            }
            TextView tv_nfc_confirm =(TextView) loadingDialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);
            tv_nfc_confirm.setOnClickListener(onClickListener);
            TextView tv_nfc_line =(TextView) loadingDialog .findViewById(R.id.tv_nfc_line);
            TextView tv_nfc_cancel =(TextView) loadingDialog .findViewById(R.id.tv_nfc_cancel);
            // Same cancel and divider toggling as the other notice builders.
            if (cancelTxt != null) {
            	tv_nfc_cancel.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setOnClickListener(onClickListener1);
                tv_nfc_line.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setText(cancelTxt);
            } else {
            	tv_nfc_cancel.setVisibility(View.GONE);
            	tv_nfc_line.setVisibility(View.GONE);
            }

            return loadingDialog;
        }
    }
    
    /**
     * Builds a titled dialog from dia_bind_qq, stored in loadingDialog after cancelling the
     * previous one. Unlike getBindDialog, it has no close control, and the cancel button is always
     * visible. A null cancelTxt therefore shows an empty cancel button, and a null msg still hides
     * the message row.
     */
    public static Dialog getBindQQDialog(Context context,String title, String msg, String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {
    	
    	if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        
        loadingDialog = new Dialog(context, R.style.normalDialog);

        if (loadingDialog == null)
        {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        }
        else {
        	
        	loadingDialog.setContentView(R.layout.dia_bind_qq);
        	loadingDialog.setCanceledOnTouchOutside(false);
        	TextView tv_dialog_title =(TextView) loadingDialog .findViewById(R.id.tv_dialog_title);
        	tv_dialog_title.setText(title);
            TextView tv_dialog_msg =(TextView) loadingDialog .findViewById(R.id.tv_dialog_msg);
            if(msg!=null){
            	tv_dialog_msg.setText(msg);
            }else{
            	tv_dialog_msg.setVisibility(View.GONE);
            }
            TextView tv_nfc_confirm =(TextView) loadingDialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);
            tv_nfc_confirm.setOnClickListener(onClickListener);
            // The cancel button is always wired, even with a null listener, in which case clicking
            // it does nothing.
            TextView tv_nfc_cancel =(TextView) loadingDialog .findViewById(R.id.tv_nfc_cancel);
            tv_nfc_cancel.setOnClickListener(onClickListener1);
            tv_nfc_cancel.setText(cancelTxt);

            return loadingDialog;
        }
    }

    /**
     * Builds a full-width, bottom-anchored weekday picker from dialog_alarm_date. Seven toggles
     * are seeded from mourisEvening, and tapping a day's row flips its toggle. Cancel dismisses
     * the dialog, and submit runs the caller's listener without dismissing.
     */
    public static Dialog getAlarmDateDialog(Context context,final boolean[] mourisEvening ,OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            Window dialogWindow = dialog.getWindow();
            // Gravity and window animations are set on the window before the content view, so the
            // dialog slides in at the bottom of the screen using the timepopwindow_anim_style.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.timepopwindow_anim_style);
            dialog.setContentView(R.layout.dialog_alarm_date);
            // context must be an Activity, because its WindowManager is used to measure the
            // screen. Any other Context type throws ClassCastException here.
            WindowManager windowManager = ((Activity)context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // The dialog's own window attributes are changed and written back with setAttributes.
            // Without this step the dialog would keep the width set by its theme instead of
            // spanning the screen.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth(); //设置宽度
            dialogWindow.setAttributes(lp);

            final ToggleButton iv_Monday_choose = (ToggleButton) dialog
                    .findViewById(R.id.iv_Monday_choose);

            final ToggleButton iv_Tuesday_choose = (ToggleButton) dialog
                    .findViewById(R.id.iv_Tuesday_choose);

            final ToggleButton iv_Wednesday_choose = (ToggleButton) dialog
                    .findViewById(R.id.iv_Wednesday_choose);
            final ToggleButton iv_Thursday_choose = (ToggleButton) dialog
                    .findViewById(R.id.iv_Thursday_choose);
            final ToggleButton iv_Friday_choose = (ToggleButton) dialog
                    .findViewById(R.id.iv_Friday_choose);
            final ToggleButton iv_Saturday_choose = (ToggleButton) dialog
                    .findViewById(R.id.iv_Saturday_choose);
            final ToggleButton iv_Sunday_choose = (ToggleButton) dialog
                    .findViewById(R.id.iv_Sunday_choose);

            // mourisEvening must have at least seven entries, with index 0 for Monday through
            // index 6 for Sunday. A shorter array throws ArrayIndexOutOfBoundsException. The array
            // is only read here; toggling days later does not write back into it.
            iv_Monday_choose.setChecked(mourisEvening[0]);
            iv_Tuesday_choose.setChecked(mourisEvening[1]);
            iv_Wednesday_choose.setChecked(mourisEvening[2]);
            iv_Thursday_choose.setChecked(mourisEvening[3]);
            iv_Friday_choose.setChecked(mourisEvening[4]);
            iv_Saturday_choose.setChecked(mourisEvening[5]);
            iv_Sunday_choose.setChecked(mourisEvening[6]);
            LinearLayout layout_Monday =(LinearLayout)dialog.findViewById(R.id.layout_Monday);
            // Tapping anywhere on a day's row inverts that day's toggle. For example, a row seeded
            // with true becomes false after one tap and true again after a second.
            layout_Monday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_Monday_choose.setChecked(!iv_Monday_choose.isChecked());
                }
            });
            LinearLayout layout_Tuesday =(LinearLayout)dialog.findViewById(R.id.layout_Tuesday);
            layout_Tuesday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_Tuesday_choose.setChecked(!iv_Tuesday_choose.isChecked());
                }
            });
            LinearLayout layout_Wednesday =(LinearLayout)dialog.findViewById(R.id.layout_Wednesday);
            layout_Wednesday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_Wednesday_choose.setChecked(!iv_Wednesday_choose.isChecked());
                }
            });
            LinearLayout layout_Thursday =(LinearLayout)dialog.findViewById(R.id.layout_Thursday);
            layout_Thursday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_Thursday_choose.setChecked(!iv_Thursday_choose.isChecked());
                }
            });
            LinearLayout layout_Friday =(LinearLayout)dialog.findViewById(R.id.layout_Friday);
            layout_Friday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_Friday_choose.setChecked(!iv_Friday_choose.isChecked());
                }
            });
            LinearLayout layout_Saturday =(LinearLayout)dialog.findViewById(R.id.layout_Saturday);
            layout_Saturday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_Saturday_choose.setChecked(!iv_Saturday_choose.isChecked());
                }
            });
            LinearLayout layout_Sunday =(LinearLayout)dialog.findViewById(R.id.layout_Sunday);
            layout_Sunday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_Sunday_choose.setChecked(!iv_Sunday_choose.isChecked());
                }
            });

            // Cancel dismisses the local dialog and discards the toggle changes, since nothing
            // copies them out.
            Button btnCancel =(Button) dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btnSubmit =(Button) dialog.findViewById(R.id.btnSubmit);
            // Submit runs only the caller's listener. Reading the toggle states and dismissing the
            // dialog are left to that listener, which must do so through the returned dialog's
            // views.
            btnSubmit.setOnClickListener(onClickListener);


            return dialog;
        }
    }

    /**
     * Builds a non-cancelable guide dialog from dialog_hint_layout. Its button, resolved by name,
     * calls the caller's listener, which must dismiss the dialog itself because neither outside
     * touches nor the back key close it.
     */
    public static Dialog getHintDialog(Context context, OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.dialog_hint_layout);
            dialog.setCanceledOnTouchOutside(false);
            Button button = (Button) dialog
                    .findViewById(context.getResources().getIdentifier("index_leading01_button",
                            "id", context.getPackageName()));
            button.setOnClickListener(onClickListener);

            ImageView view = (ImageView) dialog
                    .findViewById(context.getResources().getIdentifier("index_leading01login",
                            "id", context.getPackageName()));
            button.setOnClickListener(onClickListener);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Builds a non-cancelable guide dialog from dialog_hint2_layout with two image controls. The
     * close image calls onClickListener1 and the action image calls onClickListener2, and neither
     * dismisses the dialog unless its listener does.
     */
    public static Dialog getHint2Dialog(Context context, OnClickListener onClickListener1, OnClickListener onClickListener2) {
        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.dialog_hint2_layout);
            dialog.setCanceledOnTouchOutside(false);
            ImageView imageView = (ImageView) dialog
                    .findViewById(context.getResources().getIdentifier("index_leading_close",
                            "id", context.getPackageName()));
            imageView.setOnClickListener(onClickListener1);

            ImageView imageView_btn = (ImageView) dialog
                    .findViewById(context.getResources().getIdentifier("index_leading_button",
                            "id", context.getPackageName()));
            imageView_btn.setOnClickListener(onClickListener2);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Same layout pattern as getLowNoticeDialog, using dialog_token_error, with a close control
     * and an optional cancel button. It is non-cancelable, so only the close control or the
     * listeners can end it.
     */
    public static Dialog getTokenNoticeDialog(Context context, String msg,String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {


        Dialog dialog = new Dialog(context, R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.dialog_token_error);
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout rl_close_btn = (RelativeLayout)dialog.findViewById(R.id.rl_close_btn);
            rl_close_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView tv_dialog_msg =(TextView) dialog .findViewById(R.id.tv_dialog_msg);
            tv_dialog_msg.setText(msg);

            TextView tv_nfc_confirm =(TextView) dialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);
            tv_nfc_confirm.setOnClickListener(onClickListener);
            TextView tv_nfc_line =(TextView) dialog .findViewById(R.id.tv_nfc_line);
            TextView tv_nfc_cancel =(TextView) dialog .findViewById(R.id.tv_nfc_cancel);
            // cancelTxt decides whether both the cancel button and the divider are shown. When it
            // is null, onClickListener1 is ignored.
            if (cancelTxt != null) {
                tv_nfc_cancel.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setOnClickListener(onClickListener1);
                tv_nfc_line.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setText(cancelTxt);
            } else {
                tv_nfc_cancel.setVisibility(View.GONE);
                tv_nfc_line.setVisibility(View.GONE);
            }
            // setCancelable(false) blocks the back key in addition to the outside-touch block set
            // earlier.
            dialog.setCancelable(false);
            return dialog;
        }
    }
    
    /**
     * Builds an update prompt from update_dialog whose title is a fixed label followed by msg. The
     * confirm button always calls onClickListener, and the cancel button appears only when
     * cancelTxt is non-null. setCancelable is not called, so the back key follows the dialog's
     * default.
     */
    public static Dialog getUpdateDialog(Context context, String msg, String confirmBtnTxt, OnClickListener onClickListener, String cancelTxt, OnClickListener onClickListener1) {


        Dialog dialog = new Dialog(context,R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.update_dialog);
            dialog.setCanceledOnTouchOutside(false);
           
            TextView tv_dialog_msg =(TextView) dialog .findViewById(R.id.tv_title);
            // String concatenation turns a null msg into the text "null". A version string such as
            // "2.1" is simply appended after the fixed label.
            String temp="新版本号"+msg;
            tv_dialog_msg.setText(temp);
            
            TextView tv_nfc_confirm =(TextView) dialog .findViewById(R.id.tv_nfc_confirm);
            tv_nfc_confirm.setText(confirmBtnTxt);
            tv_nfc_confirm.setOnClickListener(onClickListener);
            LinearLayout layout =(LinearLayout) dialog .findViewById(R.id.layout_btn);
       
            LinearLayout layout1 =(LinearLayout) dialog .findViewById(R.id.layout_progress);
           
          
            TextView tv_nfc_cancel =(TextView) dialog .findViewById(R.id.tv_nfc_cancel);
            // A null cancelTxt hides the cancel button, and no divider is toggled in this layout.
            if (cancelTxt != null) {
            	tv_nfc_cancel.setVisibility(View.VISIBLE);
                tv_nfc_cancel.setOnClickListener(onClickListener1);
                tv_nfc_cancel.setText(cancelTxt);
            } else {
            	tv_nfc_cancel.setVisibility(View.GONE);
            }
            return dialog;
        }
    }

    /**
     * Builds a non-cancelable firmware dialog from firmware_download_dialog with a title and a
     * detail text. The only button, tv_nfc_cancel, shows btn_text and calls onClickListener, and
     * it is hidden when btn_text is null.
     */
    public static Dialog getFirmwareDialog(Context context, String msg,String detail, String btn_text, OnClickListener onClickListener) {


        Dialog dialog = new Dialog(context,R.style.normalDialog);

        if (dialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
            dialog.setContentView(R.layout.firmware_download_dialog);
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_title =(TextView) dialog .findViewById(R.id.tv_title);
            tv_title.setText(msg);
            TextView tv_detail =(TextView) dialog .findViewById(R.id.tv_detail);
            tv_detail.setText(detail);

            TextView tv_nfc_cancel =(TextView) dialog .findViewById(R.id.tv_nfc_cancel);
            // The single button is controlled by btn_text, not by the listener. A non-null label
            // with a null listener shows a button that does nothing.
            if (btn_text != null) {
                tv_nfc_cancel.setText(btn_text);
                tv_nfc_cancel.setOnClickListener(onClickListener);
            } else {
                tv_nfc_cancel.setVisibility(View.GONE);
            }
            dialog.setCancelable(false);
            return dialog;
        }
    }
    
    
    /**
     * Builds a non-cancelable result dialog from dialog_open_card, stores it in loadingDialog
     * without cancelling the previous one, and sets checked to true. It fills three lines from the
     * city, card number and date, and hands the two buttons to the caller's listeners.
     */
    public static Dialog OpenCardSuccess(Context context ,String cityinfo,String cardid,String date,OnClickListener listener1,OnClickListener listener2) {
    	 checked = true;
        loadingDialog = new Dialog(context, R.style.normalDialog);
        if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		} else {
            
			

			// Same single-retry inflation after an OutOfMemoryError as the promotional dialogs.
			try {
				loadingDialog.setContentView(R.layout.dialog_open_card);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				System.gc();
				loadingDialog.setContentView(R.layout.dialog_open_card);
			}
			TextView textView1=(TextView) loadingDialog.findViewById(R.id.textView1);
			TextView textView2=(TextView) loadingDialog.findViewById(R.id.textView2);
			TextView textView3=(TextView) loadingDialog.findViewById(R.id.textView3);
			// The city text is wrapped in a fixed prefix and suffix, and the date gets a fixed
			// label. For example, cityinfo "X" becomes the prefix, then "X", then the suffix. Null
			// arguments are rendered as "null".
			textView1.setText("已成功开通"+cityinfo+",卡号");
			textView2.setText(cardid);
			textView3.setText("有效期："+date);
			Button btn_left = (Button) loadingDialog.findViewById(R.id.btn_left);
			// Neither button dismisses the dialog by itself. The caller's listeners must do so,
			// for example through the returned dialog or the shared field.
			btn_left.setOnClickListener(listener1);
			Button btn_right = (Button) loadingDialog.findViewById(R.id.btn_right);
			btn_right.setOnClickListener(listener2);
			
			
			loadingDialog.setCancelable(false);
			return loadingDialog;
		}
    }
    
    /**
     * Builds a non-cancelable failure dialog from dialog_open_card_fail, stored in loadingDialog
     * without cancelling the previous one, with checked set to true. The left button dismisses the
     * dialog, and the right button calls listener1.
     */
    public static Dialog OpenCardFail(Context context ,OnClickListener listener1) {
   	 checked = true;
       loadingDialog = new Dialog(context, R.style.normalDialog);
       if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		} else {

			// Inflation is retried once after an OutOfMemoryError, as in OpenCardSuccess.
			try {
				loadingDialog.setContentView(R.layout.dialog_open_card_fail);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				System.gc();
				loadingDialog.setContentView(R.layout.dialog_open_card_fail);
			}
			
			Button btn_left = (Button) loadingDialog.findViewById(R.id.btn_left);
			btn_left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// This dismisses whatever loadingDialog holds at click time and does not clear
					// the field. If the field has already been set to null, the click throws
					// NullPointerException.
					loadingDialog.dismiss();
				}
			});
			Button btn_right = (Button) loadingDialog.findViewById(R.id.btn_right);
			btn_right.setOnClickListener(listener1);
			
			loadingDialog.setCancelable(false);
			return loadingDialog;
		}
   }
    
    



    /**
     * Builds a non-cancelable progress dialog from progress_num_dialog whose msgTV shows info. It
     * overwrites loadingDialog without cancelling the previous one, and returns null without
     * logging if the creation check fails.
     */
    public static Dialog showNumDialog(Context context, String info)
    {

        loadingDialog = new Dialog(context, R.style.loadingDialog);


        if (loadingDialog == null)
        {
            return null;
        }
        else
        {
            // The layout must define both tv_num and msgTV. Only msgTV is written here, so tv_num
            // keeps its layout text.
            loadingDialog.setContentView(R.layout.progress_num_dialog);

            TextView loadingImage = (TextView) loadingDialog
                    .findViewById(context.getResources().getIdentifier("tv_num",
                            "id", context.getPackageName()));
            TextView msgTV =(TextView) loadingDialog .findViewById(context.getResources().getIdentifier("msgTV",
                    "id", context.getPackageName()));
			msgTV.setText(info);
            loadingDialog.setCancelable(false);
            return loadingDialog;
        }
    }

    /**
     * Builds a verification dialog from dialog_verify_group, stored in loadingDialog after
     * cancelling the previous one. The input field keeps only letters, digits and common Chinese
     * characters. Cancel dismisses and clears the field, while confirm only calls the caller's
     * listener.
     */
    public static Dialog getVerifyGroupDialog(Context context, OnClickListener onClickListener, String text ) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        // The style is resolved by name through getIdentifier, as in getNoticeDialog.
        loadingDialog = new Dialog(context,context.getResources().getIdentifier("normalDialog","style", context.getPackageName()));
        if (loadingDialog == null) {
            LogUtil.e(TAG, "dialog create fail");
            return null;
        } else {
        	
        	loadingDialog.setContentView(R.layout.dialog_verify_group);
        	
            TextView tv_cancle =(TextView) loadingDialog .findViewById(R.id.tv_cancle);
            TextView tv_confirm =(TextView) loadingDialog .findViewById(R.id.tv_confirm);
            TextView tv_dialog_detail =(TextView) loadingDialog .findViewById(R.id.tv_dialog_detail);
            // A null or empty text leaves the layout's default detail text in place, and any other
            // value replaces it.
            if(text != null && !text.equals("")){
            	tv_dialog_detail.setText(text);
            }
            
     final EditText ed_verify =(EditText) loadingDialog .findViewById(R.id.ed_verify);
     
     // Matches any character outside ASCII letters, digits and the CJK range U+4E00 to U+9FA5, so
     // spaces and punctuation are matched as well. The pattern is compiled once per dialog and
     // captured by the watcher below.
     Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]");//正则表达式
     
	 ed_verify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Filtering runs on every change, so pasted text is cleaned as well as typed text.
				// For example, "ab-1 中!" becomes "ab1中", because the hyphen, the space and the
				// exclamation mark are removed.
				String editable = ed_verify.getText().toString();
							
					// trim only removes leading and trailing whitespace, which the pattern has
					// already matched, so it has no further effect on the result.
					String	str = p.matcher(editable.toString()).replaceAll("").trim();
					// The equality check ends the recursion. setText calls this watcher again, and
					// the second pass finds the text already clean and changes nothing. Without
					// the check, each call would trigger another endlessly.
					if(!editable.equals(str))
					{
						ed_verify.setText(str);

						// Rewriting the text resets the caret, so it is moved to the end of the
						// cleaned string. str.length() is always a valid position because str is
						// now the field's content.
						ed_verify.setSelection(str.length());
					}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
     
            
            
            // Cancel dismisses whatever loadingDialog holds and clears it, using the same guard as
            // the promotional dialogs.
            tv_cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
						}
					
				}
			});
            // Confirm only calls the caller's listener, which must read ed_verify through the
            // returned dialog and dismiss it itself.
            tv_confirm.setOnClickListener(onClickListener);
          
            return loadingDialog;
        }
    }
    
    /**
     * 
     * @param context
     * @param titleType  1或2，决定标题图片
     * @param tipsText 文本信息
     * @param integral  积分
     * @param detailText 积分描述
     * @param onClickListener 
     * @return
     */
    public static Dialog showIntegralDialog(Context context,int titleType, String tipsText ,int  integral,String detailText,OnClickListener onClickListener) {
    	// Cancels and drops any previous dialog before building, so the shared field refers only
    	// to this integral dialog.
    	if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    	loadingDialog = new Dialog(context,
				R.style.normalDialog);
		if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		}
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		// checked is cleared for later readers. This dialog has no checkbox of its own.
		checked = false;
		loadingDialog.setContentView(R.layout.dialog_integral);
		ImageView  iv_dialog_title=(ImageView) loadingDialog.findViewById(R.id.iv_dialog_title);
		// titleType 1 and 2 pick their title images. Case 2 has no break, but it falls only into
		// the empty default branch, so the result is the same. Any other value keeps the image set
		// in the layout.
		switch (titleType) {
		case 1:
			iv_dialog_title.setImageResource(R.drawable.integral_title1);
			break;
        case  2:
        	iv_dialog_title.setImageResource(R.drawable.integral_title2);
		default:
			break;
		}
		
		TextView  tv_title=(TextView) loadingDialog.findViewById(R.id.tv_title);
		tv_title.setText(tipsText);
		
		TextView tv_integral=(TextView) loadingDialog.findViewById(R.id.tv_integral);
		// The integral value is converted with String.valueOf, because setText(int) would treat
		// the number as a string resource id. For example, 50 is shown as "50".
		tv_integral.setText(String.valueOf(integral));
		
		TextView tv_detail=(TextView) loadingDialog.findViewById(R.id.tv_detail);
		tv_detail.setText(detailText);
		
		LinearLayout layout_ok=(LinearLayout) loadingDialog.findViewById(R.id.layout_ok);
		// The OK area only calls the caller's listener and does not dismiss the dialog by itself.
		layout_ok.setOnClickListener(onClickListener);
		
		// Unlike most builders here, this dialog is cancelable, so the back key closes it without
		// calling the listener.
		loadingDialog.setCancelable(true);
		
		return loadingDialog;
    }
    
    /**
     * Builds a centered dialog_promotion prompt, stored in loadingDialog after cancelling the
     * previous one, with checked cleared. Cancel dismisses and clears the field, and confirm calls
     * the caller's listener. setCancelable is not called, so the back key follows the dialog's
     * default.
     */
    public static Dialog showPromotionTipsDialog(Context context,OnClickListener onClickListener) {
    	if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    	loadingDialog = new Dialog(context,
				R.style.normalDialog);
		if (loadingDialog == null) {
			LogUtil.e(TAG, "dialog create fail");
			return null;
		}
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		checked = false;
		loadingDialog.setContentView(R.layout.dialog_promotion);
		
		TextView 	tv_cancle=(TextView) loadingDialog.findViewById(R.id.tv_cancle);
		TextView 	tv_confirm=(TextView) loadingDialog.findViewById(R.id.tv_confirm);
		// The cancel handler acts on the static field at click time, with the same isShowing guard
		// used by the other dismiss handlers.
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
					}
			}
		});
		// Confirm only calls the caller's listener, which must dismiss the dialog itself if it
		// should close.
		tv_confirm.setOnClickListener(onClickListener);
		return loadingDialog;
    }
}
