/*
 * Runs one card top-up over a BLE card reader by alternating server round trips with card
 * commands. A caller builds the object, which caches the user entity and starts a worker
 * HandlerThread, then calls recharge or recharge_agin; these send a pre-recharge request through
 * RechargeManager, passing this object as the RequestListener. response() parses each server
 * reply, keeps the decrypted command in strAPDU and checkNo, and posts a message code to
 * m_Handler. handleMessage either sends the command to the card and wraps, MACs and encrypts the
 * card reply, or turns the code into a result for IRechargeListener. Every handler code from 1000
 * upward also calls CloseRecharge, which closes the card and stops the worker thread.
 */
package cn.com.cylalix.bleswiping.cards;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.com.cylalix.bleswiping.cards.entities.BleInfo;
import cn.com.cylalix.bleswiping.cards.entities.CardInfo;
import cn.com.cylalix.bleswiping.cards.entities.ECashEntity;
import cn.com.cylalix.bleswiping.cards.manager.CardManager;
import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.bleswiping.ui.entity.CardInstructEntity;
import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import cn.com.cylalix.bleswiping.ui.listener.RequestListener;
import cn.com.cylalix.bleswiping.ui.manager.RechargeManager;
import cn.com.cylalix.bleswiping.ui.manager.ServiceManager;
import cn.com.cylalix.bleswiping.ui.profile.BleProfile;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.NetworkUtil;
import cn.com.cylalix.bleswiping.utils.SecurityUtil;
import cn.com.cylalix.bleswiping.utils.SharePreferencesUtil;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值流程
 */

public class RechargeMain implements RequestListener {

	private static final String TAG = "RechargeMain";
	private Object m_objDevice = null;
	private Context context;
	/**
	 * Amount passed unchanged to preRecharge and to CardManager.getEcashRecharge; the "0" only
	 * lasts until a constructor overwrites it.
	 */
	private String transAmt = "0";
	/**
	 * Card state supplied by the caller. The values 3 and 5 make recharge_agin compare write
	 * records on the card instead of starting a new pre-recharge, and make recharge only log.
	 */
	private int status = 0;
	/**
	 * Passed to CompareRecords in recharge_agin.
	 */
	private String transTime;
	private UserEntity mUserEntity;
	/**
	 * Set only in recharge and recharge_agin, and called from every handler path, so one of those
	 * methods must run before any reply arrives.
	 */
	private IRechargeListener listener;
	/**
	 * Command list given to CardManager.getInstance(list); the first constructor leaves it null.
	 */
	private List<CardInstructEntity> mCardList;
	private RechargeManager manager;
	/**
	 * Account passed to the server without checks; for comCode 2300 it also fills the
	 * card-app-info slot of manager.Recharge.
	 */
	private String cardNo;

	/**
	 * Holds the CompareRecords result from recharge_agin and is otherwise empty; it is sent in
	 * every manager.Recharge call.
	 */
	String apdurecord = "";

	/**
	 * Decrypted command text from the latest server reply. For comCode 5500 and 1100 it holds two
	 * parts separated by '#'.
	 */
	String strAPDU = "";

	/**
	 * These three are filled only for comCode 2300, from optional keys of the 3003 reply, and take
	 * the last three slots of manager.Recharge.
	 */
	String randomNo = "";
	String tradeDate = "";
	String file8D = "";
	/**
	 * Read from the 3003 success reply and passed with the device address to every later
	 * SecurityUtil.crypt call, so that reply must come before message 0, 1 or 1015.
	 */
	String checkNo = "";

	/**
	 * Field initializers, m_Handler included, run before this body, so m_Handler is bound to the
	 * looper of the constructing thread. This form leaves mCardList, mCardInfo and mCardAppInfo
	 * null, so message 0 reads card info from the card for the comCodes that need it.
	 */
	public RechargeMain(Context context, String posComCode, String oderCode,
			String transAmt, int status, String transTime) {

		this.context = context;
		this.comCode = posComCode;
		this.orderCode = oderCode;
		this.transAmt = transAmt;
		this.status = status;
		this.transTime = transTime;

		SharePreferencesUtil mgSharePre = new SharePreferencesUtil(context);

		// The token and user name of this entity go into every server request; a null entity makes
		// the request paths throw and end as result 1000.
		mUserEntity = (UserEntity) mgSharePre
				.getSharePreferences(UserEntity.class);

		LogUtil.e(TAG, "start-----StartRecharge-----time-----"
				+ System.currentTimeMillis());
		// Stores the card comCode in preferences under the key "comCode".
		SharedPreferencesTools.setPreferenceValue(context, "comCode",
				posComCode);

		manager = new RechargeManager(context);
		// The worker thread starts before the preference reset and the BleProfile load below;
		// CloseRecharge later quits it.
		StartRecharge();

		// Clears any packaged card reply stored under "apduresult" by case 1; "apduresult1" is not
		// reset here.
		SharedPreferencesTools.setPreferenceValue(context, "apduresult", "");
		mApduResults = null;
		// This field is read only by recharge_agin to choose the card-open call; handleMessage
		// reads its own copy from preferences.
		bleProfile = (BleProfile) SharePreferencesUtil.getSharePreferences(
				BleProfile.class, context);
	}

	private BleProfile bleProfile;
	String mCardInfo;
	String mCardAppInfo;

	/**
	 * Same setup as the first constructor, plus card info strings the caller already holds.
	 * Message 0 keeps them only when the stored BleInfo also has a CardInfo for this comCode with
	 * the matching value set.
	 */
	public RechargeMain(Context context, String comCode, String orderCode,
			String transAmt, int status, String transTime, String mCardInfo,
			String mCardAppInfo, List<CardInstructEntity> list) {

		this.context = context;
		this.comCode = comCode;
		this.orderCode = orderCode;
		this.transAmt = transAmt;
		this.status = status;
		this.transTime = transTime;
		this.mCardInfo = mCardInfo;
		this.mCardAppInfo = mCardAppInfo;
		this.mCardList = list;

		SharePreferencesUtil mgSharePre = new SharePreferencesUtil(context);

		mUserEntity = (UserEntity) mgSharePre
				.getSharePreferences(UserEntity.class);

		LogUtil.e(TAG, "start-----StartRecharge-----time-----"
				+ System.currentTimeMillis());
		SharedPreferencesTools.setPreferenceValue(context, "comCode", comCode);

		manager = new RechargeManager(context);
		StartRecharge();

		SharedPreferencesTools.setPreferenceValue(context, "apduresult", "");
		mApduResults = null;
		bleProfile = (BleProfile) SharePreferencesUtil.getSharePreferences(
				BleProfile.class, context);
	}

	/**
	 * Same setup with a command list but no card info strings, so message 0 reads both from the
	 * card.
	 */
	public RechargeMain(Context context, String comCode, String orderCode,
			String transAmt, int status, String transTime,
			List<CardInstructEntity> list) {

		this.context = context;
		this.comCode = comCode;
		this.orderCode = orderCode;
		this.transAmt = transAmt;
		this.status = status;
		this.transTime = transTime;
		this.mCardList = list;

		SharePreferencesUtil mgSharePre = new SharePreferencesUtil(context);

		mUserEntity = (UserEntity) mgSharePre
				.getSharePreferences(UserEntity.class);

		LogUtil.e(TAG, "start-----StartRecharge-----time-----"
				+ System.currentTimeMillis());
		SharedPreferencesTools.setPreferenceValue(context, "comCode", comCode);

		manager = new RechargeManager(context);
		StartRecharge();

		SharedPreferencesTools.setPreferenceValue(context, "apduresult", "");
		mApduResults = null;
		bleProfile = (BleProfile) SharePreferencesUtil.getSharePreferences(
				BleProfile.class, context);
	}

	/**
	 * 充值开始调用recharge(IRechargeListener listener)
	 * 
	 * @param listener
	 *            充值回调，回调信息见{@link RechargeMain}
	 * @param cardNo
	 *            卡账号，传入不作校验
	 */
	public void recharge(IRechargeListener listener, String cardNo) {
		// Only starts the flow. Every outcome here is posted to m_Handler, so the listener is
		// called later on the handler's looper and never before this method returns.
		try {
			this.listener = listener;
			this.cardNo = cardNo;

			// 22 is the only BLE state accepted; any other value posts 2011, which closes the flow
			// and reports 2011.
			if (ServiceManager.getBleState() != 22) {
				LogUtil.e(TAG, "Ble-----null");
				m_Handler
						.sendEmptyMessage(2011);
				return;
			}

			String token = mUserEntity.getToken();
			String UserName = mUserEntity.getUserName();
			// States 3 and 5 are handled by recharge_agin; here they only log and send no request.
			if (status == 3 || status == 5) {
				LogUtil.e(TAG, "Ble-----tryagin2");
			} else {

				// Cards other than 2300 need a network check before preRecharge; without network,
				// 1003 is posted.
				if (!comCode
						.equalsIgnoreCase("2300")) {
					if (NetworkUtil.checkNet(context)) {
						LogUtil.e(TAG, "Rechager-----NO.1");
						manager.preRecharge(this, comCode, UserName, transAmt,
								token, mTagFile, mGPO, orderCode);
					} else {
						LogUtil.e(TAG, "WIFI-----null");
						m_Handler.sendEmptyMessage(1003);
					}

				} else if (comCode
						.equalsIgnoreCase("2300")) {
					// For 2300 the amount and the two card values come from getEcashRecharge. A
					// null result posts 2003; otherwise Emoney is kept for the later
					// manager.Recharge call.
					ECashEntity eCashEntity = CardManager.getInstance()
							.getEcashRecharge(context, comCode, transAmt);

					if (eCashEntity == null) {
						m_Handler
								.sendEmptyMessage(2003);
					} else {
						Emoney = eCashEntity.getMoney();
						manager.preRecharge(this, comCode, UserName, transAmt,
								token, eCashEntity.getsGAC(),
								eCashEntity.getsGPO(), orderCode);
					}

				}

			}
		} catch (Exception e) {
			// Any exception in this path ends the flow with result 1000.
			e.printStackTrace();
			m_Handler.sendEmptyMessage(1000);
		}

	}

	/**
	 * 重新充值，卡片状态为3或5时先进行写卡记录比对
	 * 
	 * @param listener
	 *            充值回调，回调信息见{@link RechargeMain}
	 * @param cardNo
	 *            卡账号，传入不作校验
	 */
	public void recharge_agin(IRechargeListener listener, String cardNo) {
		// Same entry checks and pre-recharge as recharge. States 3 and 5 differ: the card's write
		// records are compared first.
		try {
			this.listener = listener;
			this.cardNo = cardNo;

			if (ServiceManager.getBleState() != 22) {
				LogUtil.e(TAG, "Ble-----DISCONNET");
				m_Handler
						.sendEmptyMessage(2011);
				return;
			}

			String token = mUserEntity.getToken();
			String UserName = mUserEntity.getUserName();

			if (status != 3 && status != 5) {

				if (!comCode
						.equalsIgnoreCase("2300")) {
					if (NetworkUtil.checkNet(context)) {
						Log.e(TAG, "Rechager-----NO.1");
						manager.preRecharge(this, comCode, UserName, transAmt,
								token, mTagFile, mGPO, orderCode);
					} else {
						m_Handler.sendEmptyMessage(1003);
					}

				} else {
					ECashEntity eCashEntity = CardManager.getInstance()
							.getEcashRecharge(context, comCode, transAmt);

					if (eCashEntity == null) {
						m_Handler
								.sendEmptyMessage(2003);
					} else {
						Emoney = eCashEntity.getMoney();
						manager.preRecharge(this, comCode, UserName, transAmt,
								token, eCashEntity.getsGAC(),
								eCashEntity.getsGPO(), orderCode);
					}
				}
			} else {
				LogUtil.e(TAG, "Ble-----tryagin2");
				// Reader type 1 uses openCard and any other type uses XRZopenCard; message 0 makes
				// the same choice.
				if (bleProfile.getBleType() == 1)

				{
					ApduHelper.getInstance().openCard();
				} else {
					ApduHelper.getInstance().XRZopenCard();
				}
				// The comparison uses this comCode and transTime, and the card is closed again
				// before the result is checked.
				apdurecord = CardManager.getInstance(mCardList)
						.CompareRecords(comCode, transTime);
				ApduHelper.getInstance().closeCard();

				// A null comparison posts 2001, which reaches the listener as 2002. A value stays
				// in apdurecord, and message 8 then repeats the pre-recharge request.
				if (apdurecord == null) {
					m_Handler.sendEmptyMessage(2001);
				} else {
					m_Handler.sendEmptyMessage(8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			m_Handler.sendEmptyMessage(1000);
		}

	}

	private String comCode;
	private String orderCode;

	private String mApduResults;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	String mReverse1 = null;
	String mReverse2 = null;
	String mReverse3 = null;
	String mTagFile = null;
	String mGPO = null;

	/**
	 * Codes 0, 1 and 8 are working steps posted from response() and recharge_agin; every code from
	 * 1000 up ends the flow. The no-argument Handler constructor binds it to the creating thread's
	 * looper, so the card I/O in cases 0 and 1 runs on that thread.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Posted after a successful 3003 reply. It runs strAPDU against the card, gathers card
			// data for the comCode, then packages the reply and sends it with manager.Recharge.
			case 0:

				LogUtil.e(TAG, "ble-----pre_recharge----time---"
						+ System.currentTimeMillis());

				// This local copy shadows the bleProfile field; its address is also used below to
				// encrypt the reply.
				BleProfile bleProfile = (BleProfile) SharePreferencesUtil
						.getSharePreferences(BleProfile.class, context);

				if ((bleProfile.getBleType() == 1))

				{
					ApduHelper.getInstance().openCard();
				} else {
					ApduHelper.getInstance().XRZopenCard();
				}

				BleInfo bleInfo = (BleInfo) SharePreferencesUtil
						.getSharePreferences(BleInfo.class, context);
				// cardInfo only decides whether mCardInfo and mCardAppInfo must be re-read; its
				// contents are never copied into them.
				CardInfo cardInfo = FindCardInfo(bleInfo, comCode);

				String mApduResult = null;

				// Each comCode branch sets mApduResult. A comCode not listed leaves it null, which
				// is caught by the 1002 check after the branches.
				if (comCode.equalsIgnoreCase("2300")) {
					if (comCode
							.equalsIgnoreCase("2300")) {
						mApduResult = CardManager.getInstance().SendApdu(
								strAPDU);
					}
				} else if (comCode
						.equalsIgnoreCase("3300")) {

					// Re-reads from the card when there is no stored entry for this comCode, the
					// entry lacks the value, or no value came from the constructor. Only when both
					// the stored value and the constructor value are present is the read skipped.
					if (cardInfo == null || cardInfo.getCardInfo() == null
							|| mCardInfo == null) {
						mCardInfo = CardManager.getInstance(mCardList)
								.getCardInfo(comCode);
					}
					if (cardInfo == null || cardInfo.getCardAppInfo() == null
							|| mCardAppInfo == null) {
						mCardAppInfo = CardManager.getInstance(mCardList)
								.getCardAppInfo(comCode);
					}
					mApduResult = CardManager.getInstance().SendApdu(strAPDU);

				} else if (comCode
						.equalsIgnoreCase("6100")) {
					if (cardInfo == null || cardInfo.getCardInfo() == null
							|| mCardInfo == null) {
						mCardInfo = CardManager.getInstance(mCardList)
								.getCardInfo(comCode);
					}
					if (cardInfo == null || cardInfo.getCardAppInfo() == null
							|| mCardAppInfo == null) {
						mCardAppInfo = CardManager.getInstance(mCardList)
								.getCardAppInfo(comCode);
					}

					mApduResult = CardManager.getInstance().SendApdu(strAPDU);

				} else if (comCode
						.equalsIgnoreCase("3610")) {
					if (cardInfo == null || cardInfo.getCardInfo() == null
							|| mCardInfo == null) {
						mCardInfo = CardManager.getInstance(mCardList)
								.getCardInfo(comCode);
					}
					if (cardInfo == null || cardInfo.getCardAppInfo() == null
							|| mCardAppInfo == null) {
						mCardAppInfo = CardManager.getInstance(mCardList)
								.getCardAppInfo(comCode);
					}
					mApduResult = CardManager.getInstance().SendApdu(strAPDU);
				}
				else if (comCode
						.equalsIgnoreCase("213000")) {
					if (cardInfo == null || cardInfo.getCardInfo() == null
							|| mCardInfo == null) {
						mCardInfo = CardManager.getInstance(mCardList)
								.getCardInfo(comCode);
					}
					if (cardInfo == null || cardInfo.getCardAppInfo() == null
							|| mCardAppInfo == null) {
						mCardAppInfo = CardManager.getInstance(mCardList)
								.getCardAppInfo(comCode);
					}
					mApduResult = CardManager.getInstance().SendApdu(strAPDU);
				} else if (comCode
						.equalsIgnoreCase("5500")) {
					// For 5500 the card info slot is sent as null and only the app info is used.
					mCardInfo = null;
					if (cardInfo == null || cardInfo.getCardAppInfo() == null
							|| mCardAppInfo == null) {
						mCardAppInfo = CardManager.getInstance(mCardList)
								.getCardAppInfo(comCode);
					}

					// A fixed command chain is sent first and its reply is kept in mReverse1 for
					// the server. A null reply or missing app info reports 1002 straight to the
					// listener, without CloseRecharge.
					mReverse1 = CardManager.getInstance().SendApdu(
							"00a40000021001|00a40000021101|00b201c417");
					LogUtil.e(TAG, "mReverse1:" + mReverse1);

					if (mReverse1 == null || mCardAppInfo == null) {
						listener.RechargeResponse(1002);
						return;
					}

					LogUtil.e(TAG, "mCardAppInfo:" + mCardAppInfo);
					// Characters 16 to 31 of the app info are taken and XORed with a block of
					// eight 0xFF bytes. The command appends the original text followed by the hex
					// of the XOR result.
					String strTmp = mCardAppInfo.substring(16, 32);
					byte[] mByte = new byte[8];
					mByte[0] = (byte) 0xff;
					mByte[1] = (byte) 0xff;
					mByte[2] = (byte) 0xff;
					mByte[3] = (byte) 0xff;
					mByte[4] = (byte) 0xff;
					mByte[5] = (byte) 0xff;
					mByte[6] = (byte) 0xff;
					mByte[7] = (byte) 0xff;
					byte[] strTmpX0r = ConvertUtil.Xor(
							ConvertUtil.strToBytes(strTmp), mByte);
					String strApdu = "00a40000021001|0088000010" + strTmp
							+ ConvertUtil.bytesToHex(strTmpX0r);

					// The reply is kept in mReverse2; a null reply ends with 1002 as above.
					mReverse2 = CardManager.getInstance().SendApdu(strApdu);

					if (mReverse2 == null) {
						listener.RechargeResponse(1002);
						return;
					}

					if (!comCode
							.equalsIgnoreCase("5500")) {
						mApduResult = CardManager.getInstance().SendApdu(
								strAPDU);
					} else {
						// strAPDU must contain '#'. The part before it is sent first and its reply
						// kept in mReverse3; the part after it gives mApduResult. Without '#' the
						// substring calls throw.
						String str1 = strAPDU.substring(0,
								strAPDU.indexOf("#"));
						LogUtil.e(TAG, "str1:" + str1);
						mReverse3 = CardManager.getInstance().SendApdu(str1);

						str1 = strAPDU.substring(strAPDU.indexOf("#") + 1,
								strAPDU.length());
						LogUtil.e(TAG, "str2:" + str1);
						mApduResult = CardManager.getInstance()
								.SendApdu(str1);
					}
					if (mApduResult == null) {
						listener.RechargeResponse(1002);
						return;
					}
				} else if (comCode
						.equalsIgnoreCase("1100")) {

					if (cardInfo == null || cardInfo.getCardInfo() == null
							|| mCardInfo == null) {
						mCardInfo = CardManager.getInstance(mCardList)
								.getCardInfo(comCode);
					}
					if (cardInfo == null || cardInfo.getCardAppInfo() == null
							|| mCardAppInfo == null) {
						mCardAppInfo = CardManager.getInstance(mCardList)
								.getCardAppInfo(comCode);
					}

					// SendApdu1 is used so the status word can be checked as well as the data.
					ApduResponse response = CardManager.getInstance()
							.SendApdu1("00a4040009a00000000386980701|00b201c400");

					if (response == null) {
						listener.RechargeResponse(1002);
						return;
					}
					if (response.getSw() == 0x6a83) { // 记录不存在
						// A zero-filled placeholder keeps mReverse1 non-null so the flow
						// continues.
						mReverse1 = "00000000000000000000000000000000000000";
					} else {
						mReverse1 = ConvertUtil.bytesToHex(response.getApdu());
					}

					LogUtil.e(TAG, "mReverse1:" + mReverse1);

					if (mReverse1 == null || mCardAppInfo == null) {
						listener.RechargeResponse(1002);
						return;
					}

					// Same '#' split as 5500, but the first reply goes to mReverse2 with 9000
					// appended, and mReverse3 keeps its earlier value.
					String str1 = strAPDU
							.substring(0, strAPDU.indexOf("#"));
					LogUtil.e(TAG, "str1:" + str1);
					mReverse2 = CardManager.getInstance().SendApdu(str1)
							+ "9000";

					str1 = strAPDU.substring(strAPDU.indexOf("#") + 1,
							strAPDU.length());
					LogUtil.e(TAG, "str2:" + str1);
					mApduResult = CardManager.getInstance().SendApdu(str1);
					if (mApduResult == null) {
						listener.RechargeResponse(1002);
						return;
					}
				}

				// This check covers every branch, unlisted comCodes included, and also reports
				// without CloseRecharge.
				if (mApduResult == null) {
					listener.RechargeResponse(1002);
					return;
				}
				// Packaging shared with cases 1 and 1015. The reply is converted with ASCIIToHex
				// and prefixed with the byte-count tag from packegeApduResult (6 hex characters
				// give a count of 3). The first eight characters of desecb over the padding80 form
				// become the MAC. The tagged text then goes through crypt with flag 0, and the MAC
				// is appended.
				mApduResult = ConvertUtil.ASCIIToHex(mApduResult);

				String len = packegeApduResult(mApduResult);

				mApduResult = len + mApduResult;
				String mac = SecurityUtil.desecb("0000000000000000",
						SecurityUtil.padding80(mApduResult), 0).substring(0, 8);

				LogUtil.e(TAG, "mac" + mac);
				mApduResult = SecurityUtil.crypt(bleProfile.getAddr(), checkNo,
						mApduResult, 0) + mac;

				LogUtil.e(TAG, "mApduResult1:" + mApduResult);

				// The network is checked only just before sending; without it, 1004 is reported
				// directly.
				if (NetworkUtil.checkNet(context)) {

					if (!comCode
							.equalsIgnoreCase("2300")) {
						// Non-2300 cards send card info, app info, the compare record and the
						// three mReverse values.
						manager.Recharge(RechargeMain.this, orderCode, cardNo,
								mCardInfo, mCardAppInfo,
								"00000000000000000000000000000000",
								mApduResult, mUserEntity.getUserName(),
								mUserEntity.getToken(), apdurecord, mReverse1,
								mReverse2, mReverse3);
					} else {

						// For 2300 the same slots carry Emoney, cardNo, randomNo, tradeDate and
						// file8D instead.
						manager.Recharge(RechargeMain.this, orderCode, cardNo,
								Emoney, cardNo,
								"00000000000000000000000000000000",
								mApduResult, mUserEntity.getUserName(),
								mUserEntity.getToken(), apdurecord, randomNo,
								tradeDate, file8D);
					}
				} else {
					listener.RechargeResponse(1004);
					return;
				}
				break;
			// Posted after a successful 3004 reply. It sends the new strAPDU and stores the
			// packaged reply in preferences under "apduresult" rather than sending it to the
			// server. The 1014 reported here goes straight to the listener, without CloseRecharge.
			case 1:
				LogUtil.e(TAG, "ble-----recharge----time---"
						+ System.currentTimeMillis());
				// An empty command reports 2009 directly.
				if (strAPDU.equals("")) {
					listener.RechargeResponse(2009);
				} else {
					ApduResponse response = CardManager.getInstance()
							.SendApdu1(strAPDU);// 发送指令
					if (response == null) {
						listener.RechargeResponse(1013);
						return;
					}
					// The reply bytes are turned into text with bytesToHexString, then packaged
					// the same way as in case 0.
					mApduResults = ConvertUtil.bytesToHexString(response
							.getApdu());
					mApduResults = ConvertUtil.ASCIIToHex(mApduResults);
					String len1 = packegeApduResult(mApduResults);

					BleProfile bleProfile1 = (BleProfile) SharePreferencesUtil
							.getSharePreferences(BleProfile.class, context);
					mApduResults = len1 + mApduResults;
					String mac1 = SecurityUtil.desecb("0000000000000000",
							SecurityUtil.padding80(mApduResults), 0).substring(0,
							8);
					mApduResults = SecurityUtil.crypt(bleProfile1.getAddr(),
							checkNo, mApduResults, 0) + mac1;
					SharedPreferencesTools.setPreferenceValue(context,
							"apduresult", mApduResults);
					listener.RechargeResponse(1014);
				}
				break;
			// Posted by recharge_agin after a successful record comparison. It repeats the
			// pre-recharge request of recharge, without its network check, and keeps apdurecord
			// for the later manager.Recharge call.
			case 8:
				String token = mUserEntity.getToken();

				String UserName = mUserEntity.getUserName();

				if (!comCode
						.equalsIgnoreCase("2300")) {
					manager.preRecharge(RechargeMain.this, comCode, UserName,
							transAmt, token, mTagFile, mGPO, orderCode);
				} else
					if (comCode
							.equalsIgnoreCase("2300")) {
					ECashEntity eCashEntity = CardManager.getInstance()
							.getEcashRecharge(context, comCode, transAmt);

					if (eCashEntity == null) {
						CloseRecharge();
						listener.RechargeResponse(2003);
					} else {
						Emoney = eCashEntity.getMoney();
						manager.preRecharge(RechargeMain.this, comCode,
								UserName, transAmt, token,
								eCashEntity.getsGAC(), eCashEntity.getsGPO(),
								orderCode);

					}

				}

				break;
			// From here on every code ends the flow. 1003, 1004 and 1005 notify the listener
			// before CloseRecharge; the others close first.
			case 1000:
				CloseRecharge();
				listener.RechargeResponse(1000);
				break;
			case 1001:
				CloseRecharge();
				listener.RechargeResponse(1001);
				break;
			case 1002:
				CloseRecharge();
				listener.RechargeResponse(1002);
				break;
			case 1003:
				listener.RechargeResponse(1003);
				CloseRecharge();
				break;
			case 1004:
				listener.RechargeResponse(1004);
				CloseRecharge();
				break;
			case 1005:
				listener.RechargeResponse(1005);
				CloseRecharge();
				break;
			case 1006:
				CloseRecharge();
				listener.RechargeResponse(1006);
				break;
			case 1007:
				CloseRecharge();
				listener.RechargeResponse(1007);
				break;
			case 1008:
				CloseRecharge();
				listener.RechargeResponse(1008);
				break;
			case 1009:
				CloseRecharge();
				listener.RechargeResponse(1009);
				break;
			case 1010:
				CloseRecharge();
				listener.RechargeResponse(1010);
				break;
			case 1011:
				CloseRecharge();
				listener.RechargeResponse(1011);
				break;
			case 1012:
				CloseRecharge();
				listener.RechargeResponse(1012);
				break;
			case 1013:
				CloseRecharge();
				listener.RechargeResponse(1013);
				break;
			case 1014:
				CloseRecharge();
				listener.RechargeResponse(1014);
				break;
			// Posted for NOGIVEMAC. It closes the flow, packages the literal text noWriteCard the
			// way case 0 packages a card reply, and stores it under "apduresult1" before reporting
			// 1015.
			case 1015:
				CloseRecharge();
				mApduResults = "noWriteCard";
				mApduResults = ConvertUtil.ASCIIToHex(mApduResults);
				LogUtil.e(TAG, "mApduResults1111" + mApduResults);
				String len1 = packegeApduResult(mApduResults);
				mApduResults = len1 + mApduResults;
				BleProfile bleProfile1 = (BleProfile) SharePreferencesUtil
						.getSharePreferences(BleProfile.class, context);
				String mac1 = SecurityUtil.desecb("0000000000000000",
						SecurityUtil.padding80(mApduResults), 0)
						.substring(0, 8);
				mApduResults = SecurityUtil.crypt(bleProfile1.getAddr(),
						checkNo, mApduResults, 0) + mac1;
				LogUtil.e(TAG, "mApduResults----mac" + mApduResults);
				SharedPreferencesTools.setPreferenceValue(context,
						"apduresult1", mApduResults);
				listener.RechargeResponse(1015);
				break;
			// Message 2001 from recharge_agin is reported as 2002.
			case 2001:
				CloseRecharge();
				listener.RechargeResponse(2002);
				break;
			case 2002:
				CloseRecharge();
				listener.RechargeResponse(2002);
				break;
			case 2003:
				CloseRecharge();
				listener.RechargeResponse(2003);
				break;
			case 2005:
				CloseRecharge();
				listener.RechargeResponse(2005);
				break;
			case 2006:
				CloseRecharge();
				listener.RechargeResponse(2006);
				break;
			case 2007:
				CloseRecharge();
				listener.RechargeResponse(2007);
				break;
			case 2008:
				CloseRecharge();
				listener.RechargeResponse(2008);
				break;
			case 2009:
				CloseRecharge();
				listener.RechargeResponse(2009);
				break;
			case 2010:
				CloseRecharge();
				listener.RechargeResponse(2010);
				break;
			case 2011:
				Log.e(TAG, "BLE_DISCONNET");
				CloseRecharge();
				listener.RechargeResponse(2011);
				break;
			case 2012:
				CloseRecharge();
				listener.RechargeResponse(2012);
				break;
			case 2013:
				CloseRecharge();
				listener.RechargeResponse(2013);
				break;
			case 2014:
				CloseRecharge();
				listener.RechargeResponse(2014);
				break;
			// Success of the 3005 reply.
			case 9000:
				Log.e(TAG, "start-----Recharge_sucess-----time-----"
						+ System.currentTimeMillis());
				CloseRecharge();

				listener.RechargeResponse(9000);
				break;

			}
		}

	};

	/**
	 * Money value from getEcashRecharge for 2300, sent to manager.Recharge in place of card info.
	 */
	private String Emoney = "";

	/**
	 * Creates a fresh worker thread and its Handler. Each constructor calls it once, and
	 * CloseRecharge quits the looper it starts.
	 */
	public void StartRecharge() {
		mHandlerThread = new HandlerThread("StartRecharge");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * 关闭读卡流程，与{@link #StartRecharge}成对调用
	 */
	public void CloseRecharge() {
		// Closes the card, drops pending work on the worker handler and quits its looper. Clearing
		// mHandlerThread makes later calls skip the quit, while closeCard and
		// removeCallbacksAndMessages still run each time. An exception posts 1000, whose handler
		// calls this method again.
		try {
			ApduHelper.getInstance().closeCard();
			mHandler.removeCallbacksAndMessages(null);
			if (mHandlerThread != null) {
				mHandlerThread.getLooper().quit();
				mHandlerThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			m_Handler.sendEmptyMessage(1000);
		}

	}

	/**
	 * 从服务端返回内容,可根据code不同自行处理更新交易流程
	 */
	@Override
	public void response(int code, String contet) {
		// Handles the replies to requests made with this object as listener. Only codes 3003, 3004
		// and 3005 lead to action, and each outcome is posted to m_Handler rather than handled
		// here.
		try {
			// No content: 3004 posts 1004 and 3003 posts 1003; other codes are ignored.
			if (contet == null) {

				if (code == 3004) {
					LogUtil.e(TAG,
							"Service_response-----3004_norespone----send_noWriteCard");
					m_Handler
							.sendEmptyMessage(1004);
				} else if (code == 3003) {
					LogUtil.e(TAG, "Service_response-----timeout");
					m_Handler.sendEmptyMessage(1003);
				}
				return;
			} else {
				LogUtil.e(TAG, "Service_response-----" + code + ":" + contet);
				// A reply that is not valid JSON, or that lacks returnCode, throws and ends as
				// 1000 through the outer catch.
				JSONObject jsonObject = new JSONObject(contet);

				switch (code) {
				case 3003:
					if ("SUCCESS"
							.equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						// checkNo is stored before the decrypt below, since that call and every
						// later crypt call use it.
						checkNo = jsonObject.getString("checkNo");

						strAPDU = jsonObject.getString("apdu");

						BleProfile bleProfile = (BleProfile) SharePreferencesUtil
								.getSharePreferences(BleProfile.class, context);
						// Flag 1 is applied to the server's apdu and flag 0 to outgoing replies.
						// The output is a length-prefixed hex frame, which getApdu unwraps.
						String mCrypt = SecurityUtil.crypt(
								bleProfile.getAddr(), checkNo, strAPDU, 1);

						strAPDU = getApdu(mCrypt);

						LogUtil.e(TAG, "strAPDU-----" + strAPDU);
						if (comCode
								.equalsIgnoreCase("2300")) {
							// The has() checks make these keys optional; a missing key leaves the
							// previous value.
							if (jsonObject.has("randomNo")) {
								randomNo = jsonObject.getString("randomNo");
							}

							if (jsonObject.has("tradeDate")) {
								tradeDate = jsonObject.getString("tradeDate");
							}
							if (jsonObject.has("file8D")) {
								file8D = jsonObject.getString("file8D");
							}
						}

						// Only at this point does the card step start.
						m_Handler.sendEmptyMessage(0);

					} else if ("COMCODE_NOT_EXIST"
							.equalsIgnoreCase(jsonObject.getString("returnCode"))) {
						m_Handler.sendEmptyMessage(1006);
					} else {
						m_Handler.sendEmptyMessage(2008);
					}
					break;
				case 3004:
					// This inner catch turns a missing key into 1000, the same result as the outer
					// catch.
					try {
						LogUtil.e(TAG,
								"code:TYPE_RECHARGE-----"
										+ jsonObject.getString("returnCode"));
						if ("SUCCESS"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							// Reuses the checkNo from the 3003 reply; no new one is read here.
							strAPDU = jsonObject.getString("apdu");
							BleProfile bleProfile = (BleProfile) SharePreferencesUtil
									.getSharePreferences(BleProfile.class,
											context);
							String mCrypt = SecurityUtil.crypt(
									bleProfile.getAddr(), checkNo, strAPDU, 1);

							strAPDU = getApdu(mCrypt);

							LogUtil.e(TAG, "strAPDU2-----" + strAPDU);
							// Message 1 sends this second command to the card.
							m_Handler.sendEmptyMessage(1);

						} else if ("ORDERSTATESUCCESS"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(2013);
						} else if ("NOGIVEMAC"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {

							m_Handler.sendEmptyMessage(1015);

						} else if ("COMCODE_NOT_EXIST"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(1006);
						} else if ("PARAMS_ERROR"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(1007);
						} else if ("POSP_QC_ERROR"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(1008);
						} else if ("ORDERSTATEERROR"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(2009);
						} else if ("ORDER_CARD_ERROR"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(1009);
						} else if ("WRITECARDNOSURERECORDERROR"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(2012);
						} else if ("RESETFAIL"
								.equalsIgnoreCase(jsonObject
										.getString("returnCode"))) {
							m_Handler.sendEmptyMessage(2014);
						} else { // 其他错误
							// ORDERSTATEERROR and any unknown code both give 2009.
							m_Handler.sendEmptyMessage(2009);
						}
					} catch (JSONException e) {
						m_Handler.sendEmptyMessage(1000);
					}

					break;
				// Final outcome: SUCCESS posts 9000, each known error posts its own code, and
				// anything else posts 2010.
				case 3005:
					Log.e(TAG,
							"code:" + jsonObject.getString("returnCode"));
					if ("SUCCESS"
							.equalsIgnoreCase(jsonObject
									.getString("returnCode"))) {
						m_Handler.sendEmptyMessage(9000);
					} else if ("NWCARD_ERROR"
							.equalsIgnoreCase(jsonObject
									.getString("returnCode"))) {
						m_Handler.sendEmptyMessage(2006);
					} else if ("COMCODE_NOT_EXIST"
							.equalsIgnoreCase(jsonObject
									.getString("returnCode"))) {
						m_Handler.sendEmptyMessage(1006);
					} else if ("POSP_QC_ERROR"
							.equalsIgnoreCase(jsonObject
									.getString("returnCode"))) {
						m_Handler.sendEmptyMessage(1008);
					} else if ("PARAMS_ERROR"
							.equalsIgnoreCase(jsonObject
									.getString("returnCode"))) {
						m_Handler.sendEmptyMessage(1007);
					} else if ("TRYAGAIN"
							.equalsIgnoreCase(jsonObject
									.getString("returnCode"))) { // 再次尝试支付
						m_Handler.sendEmptyMessage(1010);
					} else if ("FILEANDREFUND"
							.equalsIgnoreCase(jsonObject
									.getString("returnCode"))) {
						m_Handler.sendEmptyMessage(1011);
					} else { // 其他错误
						m_Handler.sendEmptyMessage(2010);
					}
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			m_Handler.sendEmptyMessage(1000);
		}
	}

	/**
	 * Finds the stored card entry for comCode, compared case-insensitively, in the BleInfo read
	 * from preferences. Returns the first match, or null when BleInfo, its list holder or the list
	 * is missing, or when nothing matches.
	 */
	private CardInfo FindCardInfo(BleInfo bleInfo, String comCode) {
		if (bleInfo == null) {
			return null;
		}
		if (bleInfo.getCardInfoList() == null) {
			return null;
		}
		if (bleInfo.getCardInfoList().getCardInfos() != null) {
			List<CardInfo> mCardInfoList = bleInfo.getCardInfoList()
					.getCardInfos();
			for (CardInfo mCardInfo : mCardInfoList) {
				if (mCardInfo.getComCode().equalsIgnoreCase(comCode)) {
					return mCardInfo;
				}
			}
		}
		return null;
	}

	// 解析LV格式数据：前4位为十六进制字节长度，其后为对应长度的内容
	private String getApdu(String mAsc) {
		// A null decrypt result gives null. For example, "0003414243" has the length field 0003,
		// so 3 × 2 = 6 hex characters, "414243", go to hexToASCII and anything after them is
		// ignored. A shorter input throws, which response turns into 1000.
		if (mAsc == null) {
			return null;
		}
		String str = mAsc.substring(0, 4);
		int len = Integer.valueOf(str, 16);
		len = len * 2;
		String Apdu = ConvertUtil.hexToASCII(mAsc.substring(4, 4 + len));
		return Apdu;
	}

	private String packegeApduResult(String data) {
		// The byte count is half the hex length, and an odd length is rounded down.
		int len = data.length() / 2;
		String mTag = ConvertUtil.bytesToHex(ConvertUtil.intToBytes(len))
				.toUpperCase();
		LogUtil.e(TAG, "data" + data);
		LogUtil.e(TAG, "mTag" + mTag);
		// The bound re-reads mTag.length() as the tag grows. For a two-character tag such as "1A",
		// the loop runs for i=0 (0 <= 2) and i=1 (1 <= 1), giving "001A".
		for (int i = 0; i <= 4 - mTag.length(); i++) {
			mTag = "0" + mTag;
		}
		LogUtil.e(TAG, "mTag1" + mTag);
		return mTag;
	}
}
