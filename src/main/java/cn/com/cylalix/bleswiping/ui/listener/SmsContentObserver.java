/*
 * Reacts to SMS content changes by reading the newest inbox row and, if it is a received, unread
 * message with protocol 0, packing its number, body and sender name into an Sms. The Sms goes to
 * the handler given to the constructor as a message with what 257. That handler also dispatches
 * this observer's own callbacks. Rows that fail the filter are only logged.
 */
package cn.com.cylalix.bleswiping.ui.listener;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import cn.com.cylalix.bleswiping.ui.entity.Sms;
import cn.com.cylalix.bleswiping.ui.services.NotifyServiceHelper;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.Utils;

/**
 * 短信观察者
 */
public class SmsContentObserver extends ContentObserver {

	private static final String TAG = "SmsContentObserver_Logger";
	private Context mContext;
	private Handler mHandler;
	private long lastTime = 0L;

	public SmsContentObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Uri inBoxUri = Uri.parse("content://sms/inbox");
		// Sorting by date descending puts the latest message first, so a single moveToNext reads
		// the newest row; an empty inbox sends nothing.
		Cursor cursor = mContext.getContentResolver().query(inBoxUri, null,
				null, null, "date desc");
		Sms sms = new Sms();
		LogUtil.e(TAG, "当前短信onChange");
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					int isRead = cursor.getInt(cursor.getColumnIndex("read"));
					int protocol = cursor.getInt(cursor
							.getColumnIndex("protocol"));
					// 短信类型是接收 , 未读状态 , protocol为0
					if (type == 1 && isRead == 0 && protocol == 0) {
						String number = cursor.getString(cursor
								.getColumnIndex("address"));
						String body = cursor.getString(cursor
								.getColumnIndex("body"));
						String person = cursor.getString(cursor
								.getColumnIndex("person"));
						// 接收短信的时间
						long dateTime = cursor.getLong(cursor
								.getColumnIndex("date"));

						// 发送接到短信给设备
						if (Utils.isNull(person)) {
							// A row with no contact name is looked up in the phone book by number,
							// and if that also finds nothing the raw number becomes the name.
							person = NotifyServiceHelper
									.getContactNameFromPhoneBook(mContext,
											number);
							if (Utils.isNull(person))
								person = number;
						}
						// The Sms object travels as msg.obj of the handler message.
						sms.number = number;
						sms.person = person;
						sms.body = body;
						LogUtil.e(TAG, "短信时间" + dateTime);
						// 257: 短信消息
						mHandler.obtainMessage
						(257, sms)
								.sendToTarget();
					}
					// These logs run for every newest row, so after a rejected row the Sms fields
					// still hold their defaults.
					LogUtil.e(TAG, "number:" + sms.number);
					LogUtil.e(TAG, "person:" + sms.person);
					LogUtil.e(TAG, "body:" + sms.body);
					LogUtil.e(TAG, "type:" + type);
					LogUtil.e(TAG, "read:" + isRead);
					LogUtil.e(TAG, "protocol:" + protocol);
					super.onChange(selfChange);
				}
			}
		} catch (Exception e) {
			// A failure while reading columns is logged and swallowed, and the finally block still
			// closes the cursor.
			LogUtil.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
