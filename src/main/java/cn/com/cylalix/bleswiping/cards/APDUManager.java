/*
 * Drives a card through a BleISO7816 device: it connects and disconnects, looks up per-city
 * command strings by section in the "city_new" ini file, turns them into byte commands, sends
 * them, and parses the replies. Results go to an APDUListener with an operation code: 1 for
 * balance and transit records, 2 for recharge setup, 3 for recharge, 4 for e-cash, 6 for record
 * comparison and 7 for CID. Card number, date, balance and e-cash data are cached in shared
 * preferences, and the city id is read back from keys such as CITYCODE, RECORDCODE and comCode.
 * Most operations do not connect by themselves, so callers open the card first; Startrecharge and
 * compareRecord call openCard themselves. There are two send paths: sendApdu hands a whole list to
 * the device and gets an ApduResponse back, while send and Send trim each raw reply and build the
 * ApduResponse in this class.
 */
package cn.com.cylalix.bleswiping.cards;

import android.content.Context;
import android.util.Log;

import cn.com.cylalix.bleswiping.cards.bluetooth.BleISO7816;
import cn.com.cylalix.bleswiping.cards.entities.CardRecord;
import cn.com.cylalix.bleswiping.cards.response.ApduResponse;
import cn.com.cylalix.bleswiping.cards.response.BalanceResponse;
import cn.com.cylalix.bleswiping.cards.response.CardResponse;
import cn.com.cylalix.bleswiping.cards.response.EcashRecordResponse;
import cn.com.cylalix.bleswiping.cards.response.RecordResponse;
import cn.com.cylalix.bleswiping.cards.utils.ApduCode;
import cn.com.cylalix.bleswiping.cards.utils.CityManage;
import cn.com.cylalix.bleswiping.ui.listener.APDUListener;
import cn.com.cylalix.bleswiping.ui.manager.FileManager;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;
import cn.com.cylalix.bleswiping.utils.SharedPreferencesTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Holds one device object. Each command path checks that it is a BleISO7816 and otherwise returns
 * false, null or an empty string without sending anything.
 */
public class APDUManager {
	private static final String TAG ="APDUManager";
	/**
	 * Any object may be stored here, but only a BleISO7816 instance is ever cast and used.
	 */
	private Object m_objDevice = null;	//设备对象

	/**
	 * Upper bound for the record-reading loops. Most loops read indexes 1 through 10, while city
	 * 2100 reads indexes 0 through 9.
	 */
	private static final int MAX_LOG =10;
	/**
	 * Separator between commands in an ini value. It is escaped before split because "|" is a
	 * regex metacharacter.
	 */
	private static final String SPLIT_CODE = "|";
	private String city = null;
	private String lstCodestr = null;
	private SharedPreferencesTools tools = new SharedPreferencesTools();

	public APDUManager(){
		m_objDevice = new BleISO7816();
	}

	/**
	 * Whatever object is passed becomes the device. An object that is not a BleISO7816 makes every
	 * operation a no-op.
	 */
	public  APDUManager(Object objDevice){
		m_objDevice = objDevice;
	}
	
	/**
	 * 连接卡片
	 * @return
	 */
	private boolean isConnect(){
		boolean flag = false;
		if (m_objDevice instanceof BleISO7816) {
			flag = ((BleISO7816) m_objDevice).connect();
		}
		return flag;
	}

	/**
	 * 断开连接
	 * @return
	 */
	private boolean isDisConnect(){
		boolean flag = false;
		if (m_objDevice instanceof BleISO7816) {
			flag = ((BleISO7816) m_objDevice).disConnect();
		}
		return flag;
	}

	public boolean openCard() {
		return isConnect();
	}

	public boolean closeCard() {return isDisConnect();}

	/**
	 * Does not connect or disconnect. The card must already be open, and the result arrives
	 * through the listener with code 1.
	 */
	public void getBlance(Context context, APDUListener listener) {
		getBlance_new(context, listener);
	}

	/**
	 * Reads records for the city stored under RECORDCODE, not CITYCODE. Like getBlance, it assumes
	 * an open connection.
	 */
	public void loadRecord(Context context,APDUListener listener){
		getRecord_new(context, listener);
	}

	/**
	 * Connects, runs getRecord_ecash, which reports through the listener with code 4, and then
	 * disconnects. The returned CardResponse never carries record data. It is null when connecting
	 * or disconnecting fails, and in that case the listener also receives code 1 with null. If the
	 * connect fails, no e-cash command is sent.
	 */
	public CardResponse loadEcash_Record(Context context,APDUListener listener){
		CardResponse respCard = new CardResponse();
		if(!isConnect()){
			listener.responseAPDU(1, null);
			respCard =null;
		} else {
			//执行操作
			getRecord_ecash(context, listener);
			//断开卡
			if(!isDisConnect()){
				listener.responseAPDU(1, null);
				respCard = null;
			}
		}
		return respCard;
	}

	/**
	 * 打开/关闭余额显示
	 * @return
	 */
	private boolean showBlance(boolean flag){
		boolean isSuccess = false;

		if (m_objDevice instanceof BleISO7816) {
			if (!flag) {
				isSuccess = ((BleISO7816) m_objDevice).openBlance();
			} else {
				isSuccess = ((BleISO7816) m_objDevice).closeBlance();
			}
		}
		return isSuccess;
	}



	/**
	 * 获取SE信息
	 * @return
	 */
	private byte[] getSE(){
		byte[] arrData=null;

		if (m_objDevice instanceof BleISO7816) {
		}
		return arrData;
	}

	/**
	 * 发送命令
	 * @param lstApdu 命令列表
	 * @return ApduResponse 对象
	 */
	public ApduResponse sendApdu(List<byte[]> lstApdu){
		ApduResponse response = null;
		if (m_objDevice instanceof BleISO7816) {
			response = ((BleISO7816) m_objDevice).sendApdu(lstApdu);
		}
		return response;
	}

	/**
	 * Same as sendApdu but goes through sendBatApdu, passing sv and dv through unchanged.
	 */
	public ApduResponse sendApdu1(List<byte[]> lstApdu,byte sv,byte dv){
		ApduResponse response = null;
		if (m_objDevice instanceof BleISO7816) {
			response = ((BleISO7816) m_objDevice).sendBatApdu(lstApdu,sv,dv);
		}
		return response;
	}


	/**
	 * 读取卡号和卡片日期
	 * @param context
	 * @return
	 */
	public boolean readCardCity(Context context,String cityid){
		String CardID = "" ; //卡号
		String CardDate = "";//卡片日期
		boolean flag = true;

			// Null means the city had no usable command list or the send failed. Either way the
			// method returns false and stores nothing.
			String info = readCardinfo(context,cityid);

			LogUtil.e(TAG,"读取卡号和卡片日期"+info);

			if(info != null){

				// For 3300, hex characters 48 to 51 of the reply must equal the city id itself.
				// Otherwise it returns false before anything is cached.
				if(cityid.equals("3300")){
					String cardcityid = info.substring(48,52);
					if(!cardcityid.equals(cityid)){
						return false;
					}
					// The card number is 8 hex characters kept as they are, followed by the next 8
					// converted to decimal. A serial above 99999999, such as "FFFFFFFF" giving
					// 4294967295, adds 10 digits instead of 8, which makes an 18-character id.
					String strleft = info.substring(68,76);
					String str = info.substring(76,84);

					String str1 = "";
					// The hex serial is turned into decimal and left-padded with zeros to 8
					// digits. Example: "00BC614E" gives "12345678"; "0000000A" gives "00000010".
					// Long.valueOf covers the whole 32-bit range of the serial.
					String str2 = "" + Long.valueOf(str,16);

					if (str2.length() < 8) {
						int i = str2.length();
						for (; i < 8; i++) {
							str1 += "0";
						}
					}
					CardID = strleft+str1+str2;
					// For 3300 the date is 12 hex characters long, at positions 92 to 103.
					CardDate = info.substring(92,104);

				}else if(cityid.equals("2210")){
					// 2210 and 1100 use the same number layout at positions 24 to 39, with an
					// 8-character date at 48 to 55.
					String strleft = info.substring(24,32);
					String str = info.substring(32,40);

					String str1 = "";
					String str2 = "" + Long.valueOf(str,16);

					if (str2.length() < 8) {
						int i = str2.length();
						for (; i < 8; i++) {
							str1 += "0";
						}
					}
					CardID = strleft+str1+str2;
					CardDate = info.substring(48,56);

				}else if(cityid.equals("5500")) {
					// 5500 and 3175 keep the 16 hex characters as the card number, with no decimal
					// conversion.
					CardID = info.substring(16, 32);
					CardDate = info.substring(54, 62);
				} else if(cityid.equals("3175")){
					CardID = info.substring(18, 34);
					CardDate = info.substring(50, 58);
				} else if (cityid.equals("1100")) {
					String strleft = info.substring(24,32);
					String str = info.substring(32,40);

					String str1 = "";
					String str2 = "" + Long.valueOf(str,16);

					if (str2.length() < 8) {
						int i = str2.length();
						for (; i < 8; i++) {
							str1 += "0";
						}
					}
					CardID = strleft+str1+str2;
					CardDate = info.substring(48,56);

				} else if(cityid.equals("0027")){
					CardID = info.substring(0, 10);
					// For 0027 and 3610 the date comes from a separate read and its first 8 hex
					// characters are dropped; a null from readCardDate makes the read fail.
					CardDate = readCardDate(context,cityid);
					if(CardDate == null){
						return false;
					}
					CardDate = CardDate.substring(8);
				} else if(cityid.equals("3610")){
					// For 3610 the whole reply is converted from hex to ASCII to form the card
					// number.
					CardID = ConvertUtil.hexToASCII(info.substring(0, info.length()));
					CardDate = readCardDate(context,cityid);
					LogUtil.e(TAG,CardID);
					if(CardDate == null){
						return false;
					}
					CardDate = CardDate.substring(8);

				} else if(cityid.equals("4100")){
					CardID = info.substring(24, 40);
					CardDate = info.substring(48, 56);

				} else if(cityid.equals("2100")){
					CardID = info.substring(46, 62);
					// For 2100 the date from readCardDate is stored as returned. Unlike 0027 and
					// 3610, it is not null-checked and not trimmed.
					CardDate = readCardDate(context,cityid);
					LogUtil.e("CardDate","CardDate:" + CardDate);

				} else if(cityid.equals("2300")){
					// For 2300 both values come from TLV tags. A date shorter than 8 characters
					// gets "20" prepended, so "251231" becomes "20251231".
					CardID = getTLV("5A", info);
					CardDate = getTLV("5F24", info);
					if(CardID == null || CardDate == null){
						return false;
					}
					if(CardDate.length() < 8){
						CardDate = "20"+CardDate;
					}

				}

				// The keys carry the city id as a suffix, so cached values for different cities
				// stay apart. getBlance_new treats a non-empty flag<city> as proof that this read
				// already succeeded.
				SharedPreferencesTools.setPreferenceValue(context, "CardID"+cityid,CardID);
				SharedPreferencesTools.setPreferenceValue(context, "CardDate" + cityid,CardDate);
				SharedPreferencesTools.setPreferenceValue(context, "flag" + cityid,"true");

			}else{
				flag = false;
			}

		return flag;
	}

	/**
	 * After the tag, two hex characters give the value's length in bytes, and the value spans
	 * twice that many hex characters. For example, with tag "5A" and data "5A086217001234567890",
	 * the length 08 yields "6217001234567890". A tag whose value would run past the end of the
	 * data makes substring throw.
	 */
	private String getTLV(String tag,String data){
		String temp;
		// indexOf finds the first occurrence of the tag anywhere in the hex text, not only at tag
		// positions. A missing tag returns null.
		int pos = data.indexOf(tag);
		if(pos < 0)
		{
			return null;
		}
		pos = pos + tag.length();

		String len = data.substring(pos,pos+2);

		int pos_len = pos+2+ConvertUtil.toInt(ConvertUtil.strToBytes(len))*2;

		temp = data.substring(pos+2,pos_len);

		// If an "F" appears anywhere in the value, exactly one character is dropped from its end.
		// For example, "621700123456789F" becomes "621700123456789".
		if(temp.contains("F")){
			temp = temp.substring(0,temp.length() - 1);
		}

		return temp;
	}


	/**
	 * 卡号
	 * @return
	 */
	public String readCardNo(Context context,String cityid){
		String CardID = "" ; //卡号

		String info = readCardinfo(context,cityid);

		if(info != null){


			if(cityid.equals("0027")){
				CardID = info.substring(0, 10);
			} else if (cityid.equals("1100")) {
				String strleft = info.substring(24,32);
				String str = info.substring(32,40);

				String str1 = "";
				String str2 = "" + Long.valueOf(str,16);

				if (str2.length() < 8) {
					int i = str2.length();
					for (; i < 8; i++) {
						str1 += "0";
					}
				}
				CardID = strleft+str1+str2;

			} else if(cityid.equals("3300")){
				String strleft = info.substring(68,76);
				String str = info.substring(76,84);

				String str1 = "";
				String str2 = "" + Long.valueOf(str,16);

				if (str2.length() < 8) {
					int i = str2.length();
					for (; i < 8; i++) {
						str1 += "0";
					}
				}
				CardID = strleft+str1+str2;
			} else if(cityid.equals("2210")){
				CardID = info.substring(68,84);

			} else if(cityid.equals("5500")){
				CardID = info.substring(16, 32);

			} else if(cityid.equals("3175")){
				CardID = info.substring(18, 38);

			} else if(cityid.equals("3610")){
				CardID = info.substring(24, 40);

			} else if(cityid.equals("4100")){
				CardID = info.substring(24,40);

			} else if(cityid.equals("2100")){
				CardID = info.substring(20, 36);

			}
			Log.v(TAG, "读取卡号和卡片日期:" + CardID);
		}
		return CardID;
	}



	/**
	 * 读取配置文件中指定节的城市命令
	 * @param context
	 * @return
	 */
	private List<CityManage> getSetionList(Context context, String section) {
		List<CityManage> cityList = null;
		FileManager fileManager = new FileManager(context);
		Properties prop = fileManager.getIniSectionProp("/file/" + "city_new", section);
		cityList = new ArrayList<CityManage>();
		Set	keyValue = prop.keySet();
		for (Object key :keyValue) {
			CityManage city =new CityManage();
			String sValue = prop.getProperty(key.toString());
			city.setCityid(key.toString());
			city.setCityAPDU(sValue);
			cityList.add(city);
		}
		return cityList;
	}

	/**
	 * 将命令串转换为字节命令列表
	 * @param m_sApdu 命令串
	 */
	private List<byte[]> getApduList(String m_sApdu) {
		List<byte[]> lstResult=null;

		if(m_sApdu == null){return null;}

		lstResult= new ArrayList<byte[]>();


		List<String> lstApdu = getSectionList(m_sApdu);
		for (int i = 0; i < lstApdu.size(); i++) {//计算指令个数
			byte[] arrData = ConvertUtil.strToBytes(lstApdu.get(i));
			lstResult.add(arrData);
		}
		return lstResult;
	}

	/**
	 * 拆分命令串
	 * @param content	命令以“|”分隔
	 * @return	命令列表
	 */
	private List<String> getSectionList(String content) {
		List<String> lstCode = new ArrayList<String>();
		if (content.contains(SPLIT_CODE)) {
			String[] arrCode = content.split("\\"+SPLIT_CODE);
			for (int i = 0; i < arrCode.length; i++) {
				lstCode.add(arrCode[i]);
			}
		} else {
			lstCode.add(content);
		}
		return lstCode;
	}


	/**
	 * 根据城市获取名称
	 * @param context
	 * @param cityID
	 * @return
	 */
	private String getCityName(Context context, String cityID) {
		String cityname = "";
		List<CityManage> lstCode = getSetionList(context,"city_name");
		for (int i = 0; i < lstCode.size(); i++) {
			if (lstCode.get(i).getCityid().equals(cityID)) {
				cityname = lstCode.get(i).getCityAPDU();
				break;
			}
		}
		return cityname;
	}

	/**
	 * 在文件中查找余额指令，分析卡片余额
	 */
	public void getBlance_new(Context context,APDUListener listener){
		CardResponse respCard = new CardResponse();
		List<CityManage> lstCode = getSetionList(context,"balance");
		String CityID = SharedPreferencesTools.getPreferenceValue(context, "CITYCODE");

		// Because of the short-circuit, a non-empty cached flag skips the card_info exchange
		// entirely.
		if(!SharedPreferencesTools.getPreferenceValue(context, "flag" + CityID).equals("")|| readCardCity(context,CityID)){
			String apdu = "";
			// An empty CITYCODE at this point also clears both keys before reporting null.
			if (lstCode == null || CityID.equals("")) {
				SharedPreferencesTools.setPreferenceValue(context, "CITYCODE", "");
				SharedPreferencesTools.setPreferenceValue(context, "flag" + CityID,"");
				listener.responseAPDU(1, null);
				return;
			}
			for (int i = 0; i < lstCode.size(); i++) {
				if (CityID.equals(lstCode.get(i).getCityid())) {
					apdu = lstCode.get(i).getCityAPDU();
					break;
				}
			}
			List<byte[]> lstApdu = getApduList(apdu);
			ApduResponse respApdu = sendApdu(lstApdu);

			if(respApdu == null || respApdu.isErr()){
				respCard.setRespApdu(respApdu);
				SharedPreferencesTools.setPreferenceValue(context, "CITYCODE", "");
				SharedPreferencesTools.setPreferenceValue(context, "flag" + CityID,"");
				listener.responseAPDU(1, respCard);
				return;
			}
			byte[] arrResp = respApdu.getApdu();
			BalanceResponse objCity = new BalanceResponse(CityID);
			float fBalance = ResponseManager.getBalance(arrResp, objCity);
			LogUtil.e("GET_CITY","CITYCODE:" + fBalance);

			respCard.setRespApdu(respApdu);
			respCard.setBalance(fBalance);
			SharedPreferencesTools.setPreferenceValue(context, "blance", "" + fBalance);
			listener.responseAPDU(1, respCard);
		}else {

			listener.responseAPDU(1, null);
		}



	}

	/**
	 * 在文件中查找交易记录指令，分析交易记录信息
	 */

	public void getRecord_new(Context context,APDUListener listener){

		CardResponse respCard = new CardResponse();
		List<CityManage> lstCode = getSetionList(context, "record");
		String CityID = SharedPreferencesTools.getPreferenceValue(context, "RECORDCODE");

		String apdu = "";
		if (lstCode == null || CityID.equals("")) {
			listener.responseAPDU(1, null);
			return;
		}
		for (int i = 0; i < lstCode.size(); i++) {
			if (CityID.equals(lstCode.get(i).getCityid())) {
				apdu = lstCode.get(i).getCityAPDU();
				break;
			}
		}
		List<byte[]> lstApdu = getApduList(apdu);
		ApduResponse respApdu = sendApdu(lstApdu);

		if (respApdu == null||respApdu.isErr()) {
			listener.responseAPDU(1, null);
			return;
		}

		CardRecord objCard = null;
		List<CardRecord> lstCard = new ArrayList<>();
		byte[] arrData;
		ApduCode apduCode = new ApduCode();

		// Every branch that continues the loop clears this list again, so each sendApdu carries
		// exactly one read-record command.
		lstApdu.clear();
		// The index runs from 1 to MAX_LOG. 2100 passes i-1 to readRecordForNJ, so it reads
		// indexes 0 to 9.
		for (int i = 1; i <= MAX_LOG; i++) {
			objCard = new CardRecord();//记录一条交易
			if (!CityID.equalsIgnoreCase("2100")) {//如果不是南京
				arrData = apduCode.readRecord(i, getSFI(CityID));
			}else {//如果是南京
				arrData = apduCode.readRecordForNJ(i-1, getSFI(CityID));
			}

			lstApdu.add(arrData);
			respApdu = sendApdu(lstApdu);


			LogUtil.e("Record","arrData--->" + ConvertUtil.toHexString(arrData,0,arrData.length));
			if (CityID.equals("3300")) {

				// On failure, 3300 parses any data that came back but discards the result. Unlike
				// 2210, it does not store the failing response in respCard.
				if (respApdu == null||respApdu.isErr()) {
					if (respApdu != null && respApdu.getApdu() != null) {
						byte[] arrResp = respApdu.getApdu();
						RecordResponse cityResponse = new RecordResponse();
						ResponseManager.getRecord(arrResp, cityResponse);
					}
					break;
				}else {
					byte[] arrResp = respApdu.getApdu();
					RecordResponse cityResponse = new RecordResponse();
					objCard = ResponseManager.getRecord(arrResp, cityResponse);

					lstApdu.clear();
					lstCard.add(objCard);
					respCard.setRespApdu(respApdu);

				}
			} else if (CityID.equals("2210")){
				if (respApdu == null||respApdu.isErr()) {
					if (respApdu != null && respApdu.getApdu() != null) {
						byte[] arrResp = respApdu.getApdu();
						RecordResponse cityResponse = new RecordResponse();
						ResponseManager.getRecord(arrResp, cityResponse);
					}
					respCard.setRespApdu(respApdu);
					break;
				}else {
					byte[] arrResp = respApdu.getApdu();
					RecordResponse cityResponse = new RecordResponse(CityID);
					objCard  = ResponseManager.getRecord(arrResp, cityResponse);

					lstApdu.clear();
					lstCard.add(objCard);
					respCard.setRespApdu(respApdu);
				}

			} else if (CityID.equals("3175")){
				if (respApdu == null||respApdu.isErr()) {
					break;
				}else {
					byte[] arrResp = respApdu.getApdu();
					RecordResponse cityResponse = new RecordResponse(CityID);
					objCard  = ResponseManager.getRecord(arrResp, cityResponse);

					lstApdu.clear();
					lstCard.add(objCard);
					respCard.setRespApdu(respApdu);
				}
			} else if (CityID.equals("2100")){//南京
				// For 2100 a record counts only with status 9100. Any other status ends the loop;
				// a null response or one without data is not parsed.
				if (respApdu == null||respApdu.isErr()||respApdu.getSw() != (short) 0x9100) {
					if (respApdu != null && respApdu.getApdu() != null) {
						byte[] arrResp = respApdu.getApdu();
						LogUtil.e("Record",ConvertUtil.toHexString(arrResp,0,arrResp.length));
						RecordResponse cityResponse = new RecordResponse();
						ResponseManager.getRecord(arrResp, cityResponse);
					}
					respCard.setRespApdu(respApdu);
					break;
				}else {
					byte[] arrResp = respApdu.getApdu();
					LogUtil.e("Record",ConvertUtil.toHexString(arrResp,0,arrResp.length));

					RecordResponse cityResponse = new RecordResponse(CityID);
					objCard = ResponseManager.getRecord(arrResp, cityResponse);

					lstApdu.clear();
					lstCard.add(objCard);
					respCard.setRespApdu(respApdu);
				}
			} else if (CityID.equals("4100")){
				// 4100 keeps reading past a record of type 0 but does not add that record. The
				// generic branch below stops at the first type-0 record.
				if (respApdu == null||respApdu.isErr()) {
					break;
				}else {
					byte[] arrResp = respApdu.getApdu();
					RecordResponse cityResponse = new RecordResponse(CityID);
					objCard = ResponseManager.getRecord(arrResp, cityResponse);

					lstApdu.clear();
					if (objCard.getType() != 0) {
						lstCard.add(objCard);
					}
					respCard.setRespApdu(respApdu);
				}
			} else if (CityID.equals("2300")){
				if (respApdu == null||respApdu.isErr()) {
					break;
				}else {
					byte[] arrResp = respApdu.getApdu();
					RecordResponse cityResponse = new RecordResponse(CityID);
					objCard  = ResponseManager.getRecord(arrResp, cityResponse);

					lstApdu.clear();
					lstCard.add(objCard);
					respCard.setRespApdu(respApdu);
				}

			} else {//通用
				// Any city not listed above uses this branch. It parses with a RecordResponse that
				// has no city id.
				if (respApdu == null||respApdu.isErr()) {
					break;
				}else {
					byte[] arrResp = respApdu.getApdu();
					RecordResponse cityResponse = new RecordResponse();
					objCard  = ResponseManager.getRecord(arrResp, cityResponse);

					respCard.setRespApdu(respApdu);
					lstApdu.clear();
					if (objCard.getType() == 0) {
						break;
					}else {
						lstCard.add(objCard);
					}

				}

			}
		}
		//查询钱包文件
		if(CityID.equals("2100")){
			lstApdu.clear();
			byte[] arrData1 = new byte[]{( byte)0x90, ( byte)0xBD, 0x00, 0x00, 0x07, 0x01, 0x00, 0x00, 0x00, 0x2A,
					0x00, 0x00};
			lstApdu.add(arrData1);
			respApdu = sendApdu(lstApdu);
			if (respApdu != null&&!respApdu.isErr()&&respApdu.getSw() == (short) 0x9100) {
				byte[] arrResp = respApdu.getApdu();
				LogUtil.e("Record",ConvertUtil.toHexString(arrResp,0,arrResp.length));
				RecordResponse cityResponse = new RecordResponse("NJCZ");
				objCard  = ResponseManager.getRecord(arrResp, cityResponse);

				lstApdu.clear();
				lstCard.add(objCard);
				respCard.setRespApdu(respApdu);
			}else{
				if (respApdu != null && respApdu.getApdu() != null) {
					byte[] arrResp = respApdu.getApdu();
					LogUtil.e("Record",ConvertUtil.toHexString(arrResp,0,arrResp.length));

					RecordResponse cityResponse = new RecordResponse();
					objCard  = ResponseManager.getRecord(arrResp, cityResponse);
				}

				respCard.setRespApdu(respApdu);
			}
		}

		//非空判断
		if (lstCard.size() > 0) {
			respCard.setLstRecord(lstCard);
			listener.responseAPDU(1, respCard);
		} else {
			listener.responseAPDU(1, null);
		}
	}

	/**
	 * Default, 1100 and 3175 give (0x18<<3)|4 = 196 (0xC4). 4100 gives (0x1A<<3)|4 = 212 (0xD4).
	 * 2300 gives (0x0B<<3)|4 = 92 (0x5C). Every other city, including 2100, gets the default.
	 */
	private int getSFI(String cityid){
		// 读记录命令的P2：SFI << 3 | 4
		int sfi = (0x18 << 3) | 4;

		switch (cityid){
			case "4100":{sfi = (0x1A << 3) | 4;}
			break;
			case "1100":{sfi = (0x18 << 3) | 4;}
			break;
			case "3175":{sfi = (0x18 << 3) | 4;}
			break;
			case "2300":{sfi = (0x0B << 3) | 4;}
			break;
		}
		return  sfi;
	}

	/**
	 * Sends the card_info commands for the id and returns the reply data, without status bytes, as
	 * a hex string. It returns null for an empty id or a failed send. Callers slice this string at
	 * fixed offsets.
	 */
	private String readCardinfo(Context context,String cardid) {

		List<CityManage> lstCode = getSetionList(context,"card_info");

		String apdu = "";
		if (lstCode == null || cardid.equals("")) {

			return null;
		}
		for (int i = 0; i < lstCode.size(); i++) {
			if (cardid.equals(lstCode.get(i).getCityid())) {
				apdu = lstCode.get(i).getCityAPDU();
				break;
			}
		}
		List<byte[]> lstApdu = getApduList(apdu);
		ApduResponse respApdu = sendApdu(lstApdu);

		if (respApdu == null||respApdu.isErr()) {

			return null;
		}
		byte[] arrResp = respApdu.getApdu();

		LogUtil.e(TAG,ConvertUtil.toHexString(arrResp,0,arrResp.length));
		String info = ConvertUtil.toHexString(arrResp,0,arrResp.length);

		return info;
	}

	/**
	 * 读取卡片日期
	 * @param
	 * @return
	 */
	private String readCardDate(Context context,String cityid) {
		List<CityManage> lstCode = getSetionList(context,"card_date");

		String apdu = "";
		if (lstCode == null || cityid.equals("")) {
			return null;
		}
		for (int i = 0; i < lstCode.size(); i++) {
			if (cityid.equals(lstCode.get(i).getCityid())) {
				apdu = lstCode.get(i).getCityAPDU();
				break;
			}
		}
		List<byte[]> lstApdu = getApduList(apdu);
		ApduResponse respApdu = sendApdu(lstApdu);

		if (respApdu == null||respApdu.isErr()) {
			return null;
		}
		byte[] arrResp = respApdu.getApdu();


		String carddate = ConvertUtil.toHexString(arrResp,0,arrResp.length);
		return carddate;
	}

	/**
	 * 利用APDU查询电子现金应用标识（ID）信息
	 * @param context
	 */
	private void readEcashInfo(Context context) {

		Log.v(TAG,"读取信息");
		String ecashid = SharedPreferencesTools.getPreferenceValue(context,"ecashID");
		if(ecashid.equals("")){

			List<CityManage> lstCode = getSetionList(context, "ecash_id");


			for (int i = 0; i < lstCode.size(); i++) {
				List<byte[]> lstApdu = getApduList(lstCode.get(i).getCityAPDU());

				String tempID = lstCode.get(i).getCityid();

				ApduResponse respApdu = sendApdu(lstApdu);
				LogUtil.e("GET_CITY","ecashID:" + tempID);
				if (respApdu == null || respApdu.isErr()) {
					continue;
				}else {
					String strAPDU = ConvertUtil.bytesToHexString(respApdu.getApdu());
					LogUtil.e("GET_CITY","strAPDU:" + strAPDU);
					String ecashID = strAPDU.substring(8,24);
					String cashDate = "20" + strAPDU.substring(30,36);
					LogUtil.e("GET_CITY","ecashID:" + ecashID);
					LogUtil.e("GET_CITY","cashDate:" + cashDate);
					String id = ecashID.substring(0,4) + " **** **** " + ecashID.substring(12,16);
					SharedPreferencesTools.setPreferenceValue(context,"ecashID",id);
					SharedPreferencesTools.setPreferenceValue(context,"cashDate",cashDate);
					break;
				}
			}
		}
	}

	/**
	 * 过滤获取电子现金余额
	 */
	public void getBlance_ecash(Context context,APDUListener listener){
		readEcashInfo(context);

		CardResponse respCard = new CardResponse();
		List<CityManage> lstCode = getSetionList(context,"ecash_balance");
		if (lstCode.size() > 0) {
			List<byte[]> lstApdu = getApduList(lstCode.get(0).getCityAPDU());
			ApduResponse respApdu = sendApdu(lstApdu);

			if (respApdu == null||respApdu.isErr()) {
				listener.responseAPDU(4, null);
			}else{
				respCard.setRespApdu(respApdu);

				String strAPDU = ConvertUtil.bytesToHexString(respApdu.getApdu());

				float fBalance = Float.valueOf(strAPDU.substring(12,18))/100F;

				LogUtil.e("GET_CITY","fBalance:" + fBalance);

				respCard.setBalance(fBalance);
				listener.responseAPDU(4, respCard);
			}
		}
	}


	/**
	 * 过滤获取电子现金记录
	 */
	public void getRecord_ecash(Context context,APDUListener listener){
		CardResponse respCard = new CardResponse();
		List<CityManage> lstCode = getSetionList(context,"ecash_record");
		if (lstCode.size() > 0) {
			List<byte[]> lstApdu = getApduList(lstCode.get(0).getCityAPDU());
			ApduResponse respApdu = sendApdu(lstApdu);
			if (respApdu == null||respApdu.isErr()) {
				listener.responseAPDU(4, null);
			}else {
				CardRecord objCard = null;
				List<CardRecord> lstCard = new ArrayList<>();

				ApduCode apduCode = new ApduCode();

				lstApdu.clear();
				for (int j = 1; j <= MAX_LOG; j++) {
					objCard = new CardRecord();

					byte[] arrData = ecash_readRecord(j);

					lstApdu.add(arrData);
					respApdu = sendApdu(lstApdu);
					if (respApdu == null||respApdu.isErr()) {
						break;
					}else {
						byte[] arrResp = respApdu.getApdu();
						EcashRecordResponse cityResponse = new EcashRecordResponse();
						objCard  = ResponseManager.getRecord(arrResp, cityResponse);
						lstApdu.clear();
						lstCard.add(objCard);
						respCard.setRespApdu(respApdu);
					}
				}

				//记录非空判断
				if (lstCard.size() > 0) {
					respCard.setLstRecord(lstCard);

					listener.responseAPDU(4, respCard);

				} else {
					listener.responseAPDU(4, null);
				}

			}
		} else {
			listener.responseAPDU(4, null);
		}
	}

	/**
	 * Builds a 5-byte read-record command: index as P1, 0x5C as P2 and 0 as Le. 0x5C equals
	 * getSFI's (0x0B<<3)|4. The byte cast wraps indexes above 255, so 256 becomes 0.
	 */
	public byte[] ecash_readRecord(int index){
		byte[] buff = new byte[]{
				( byte)0x00, (byte)0xB2, (byte)index, (byte)0x5c, 0x00
		};
		return buff;
	}



	/**
	 * 读0015文件
	 */
	public String Read0015(Context context){
		List<CityManage> lstCode = getSetionList(context,"card_read0015");
		String CityID = SharedPreferencesTools.getPreferenceValue(context, "comCode");
		String apdu = "";
		if (lstCode == null || CityID.equals("")) {

			return null;
		}
		for (int i = 0; i < lstCode.size(); i++) {
			if (CityID.equals(lstCode.get(i).getCityid())) {
				apdu = lstCode.get(i).getCityAPDU();
				break;
			}
		}

		List<byte[]> lstApdu = getApduList(apdu);
		ApduResponse respApdu = sendApdu(lstApdu);

		if (respApdu == null||respApdu.isErr()) {

			return null;
		}
		byte[] arrResp = respApdu.getApdu();
		String info = ConvertUtil.toHexString(arrResp,0,arrResp.length);
		return info;
	}

	/**
	 * 读0005文件
	 */
	public String Read0005(Context context){
		List<CityManage> lstCode = getSetionList(context,"card_read0005");
		String CityID = SharedPreferencesTools.getPreferenceValue(context, "comCode");

		String apdu = "";
		if (lstCode == null || CityID.equals("")) {
			return null;
		}
		for (int i = 0; i < lstCode.size(); i++) {
			if (CityID.equals(lstCode.get(i).getCityid())) {
				apdu = lstCode.get(i).getCityAPDU();
				break;
			}
		}

		List<byte[]> lstApdu = getApduList(apdu);
		ApduResponse respApdu = sendApdu(lstApdu);

		if (respApdu == null||respApdu.isErr()) {
			return null;
		}
		byte[] arrResp = respApdu.getApdu();
		String info = ConvertUtil.toHexString(arrResp,0,arrResp.length);
		return info;
	}


	/**
	 * 圈存初始化
	 *
	 * @param context
	 * @param listener
	 */
	public void preCardRecharge(Context context, APDUListener listener,String strAPDU) {

		//在读卡器操作前初始化0005和0015文件数据
		SharedPreferencesTools.setPreferenceValue(context, "Card0005", "");
		SharedPreferencesTools.setPreferenceValue(context, "Card0015", "");
		String CityID = SharedPreferencesTools.getPreferenceValue(context, "comCode");
		LogUtil.e(TAG,"CityID" + CityID);


		String str0005 = null;
		String str0015 = null;

		if(CityID.equals("3300")){
			str0005 = Read0005(context);
			LogUtil.e(TAG,"str0005"+str0005);
			str0015 = Read0015(context);
		}else if(CityID.equals("5500")){

			str0005 = "";
			str0015 = Read0015(context);

			LogUtil.e(TAG,"str0015--->" + str0015);
			// Send(List) stops at the first failing command and returns the last response.
			// reverse1 is stored only when that response has status exactly 0x9000.
			String strApdu = "00a40000021001|00a40000021101|00b201c417";

			List<String> mData;
			ApduResponse resp;
			mData = getSectionList(strApdu);
			resp = Send(mData);
			LogUtil.e(TAG,"reverse1" + resp);
			if(resp != null && !resp.isErr() && resp.getSw() == (short) 0x9000){
				String reverse1 = ConvertUtil.toHexString(resp.getApdu(),0,resp.getApdu().length);
				SharedPreferencesTools.setPreferenceValue(context, "reverse1" , reverse1);
				LogUtil.e(TAG,"reverse1" + reverse1);
			}

			// This check comes after the reverse1 exchange, so that exchange runs even when
			// reading 0015 failed.
			if(str0015 == null){
				listener.responseAPDU(2, null);
				return;
			}
			//获取0015中cardNo
			String strTmp = str0015.substring(16,32);

			LogUtil.e(TAG,"strTmp--->"+strTmp);
			//对cardNo进行异或操作
			byte[] strTmpX0r = ConvertUtil.Xor(ConvertUtil.strToBytes(strTmp),new byte[]{(byte) 0xff,(byte) 0xff,
					(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte)0xff});


			strApdu = "00a40000021001" + SPLIT_CODE + "0088000010" + strTmp
					+ ConvertUtil.bytesToHexString(strTmpX0r);
			LogUtil.e(TAG,"strApdu--->" + strApdu);

			mData.clear();
			mData = getSectionList(strApdu);
			resp = Send(mData);
			if(resp != null && !resp.isErr() && resp.getSw() == (short) 0x9000){
				String reverse2 = ConvertUtil.toHexString(resp.getApdu(),0,resp.getApdu().length);
				SharedPreferencesTools.setPreferenceValue(context, "reverse2" , reverse2);
				LogUtil.e(TAG,"reverse2" + reverse2);
			}
		}

		// Reached for every city. For cities other than 3300 and 5500 both values are still null.
		if(str0005 == null || str0015 == null){
			listener.responseAPDU(2, null);
		} else {

			SharedPreferencesTools.setPreferenceValue(context, "Card0005", str0005);
			SharedPreferencesTools.setPreferenceValue(context, "Card0015", str0015);

			CardResponse respCard = new CardResponse();

			// A null strAPDU sends nothing and never calls the listener.
			if (strAPDU == null) {

			} else {
				List<byte[]> lstApdu = getApduList(strAPDU);
				ApduResponse respApdu = sendApdu(lstApdu);
				if (respApdu == null || respApdu.isErr()) {
					listener.responseAPDU(2, null);
				} else {
					respCard.setRespApdu(respApdu);
					listener.responseAPDU(2, respCard);
				}
			}
		}
	}


	/**
	 * 圈存
	 *
	 * @param context
	 * @param listener
	 */
	public void CardRecharge(Context context, APDUListener listener,String strAPDU) {

		CardResponse respCard = new CardResponse();

		if (strAPDU == null) {

		} else {
			List<byte[]> lstApdu = getApduList(strAPDU);
			ApduResponse respApdu = sendApdu(lstApdu);
			if (respApdu == null) {
				listener.responseAPDU(3, null);

			} else if (respApdu.isErr()) {
				respCard.setRespApdu(respApdu);
				listener.responseAPDU(3, respCard);

			} else {
				respCard.setRespApdu(respApdu);
				listener.responseAPDU(3, respCard);
			}
		}

	}

	/**
	 * 打开卡片并进行圈存初始化
	 *
	 * @param context
	 * @param listener
	 */
	public void Startrecharge(Context context, APDUListener listener, String strapdu) {

		openCard();
		preCardRecharge(context, listener, strapdu);
	}

	/**
	 * 圈存并断开连接
	 *
	 * @param
	 * @param
	 */
	public CardResponse recharge(Context context, APDUListener listener, String strapdu) {
		CardResponse respCard = new CardResponse();
		CardRecharge(context, listener, strapdu);
		if (!isDisConnect()) {
			respCard = null;
		}
		return respCard;
	}


	/**
	 * 查询时间后的记录
	 *
	 * @param context
	 * @param listener
	 * @param time     时间
	 */
	public void compareRecord(Context context, APDUListener listener, String time) {
		CardResponse respCard = new CardResponse();
		try {
			openCard();
			List<CityManage> lstCode = getSetionList(context, "record");
			String CityID = SharedPreferencesTools.getPreferenceValue(context, "comCode");

			String apdu = "";
			if (lstCode == null || CityID.equals("")) {
				listener.responseAPDU(6, null);
				isDisConnect();
				return;
			}
			for (int i = 0; i < lstCode.size(); i++) {
				if (CityID.equals(lstCode.get(i).getCityid())) {
					apdu = lstCode.get(i).getCityAPDU();
					break;
				}
			}
			List<byte[]> lstApdu = getApduList(apdu);
			ApduResponse respApdu = sendApdu(lstApdu);
			if (respApdu == null || respApdu.isErr()) {
				listener.responseAPDU(6, null);
				return;
			}
			CardRecord objCard = null;
			List<CardRecord> lstCard = new ArrayList<>();

			ApduCode apduCode = new ApduCode();

			lstApdu.clear();
			for (int i = 1; i <= MAX_LOG; i++) {
				// lstCard is cleared at the start of each pass, so it holds at most the record
				// from the final pass.
				lstCard.clear();
				objCard = new CardRecord();
				byte[] ard = apduCode.readRecord2(i);
				lstApdu.add(ard);
				respApdu = sendApdu(lstApdu);
				if (respApdu == null || respApdu.isErr()) {
					// A failed read before index 10 leaves lstCard empty. For 3300 and 5500 that
					// becomes a null result below.
					if (i == MAX_LOG) {
						lstCard.clear();
						lstCard.add(objCard);
						respCard.setRespApdu(respApdu);
					}
					break;
				} else {
					byte[] arrResp = respApdu.getApdu();
					RecordResponse cityResponse = new RecordResponse();
					objCard = ResponseManager.getRecord(arrResp, cityResponse);

					// 记录时间不晚于订单时间时保留该记录
					if (compareTime(objCard.getTime(), time) <= 0) {
						lstCard.add(objCard);
						respCard.setRecord(objCard);
						respCard.setRespApdu(respApdu);
						break;
					} else {
						if (i == MAX_LOG) {
							lstCard.clear();
							lstCard.add(objCard);
							respCard.setRecord(objCard);
							respCard.setRespApdu(respApdu);
						}
					}

				}
			}

			//记录非空判断
			if (CityID.equals("3300") || CityID.equals("5500")) {
				if (lstCard.size() <= 0) {
					listener.responseAPDU(6, null);
					return;
				}
			}

			listener.responseAPDU(6, respCard);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCard();
		}

	}

	/**
	 * 比较两个时间的大小
	 *
	 * @param recordtime 记录时间
	 * @param ordertime  订单时间
	 * @return
	 */
	public int compareTime(String recordtime, String ordertime) {


		SimpleDateFormat ss = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date date = ss.parse(ordertime);
			SimpleDateFormat forma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ordertime = forma.format(date);
		} catch (ParseException e) {
		}


		return recordtime.compareTo(ordertime);


	}

	/**
	 * 获取CID命令并发送
	 */
	public void getCID(Context context,APDUListener listener){
		List<CityManage> lstCode = getSetionList(context,"cid");
		if(lstCode.size() > 0){

		}else{
			listener.responseAPDU(7, null);
			return;
		}
		String apdu = lstCode.get(1).getCityAPDU();
		List<byte[]> lstApdu = getApduList(apdu);
		ApduResponse respApdu = sendApdu(lstApdu);
		if(respApdu == null ||respApdu.isErr())
		{
			listener.responseAPDU(7, null);
			return;
		}
		byte[] arrResp = respApdu.getApdu();
		String strapdu = ConvertUtil.toHexString(arrResp,0,arrResp.length);

		// For example, status 0x6121 masked with 0xFF00 gives 0x6100, which takes this branch.
		if(strapdu.length() <= 22 || (respApdu.getSw() & 0xff00) == 0x6100){
			apdu = "00C0000021";
			respApdu = send(apdu);

			if(respApdu == null ||respApdu.isErr())
			{
				listener.responseAPDU(7, null);
				return;
			}
			arrResp = respApdu.getApdu();
			strapdu = ConvertUtil.toHexString(arrResp,0,arrResp.length);
			if(strapdu.length() > 22 ){
				listener.responseAPDU(7, strapdu);
			} else {
				listener.responseAPDU(7, null);
			}
		}else{
			listener.responseAPDU(7, strapdu);
		}
	}

	/**
	 * 支持显示/隐藏
	 * @return
	 */
	public boolean showBlanceStatus(boolean flag) {
		boolean isSuccess = false;

		try {
			isSuccess = showBlance(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * 查询seID
	 */
	public String getSeID(){

		String strResponse = "";
		byte[] mbyte;

		try {
			mbyte = getSE();
			if (null != mbyte) {
				strResponse = ConvertUtil.bytesToHexString(mbyte);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResponse;
	}

	/**
	 * 切换当前城市显示余额中间部分
	 * @param context
	 * @param type
	 */
	public boolean showBlance(Context context,byte type) {
		String CityID = SharedPreferencesTools.getPreferenceValue(context, "CITYCODE");
		List<CityManage> lstCode = getSetionList(context,"show_blance");
		String apdu = "";
		if (lstCode == null || CityID.equals("")) {
			return true;
		}
		for (int i = 0; i < lstCode.size(); i++) {
			if (CityID.equals(lstCode.get(i).getCityid())) {
				apdu = lstCode.get(i).getCityAPDU();
				break;
			}
		}
		getApduList(apdu);


		return true;
	}

	/**
	 * 发送字符串命令
	 * @param Apdu
	 * @return
	 */
	public String Send(String Apdu) {
		String strResponse = "";
		byte[] mbyte;

		try {
			if (m_objDevice instanceof BleISO7816) {
				mbyte = ((BleISO7816) m_objDevice).sendApdu(ConvertUtil
						.strToBytes(Apdu));

				if (null != mbyte) {
					mbyte = Arrays.copyOfRange(mbyte, 3, mbyte.length - 2);
					strResponse = ConvertUtil.bytesToHexString(mbyte);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResponse;
	}

	/**
	 * 发送字符串命令
	 * @param Apdu
	 * @return
	 */
	public ApduResponse send(String Apdu) {
		ApduResponse respApdu = null;
		byte[] mbyte;

		try {
			if (m_objDevice instanceof BleISO7816) {
				mbyte = ((BleISO7816) m_objDevice).sendApdu(ConvertUtil
						.strToBytes(Apdu));

				if (null != mbyte) {
					if (mbyte.length < 6) {
						return null;
					}
					mbyte = Arrays.copyOfRange(mbyte, 3, mbyte.length - 2);
					respApdu = getApduResp(mbyte);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return respApdu;
	}

	/**
	 * 发送中间件字符串命令
	 * @param arrList
	 * @return
	 */
	public ApduResponse Send(List<String> arrList) {
		ApduResponse apduResp = null;
		for (int i = 0; i < arrList.size(); i++) {
			apduResp = send(arrList.get(i));
			if(apduResp == null || apduResp.isErr()){
				break;
			}
		}
		return apduResp;
	}

	/**
	 * 封装ApduResponse对象
	 * @param arrData
	 * @return
	 */
	private ApduResponse getApduResp(byte[] arrData) {
		ApduResponse resp = new ApduResponse();
		Short SW = (short)((arrData[arrData.length-2]<<8)|(arrData[arrData.length-1]&0xff));

		if (SW != (short)0x9000 && SW != (short)0x9100 &&
				(SW & (short)0xff00) != (short)0x6100
				&& (short)(SW & (short)0xff00) != (short)0x9100) {
			resp.setApdu(null);
			resp.setSw(SW);
			resp.setErr(true);
		} else {
			resp.setApdu(Arrays.copyOfRange(arrData, 0, arrData.length - 2));
			resp.setSw(SW);
			resp.setErr(false);
		}
		return resp;
	}

}
