/*
 * Collects written feedback, can attach an uploaded log, and submits both with device details
 * through SLMAppManager. The confirm click checks the text, starts the log upload when the
 * checkbox is ticked and then calls sendFeedback. Replies come back as messages on baseHandler,
 * and handleEventMsg turns them into a progress dialog, a success toast that closes the screen, or
 * an error toast.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.log.LogFileTool;
import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.manager.SLMAppManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反馈信息
 */
public class FeedbackActivity extends BaseActivity {

	private TextView confirmButton;
	private EditText feedback_txt;
	private TextView tv_input_size;
	private CheckBox cheLogButton;
	private LinearLayout layout_back;

	private String upLogFlag;

	private SLMAppManager appManager;

	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.feedback_confirm:
				String feedBackTxt = feedback_txt.getText().toString();
				// Rejects text that Utils.isNull flags and text made only of whitespace: "  " is
				// rejected, while " ok " passes.
				if (Utils.isNull(feedBackTxt) || checkText(feedBackTxt)) {
					showToast("请您输入反馈意见");
					return;
				}
				// When the box is ticked, the text is written to the log file first and the
				// asynchronous upload starts before the feedback is sent. The upload is filed
				// under the user name, or "visitor" when no name is known.
				if (cheLogButton.isChecked()) {
					upLogFlag = "1";
					Logger.file(feedBackTxt);
					LogFileTool.getInstance().appendContextInfo();
					if (userEntity != null && userEntity.getUserName() != null)
						LogFileTool.getInstance().uploadLogAsync(
								userEntity.getUserName());
					else
						LogFileTool.getInstance().uploadLogAsync("visitor");
				} else {
					upLogFlag = "0";
				}
				sendFeedback(feedBackTxt, upLogFlag);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		// 5408 shows an empty progress dialog, 5409 clears the text and closes the screen, and
		// 5410 shows msg.obj, which must be a String, and leaves the screen open for another try.
		case 5408:
			showProgress("", "");
			break;
		case 5409:
			feedback_txt.setText("");
			showToast("反馈提交成功,我们将根据您的意见进行处理");
			dismissProgress();
			finish();
			break;
		case 5410:
			String errorStr = (String) msg.obj;
			showToast(errorStr);
			dismissProgress();
			break;
		}
	}

	@Override
	protected int getResID() {
		return R.layout.fragment_feedback;
	}

	@Override
	protected void intLayout() {
		confirmButton = (TextView) findViewById(R.id.feedback_confirm);
		feedback_txt = (EditText) findViewById(R.id.feedback_txt);
		tv_input_size = (TextView) findViewById(R.id.tv_input_size);
		cheLogButton = (CheckBox) findViewById(R.id.cheLogButton);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
	}

	@Override
	protected void setListener() {
		// Built with baseHandler so its replies arrive in handleEventMsg, and created before the
		// confirm listener is attached, so any click finds it.
		appManager = new SLMAppManager(this, baseHandler);
		confirmButton.setOnClickListener(onClickListener);
		layout_back.setOnClickListener(onClickListener);
		feedback_txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_input_size.setText(s.length() + "/100");
			}
		});
	}

	/**
	 * True only when the whole string is one or more whitespace characters; an empty string gives
	 * false, so emptiness is checked separately.
	 */
	public boolean checkText(String inputText) {
		Pattern p = Pattern.compile("\\s+");
		Matcher m = p.matcher(inputText);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private void sendFeedback(String feedback_str, String upLogFlag) {
		// Sends only when userEntity has both a user name and a token; otherwise appManager is
		// never called and no progress dialog appears.
		if (userEntity != null && userEntity.getUserName() != null
				&& userEntity.getToken() != null) {
			String fwVersion = SharePreferencesUtil.getValue("FirmwareVer");
			String swVersion = cn.com.cylalix.bleswiping.utils.Utils.getSwVersion(this);
			String phoneModel = Build.MODEL;
			appManager.sendFeedback(userEntity.getUserName(),
					userEntity.getToken(), feedback_str, fwVersion, swVersion,
					phoneModel, upLogFlag);
		}
	}
}
