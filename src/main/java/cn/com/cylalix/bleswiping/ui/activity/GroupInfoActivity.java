/*
 * Shows the group passed in the intent extra "GroupInfo" and lets the user join or leave it with
 * one button, whose meaning is held in isAddGroup. intLayout fills the views and works out
 * checkType and the member count text. The click listener either opens a password dialog first
 * (checkType 1) and then calls addGroup, calls addGroup directly, or calls exitGroup. Both calls
 * send the stored user name and token through GroupSocialManager, which replies on baseHandler,
 * and handleEventMsg turns each message code into a dialog, a toast, or a button and count update.
 * Offline attempts post 131112 themselves, and that dialog's retry repeats whichever action
 * isAddGroup selects.
 */
package cn.com.cylalix.bleswiping.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cylalix.bleswiping.R;
import cn.com.cylalix.bleswiping.ui.utils.DialogUtils;
import cn.com.cylalix.bleswiping.ui.utils.ImageLoaderUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

import com.fenleren.utilities.listener.OnSingleClickListener;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.GroupEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.cn.cylalix.tyjlsdk.entity.response.EnterGroupResponse;
import com.cn.cylalix.tyjlsdk.manager.GroupSocialManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupInfoActivity extends BaseActivity {

	private LinearLayout layout_back;
	private ImageView iv_group_logo;
	private TextView tv_group_name, tv_group_createtime, tv_group_remarks,
			tv_group_createname, tv_group_number, tv_group_addtype;
	private Button btn_apply;
	private GroupEntity entity;
	/**
	 * Member count shown before the slash; it is set from the entity once and then only moved by
	 * one in handleEventMsg after a join or exit, without fetching the group again.
	 */
	private int currentNum;
	/**
	 * Text after the slash: the raw group maximum, or 无限制 when the entity reports "0"; it stays
	 * null when no entity was passed.
	 */
	private String maxNum = null;
	// 0 没有验证类型 1 密码验证类型 2 群主审核类型
	private int checkType = 0;
	// 标示加入群组还是退出群组
	private boolean isAddGroup;
	/**
	 * Last password sent from the first dialog, or null for a join without a password; the network
	 * retry in case 131112 resends this value.
	 */
	private String verifyCode = null;
	private Dialog addDialog, resultDialog;
	/**
	 * Built in intLayout with baseHandler, so its replies arrive in handleEventMsg.
	 */
	private GroupSocialManager groupSocialManager;

	@Override
	protected int getResID() {
		return R.layout.activity_group_info;
	}

	@Override
	protected void intLayout() {
		Intent intent = getIntent();
		btn_apply = (Button) findViewById(R.id.btn_apply);
		// The later checks allow this to be null when the extra is missing.
		entity = (GroupEntity) intent.getExtras().getSerializable("GroupInfo");
		// Only an explicit in-group flag of 0 means not yet a member; a null entity or a null flag
		// falls to the exit branch.
		if (entity != null && entity.getInGroupFlag() != null && 0 == entity.getInGroupFlag()) {
			isAddGroup = true;
			btn_apply.setText("申请加入");
		} else {
			isAddGroup = false;
			btn_apply.setText("退出群组");
		}
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		iv_group_logo = (ImageView) findViewById(R.id.iv_group_logo);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_group_createtime = (TextView) findViewById(R.id.tv_group_createtime);
		tv_group_remarks = (TextView) findViewById(R.id.tv_group_remarks);
		tv_group_createname = (TextView) findViewById(R.id.tv_group_createname);
		tv_group_number = (TextView) findViewById(R.id.tv_group_number);
		tv_group_addtype = (TextView) findViewById(R.id.tv_group_addtype);
		groupSocialManager = new GroupSocialManager(this, baseHandler);
		if (entity != null) {
			if (!Utils.isNull(entity.getGroupLogo())) {
				ImageLoaderUtil.getPic(entity.getGroupLogo(), iv_group_logo);
			}
			if (entity.getGroupName() != null) {
				tv_group_name.setText(entity.getGroupName());
			}
			// The creation time is parsed as yyyy-MM-dd HH:mm:ss and shown as the date only, with
			// the time of day dropped; a string that does not parse is logged and the view is left
			// unchanged.
			if (entity.getGroupCreateTime() != null) {
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date;
				try {
					date = sf.parse(entity.getGroupCreateTime());
					SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
					String dateInfo = sf1.format(date);
					tv_group_createtime.setText("创建时间:" + dateInfo);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (entity.getGroupCreator() != null) {
				tv_group_createname.setText(entity.getGroupCreator());
			}
			// A maximum of "0" means no limit, so a group with 5 members shows 5/无限制, while a
			// maximum of "50" shows 5/50.
			if ("0".equals(entity.getGroupMaxNum())) {
				maxNum = "无限制";
			} else {
				maxNum = entity.getGroupMaxNum();
			}
			currentNum = entity.getGroupCurrentNum();
			tv_group_number.setText(currentNum + "/" + maxNum);
			// Codes 00, 01 and 02 map to checkType 0, 1 and 2; any other code leaves checkType at
			// 0 and the join-type text untouched.
			if (entity.getCheckType() != null) {
				if (entity.getCheckType().equals("00")) {
					tv_group_addtype.setText("无验证");
					checkType = 0;
				} else if (entity.getCheckType().equals("01")) {
					tv_group_addtype.setText("密码");
					checkType = 1;
				} else if (entity.getCheckType().equals("02")) {
					tv_group_addtype.setText("审核");
					checkType = 2;
				}
			}
			// An empty notice hides the remarks view instead of leaving a blank line.
			if (!Utils.isNull(entity.getGroupNotice())) {
				tv_group_remarks.setText(entity.getGroupNotice());
			} else {
				tv_group_remarks.setVisibility(View.GONE);

			}
		}
	}

	@Override
	protected void setListener() {
		layout_back.setOnClickListener(onClickListener);
		btn_apply.setOnClickListener(onClickListener);
	}

	/**
	 * The button branch reads isAddGroup and checkType at click time, so it follows the changes
	 * handleEventMsg makes after a join or exit.
	 */
	private OnSingleClickListener onClickListener = new OnSingleClickListener() {
		public void onSingleClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.btn_apply:
				if (isAddGroup) {
					if (checkType == 1) {
						// Password groups collect the code first; the dialog closes and the
						// request goes out only when the field is not empty, otherwise a toast
						// asks for input.
						addDialog = DialogUtils.getVerifyGroupDialog(
								GroupInfoActivity.this,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										EditText ed_verify = (EditText) addDialog
												.findViewById(R.id.ed_verify);
										String code = ed_verify.getText()
												.toString();
										if (!Utils.isNull(code)) {
											if (addDialog != null
													&& addDialog.isShowing()) {
												addDialog.dismiss();
												// Stored before sending so a network retry from the
												// 131112 dialog can resend the same code.
												verifyCode = code;
												addGroup(code);
											}
										} else {
											showToast("请输入验证码");
										}
									}
								}, entity.getGroupDesc());
						addDialog.show();
					} else {
						// Joins without a password clear any earlier code so a retry sends none.
						verifyCode = null;
						addGroup(null);
					}
				} else {
					exitGroup();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows progress and requests entry using the stored user's name and token and the group code;
	 * the parameter, not the field, is what gets sent. Without a network it skips the request and
	 * posts 131112, so the same failure dialog appears as for any network error.
	 */
	private void addGroup(String verifyCode) {
		if (NetworkUtil.checkNet(this)) {
			showProgress("", getString(R.string.loading_notice));
			UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
					.getObject(UserEntity.class);
			String token = mUserEntity.getToken();
			String userName = mUserEntity.getUserName();
			groupSocialManager.getEnterGroup(userName, token,
					entity.getGroupCode(), verifyCode);
		} else {
			baseHandler
					.sendEmptyMessage(131112);
		}
	}

	/**
	 * Offline exit also posts 131112. The retry button of that dialog calls exitGroup while
	 * isAddGroup is false.
	 */
	private void exitGroup() {
		if (NetworkUtil.checkNet(this)) {
			showProgress("", getString(R.string.loading_notice));
			UserEntity mUserEntity = (UserEntity) SharePreferencesUtil
					.getObject(UserEntity.class);
			String token = mUserEntity.getToken();
			String userName = mUserEntity.getUserName();
			groupSocialManager.getExitGroup(userName, token,
					entity.getGroupCode());
		} else {
			baseHandler
					.sendEmptyMessage(131112);
		}
	}

	@Override
	protected void handleEventMsg(Message msg) {
		// The base class sees every message first; codes not listed below are ignored here.
		super.handleEventMsg(msg);
		switch (msg.what) {
		// Join reply: status 00 means the request waits for the owner's approval, and closing that
		// dialog finishes the activity; status 03 means the user has joined; any other status only
		// hides the progress.
		case 131095: {
			dismissProgress();
			EnterGroupResponse enterGroupResponse = ((EnterGroupResponse) msg.obj);
			String statu = ((EnterGroupResponse) msg.obj).getStatus();
			if ("00".equals(statu)) {
				String title = "您的申请已提交";
				String message = "请耐心等待群主审核！";
				resultDialog = DialogUtils.getBindDialog(this, title, message,
						"好", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
									GroupInfoActivity.this.finish();
								}
							}
						}, null, null);
				resultDialog.show();
			} else if ("03".equals(statu)) {
				String groupName = enterGroupResponse.getGroupName();
				String groupCode = enterGroupResponse.getGroupCode();
				String groupNotice = enterGroupResponse.getGroupNotice();
				GroupEntity rankGroupInfo = new GroupEntity();
				rankGroupInfo.setGroupCode(groupCode);
				rankGroupInfo.setGroupName(groupName);
				if (!Utils.isNull(groupNotice)) {
					rankGroupInfo.setGroupNotice(groupNotice);
				}

				// The joined group is saved as a GroupEntity with its code, name and optional
				// notice; case 131105 reads it back to remove it.
				SharePreferencesUtil.setObject(rankGroupInfo);
				String title = "您已加入" + groupName + "群";
				String message = "每天都能和小伙伴们PK排行啦！";
				resultDialog = DialogUtils.getBindDialog(this, title, message,
						"好", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (resultDialog != null
										&& resultDialog.isShowing()) {
									resultDialog.dismiss();
									// The button switches to exit and the count rises only when
									// the user taps 好 here, e.g. 5/50 becomes 6/50.
									isAddGroup = false;
									btn_apply.setText("退出群组");
									currentNum++;
									tv_group_number.setText(currentNum + "/"
											+ maxNum);
								}
							}
						}, null, null);
				resultDialog.show();
			}

			break;
		}
		// msg.obj is taken as the failure text and shown as it is.
		case 131096: {
			dismissProgress();
			String title = "申请失败！";
			String message = (String) msg.obj;
			resultDialog = DialogUtils.getBindDialog(this, title, message,
					"好", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (resultDialog != null
									&& resultDialog.isShowing()) {
								resultDialog.dismiss();
							}
						}
					}, null, null);
			resultDialog.show();
			break;
		}
		// Network failure from either addGroup or exitGroup; retry calls whichever one isAddGroup
		// selects when tapped, and cancel only closes the dialog.
		case 131112: {
			dismissProgress();
			String title = "申请失败！";
			String message = "请检查网络连接是否正常";
			resultDialog = DialogUtils.getBindDialog(this, title, message,
					"重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (resultDialog != null
									&& resultDialog.isShowing()) {
								resultDialog.dismiss();
							}
							// Progress is shown here and again inside addGroup or exitGroup when online.
							// Offline it is dismissed by the next 131112.
							showProgress("",
									getString(R.string.loading_notice));
							if (isAddGroup) {
								addGroup(verifyCode);
							} else {
								exitGroup();
							}
						}
					}, "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (resultDialog != null
									&& resultDialog.isShowing()) {
								resultDialog.dismiss();
							}
						}
					});
			resultDialog.show();
			break;
		}
		// Rejected password: retry opens a fresh password dialog and sends the newly typed code
		// with progress shown.
		case 131097: {
			dismissProgress();
			String title = "申请失败！";
			String message = "请检查验证密码是否正确";
			resultDialog = DialogUtils.getBindDialog(this, title, message,
					"重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (resultDialog != null
									&& resultDialog.isShowing()) {
								resultDialog.dismiss();
							}
							addDialog = DialogUtils.getVerifyGroupDialog(
									GroupInfoActivity.this,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											EditText ed_verify = (EditText) addDialog
													.findViewById(R.id.ed_verify);
											String code = ed_verify.getText()
													.toString();
											if (!Utils.isNull(code)) {
												if (addDialog != null
														&& addDialog
																.isShowing()) {
													addDialog.dismiss();
													showProgress("",
															getString(R.string.loading_notice));
													addGroup(code);
												}
											} else {
												showToast("请输入验证码");
											}
										}
									}, entity.getGroupDesc());
							addDialog.show();
						}
					}, "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (resultDialog != null
									&& resultDialog.isShowing()) {
								resultDialog.dismiss();
							}
						}
					});
			resultDialog.show();
			break;
		}
		// Successful exit: the stored group is removed only when its code matches this group, so
		// another saved group stays. The button then flips back to join and the count drops by
		// one, e.g. 6/50 becomes 5/50.
		case 131105: {
			dismissProgress();
			showToast("退出群组成功");
			GroupEntity rankGroupInfo = (GroupEntity) SharePreferencesUtil
					.getObject(GroupEntity.class);
			if (rankGroupInfo != null && !Utils.isNull(rankGroupInfo.getGroupCode())) {
				if (rankGroupInfo.getGroupCode().equals(entity.getGroupCode())) {
					SharePreferencesUtil.removeObject(rankGroupInfo);
				}
			}
			isAddGroup = true;
			btn_apply.setText("申请加入");
			currentNum--;
			tv_group_number.setText(currentNum + "/" + maxNum);
			break;
		}
		// A failed exit shows the returned text, or a default message when it is empty, and then
		// closes the activity.
		case 131106: {
			dismissProgress();
			String result = (String) msg.obj;
			if (Utils.isNull(result)) {
				showToast("退出群组失败");
			} else {
				showToast(result);
			}
			finish();
			break;
		}

		}
	}
}
