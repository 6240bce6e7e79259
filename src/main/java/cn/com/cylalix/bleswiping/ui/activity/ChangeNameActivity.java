/*
 * Edits the stored user's nickname: the field is prefilled from the saved UserEntity, the OK click
 * validates the text and sends it through JlSdkUserManager, and the result comes back as messages
 * on the base handler. Message 1142 shows a progress dialog, 1140 writes the new name into the
 * stored entity and closes the screen, and 1141 shows the error text carried in obj. The name
 * field keeps the validated text between the click and the success message.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;

import com.fenleren.utilities.Utils;
import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.manager.JlSdkUserManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeNameActivity extends BaseActivity {
	private EditText ed_name;
	private LinearLayout layout_back;
	private TextView tv_ok;
	private String name;
	private JlSdkUserManager jlSdkUserManager;
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {

		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.btn_ok:
				// Length is checked before characters: the weighted length must be 4 to 20, e.g.
				// "小明" counts 4 and passes, while "abc" counts 3 and fails.
				name = ed_name.getText().toString().trim();
				if (getWordCount(name) >= 4 && getWordCount(name) <= 20) {
					if (!checkName(name)) {
						showToast("昵称包含非法字符");
					} else if (name.equals("")) {
						showToast("昵称不能为空");
					} else {
						saveInfo();
					}
				} else {
					showToast("昵称长度须为4-20个字符");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getResID() {
		return R.layout.fragment_change_name;
	}

	@Override
	protected void intLayout() {
		tv_ok = (TextView) findViewById(R.id.btn_ok);
		ed_name = (EditText) findViewById(R.id.ed_name);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);
		String nickname = mUserEntity.getNickName();
		// Bound to baseHandler, so the results of modifyUserInfo reach handleEventMsg.
		jlSdkUserManager = new JlSdkUserManager(ChangeNameActivity.this,
				baseHandler);
		if (!Utils.isNull(nickname)) {
			ed_name.setText(nickname);
			ed_name.setSelection(nickname.length());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void setListener() {
		tv_ok.setOnClickListener(onClickListener);
		layout_back.setOnClickListener(onClickListener);
	}

	/**
	 * 校验名称中是否含有非法字符
	 */
	public boolean checkName(String inputName) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
		Matcher m = p.matcher(inputName);
		return m.matches();
	}

	/**
	 * 得到字符串的长度 一个汉字占2个字符长度
	 * 
	 * @param s
	 *            字符串
	 * @return 字符串的长度
	 */
	public int getWordCount(String s) {
		// Every char above 0xFF is replaced by two asterisks, e.g. "张三ab" gives 2+2+1+1 = 6.
		int length = s.replaceAll("[^\\x00-\\xff]", "**").length();
		return length;
	}

	private void saveInfo() {
		UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);
		if (!Utils.isNull(name)) {
			mUserEntity.setNickName(name);
		}
		// Sends the stored entity with the new nickname; the saved copy changes only when message
		// 1140 arrives.
		jlSdkUserManager.modifyUserInfo(mUserEntity);
	}

	@Override
	protected void handleEventMsg(Message msg) {
		super.handleEventMsg(msg);
		switch (msg.what) {
		case 1140:
			dismissProgress();
			UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
					.getObject(UserEntity.class);
			// Only a stored user with a user name is updated; the screen closes either way.
			if (mUserEntity != null && mUserEntity.getUserName() != null) {
				mUserEntity.setNickName(name);
				SharePreferencesUtil.setObject(mUserEntity);
			}
			finish();
			break;
		case 1141:
			dismissProgress();
			showToast((String) msg.obj);
			break;
		case 1142:
			showProgress("", "正在保存...");
			break;
		}
	}
}
