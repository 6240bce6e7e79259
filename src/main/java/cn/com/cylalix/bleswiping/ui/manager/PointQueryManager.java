/*
 * Fetches the current user's sign-in point records for the current calendar month and posts them
 * to a Handler. queryPoints reads the saved UserEntity, works out the month's first and last day
 * as yyyyMMdd strings, and passes them to UserManager.queryPoints with this object as the
 * listener. response then turns a successful code-1115 reply into a list of SignEntity sent as
 * message 1115, or sends message 4109 carrying the code when the body is null or the return code
 * is not SUCCESS.
 */
package cn.com.cylalix.bleswiping.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.cn.cylalix.tyjlsdk.entity.SignEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointQueryManager implements RequestListener {
	private Handler handler;
	private Context context;
	private UserManager manager;
	private final static String TAG = "PointQueryManager";
	private final static String SYSID = "001";

	public PointQueryManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		manager = new UserManager(context);
	}

	/**
	 * 查询积分
	 */
	public void queryPoints() {
		UserEntity entity = (UserEntity) SharePreferencesUtil
				.getObject(UserEntity.class);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal_1 = Calendar.getInstance();// 获取当前日期
		// Adding zero months leaves the date unchanged; only the following day-of-month change
		// moves it to the first day.
		cal_1.add(Calendar.MONTH, 0);
		cal_1.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
		String first = sdf.format(cal_1.getTime());
		Calendar cal_2 = Calendar.getInstance();// 获取当前日期
		// getActualMaximum returns 28 to 31 depending on the month and leap year, so a 30-day
		// month gives day 30 as the last date.
		cal_2.set(Calendar.DAY_OF_MONTH,
				cal_2.getActualMaximum(Calendar.DAY_OF_MONTH));
		String last = sdf.format(cal_2.getTime());

		// With no saved user, or a missing name or token, no request is made and the handler
		// receives no message.
		if (entity != null && entity.getUserName() != null
				&& entity.getToken() != null) {
			manager.queryPoints(this, entity.getUserName(), entity.getToken(),
					first, last);
		}
	}

	@Override
	public void response(int code, String entity) {
		// A null body is treated as a failure: message 4109 carries the response code in obj.
		if (entity == null) {
			Message msg = handler.obtainMessage(4109);
			msg.obj = code;
			msg.sendToTarget();
		} else {
			LogUtil.e(TAG, entity);
			try {
				switch (code) {
				case 1115:
					JSONObject jsonObject = new JSONObject(entity);
					if ("SUCCESS".equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						// totalCount only decides whether signItems is read; the loop runs over
						// the array's own length. With a count of zero an empty list is still
						// posted as message 1115.
						int count = jsonObject.getInt("totalCount");
						List<SignEntity> lists = new ArrayList<SignEntity>();
						if (count > 0) {
							JSONArray pointsList = jsonObject
									.getJSONArray("signItems");
							for (int i = 0; i < pointsList.length(); i++) {
								JSONObject object = (JSONObject) pointsList
										.getJSONObject(i);
								// optString yields an empty string for a missing key instead of
								// throwing, so an item with missing fields is still added.
								String date = object.optString("signDate");
								String point = object.optString("point");
								SignEntity signEntity = new SignEntity();
								signEntity.setSignDate(date);
								signEntity.setPoint(point);
								lists.add(signEntity);
							}

						}
						Message msg = handler.obtainMessage(
								1115, lists);
						msg.sendToTarget();
					}else {
						Message msg = handler.obtainMessage(4109);
						msg.obj = code;
						msg.sendToTarget();
					}

					break;

				// Replies with any other code are logged above but produce no handler message.
				default:
					break;
				}
			} catch (Exception e) {
				// A JSON error, such as a missing returnCode or totalCount, is only printed, and
				// the handler receives no message for that reply.
				e.printStackTrace();
			}

		}
	}

}
