/*
 * Parses raw card response bytes into balances, card numbers, expiry dates and transaction
 * records, driven by layout descriptors (position, length, endianness, format) from response
 * objects or lists of CardParserIndexEntity. Each field is cut from the byte array, optionally
 * byte-reversed when it is stored little-endian, and turned into hex text through ConvertUtil.
 * That text is then read either as a hex number or as decimal digits (BCD), and money values are
 * divided by 100. FindTAG locates a tag in the hex text and reads a one-byte length after it for
 * TLV-style fields. Every method is static and no state is shared between calls.
 */
package cn.com.cylalix.bleswiping.cards;

import cn.com.cylalix.bleswiping.cards.entities.CardDateResponse;
import cn.com.cylalix.bleswiping.cards.entities.CardRecord;
import cn.com.cylalix.bleswiping.cards.entities.CardRecordResp;
import cn.com.cylalix.bleswiping.cards.response.BalanceResponse;
import cn.com.cylalix.bleswiping.cards.response.EcashRecordResponse;
import cn.com.cylalix.bleswiping.cards.response.RecordResponse;
import cn.com.cylalix.bleswiping.ui.entity.CardParserIndexEntity;
import cn.com.cylalix.bleswiping.utils.ConvertUtil;
import cn.com.cylalix.bleswiping.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ResponseManager {

	/**
	 * Works on hex text rather than bytes: the tag is rendered as hex, its first occurrence is
	 * found, the two hex characters after it are taken as the value length in bytes, and that many
	 * bytes follow. Example: data hex "5A0412345678" with tag text "5A" gives tMax 2, length "04",
	 * tIndex 2+2+8 = 12, and value "12345678" returned as bytes.
	 */
	public static byte[] FindTAG(byte[] arrData, int TAG) {
		String mData = ConvertUtil.bytesToHex(arrData).toUpperCase();
		String mTag = ConvertUtil.bytesToHex(ConvertUtil.intToBytes(TAG))
				.toUpperCase();
		int nIndex = mData.indexOf(mTag.toUpperCase());
		int nTagLen = mTag.length();
		// indexOf returns -1 when the tag is absent, and that miss is caught on nIndex before
		// tMax is used.
		int tMax = mData.indexOf(mTag) + nTagLen;
		if (nIndex < 0) {
			return null;
		}
		String sT = mData.substring(tMax, tMax + 2);
		// tIndex is the end of the value: it skips the two length characters, then two hex
		// characters per byte of value.
		int tIndex = 2 + tMax + 2 * Integer.valueOf(sT, 16);
		sT = mData.substring(tMax + 2, tIndex);
		byte[] arrData2 = ConvertUtil.strToBytes(sT);
		return arrData2;

	}

	/**
	 * Same lookup as the int overload, but the tag is given as hex text and compared
	 * case-insensitively, since both sides are upper-cased. The value comes back as hex text
	 * without converting to bytes.
	 */
	public static String FindTAG(byte[] arrData, String TAG) {
		String mData = ConvertUtil.bytesToHex(arrData).toUpperCase();
		String mTag = TAG.toUpperCase();
		int nIndex = mData.indexOf(mTag.toUpperCase());
		int nTagLen = mTag.length();
		int tMax = mData.indexOf(mTag) + nTagLen;
		// Same -1 case as above: a missing tag is caught on nIndex.
		if (nIndex < 0) {
			return null;
		}
		String sT = mData.substring(tMax, tMax + 2);
		int tIndex = 2 + tMax + 2 * Integer.valueOf(sT, 16);
		sT = mData.substring(tMax + 2, tIndex);
		String arrData2 = sT;
		return arrData2;

	}

	/**
	 * Left-pads the decimal form of the amount with zeros to 12 characters. For example, 1234
	 * becomes "000000001234". A value that already has 12 or more digits is returned unchanged.
	 */
	public static String ToEcashBlance(int i) {  //将余额转化成12位
		String mBlance = String.valueOf(i);
		String sret = "";
		int len = mBlance.length();
		for (int j = len; j < 12; j++) {
			sret += "0";
		}
		return sret + mBlance;
	}

	/**
	 * The length is the data's byte count (two hex characters per byte) written in hex and padded
	 * to two digits. For example, tag "9F02" with 12 characters of data gives length 6, written
	 * "06", so the result is "9F0206" followed by the data.
	 */
	public static String ToTLV(String tag, String data) {
		int i = data.length() / 2;
		String sLen = Integer.toHexString(i);
		if (sLen.length() < 2) {
			sLen = "0" + sLen;
		}
		return tag + sLen + data;

	}

	/**
	 * 从16进制ASCII码数组里面解析出余额
	 * 
	 * @param arrData
	 * @param response
	 * @return
	 */
	public static float getBalance(byte[] arrData, BalanceResponse response) {
		// The field at position/length is read from a copy so endianness can be undone. "HEX"
		// reads the field's hex text as a hex number; any other way reads it as decimal digits.
		// For example, bytes 00 00 27 10 in HEX give 10000, and bytes 00 01 00 00 read as decimal
		// digits give "00010000" = 10000. Either way the result is 100.0 after dividing by 100.
		float fBalance = 0;
		String sWay = response.getWay();
		int nPos = response.getPosistion();
		int nLen = response.getLength();
		String endid = response.getEndia();
		long nBalance = 0;
		// The field is read from the copy, so the caller's array keeps its original order.
		byte[] copy = Arrays.copyOfRange(arrData, 0, arrData.length);
		if (endid.equalsIgnoreCase("SMALL")) {
			// Reverses the nLen bytes starting at nPos into the copy.
			for (int i = 0; i < nLen; i++) {
				copy[nPos + i] = arrData[nPos + nLen - 1 - i];
			}
		}
		// The position and length apply to the copy, which may hold the reversed bytes.
		if (sWay.equalsIgnoreCase("HEX")) {
			String hexStr = ConvertUtil.toHexString(copy, nPos, nLen);
			nBalance = Long.valueOf(hexStr.trim(), 16);
			fBalance = (float) nBalance / 100;

		} else {
			String hexStr = ConvertUtil.toHexString(copy, nPos, nLen);
			nBalance = Integer.parseInt(hexStr.trim(), 10);
			fBalance = (float) nBalance / 100;
		}
		return fBalance;

	}

	public static float getBalance(byte[] arrData,
			ArrayList<CardParserIndexEntity> mList) {
		// Each entry in the list is decoded in turn and overwrites fBalance, so the value of the
		// last entry is returned. An empty list returns 0.
		float fBalance = 0;
		for (int i = 0; i < mList.size(); i++) {
			CardParserIndexEntity cardParserIndexEntity = mList.get(i);
			int iFormat = cardParserIndexEntity.getFormat();
			int nPos = cardParserIndexEntity.getPostion();
			int nLen = cardParserIndexEntity.getLength();
			int endid = cardParserIndexEntity.getEndian();
			long nBalance = 0;
			byte[] copy = Arrays.copyOfRange(arrData, 0, arrData.length);
			// Endian 0 means little-endian: the nLen bytes at nPos are reversed into this entry's
			// copy, so arrData and later entries see the original order.
			if (endid == 0) {
				for (int j = 0; j < nLen; j++) {
					copy[nPos + j] = arrData[nPos + nLen - 1 - j];
				}
			}
			// Format 1 reads the field as a hex number; any other format reads the same hex text
			// as decimal digits.
			if (iFormat == 1) {
				String hexStr = ConvertUtil.toHexString(copy, nPos, nLen);
				nBalance = Long.valueOf(hexStr.trim(), 16);
				fBalance = (float) nBalance / 100;

			} else {
				String hexStr = ConvertUtil.toHexString(copy, nPos, nLen);
				nBalance = Long.parseLong(hexStr.trim(), 10);
				fBalance = (float) nBalance / 100;
			}
		}
		return fBalance;

	}

	/**
	 * 获取卡号
	 *
	 * @param arrData
	 * @param mList
	 * @return
	 */
	public static String getCardInfo(byte[] arrData,
									 ArrayList<CardParserIndexEntity> mList) {
		// Only entries with parser mode 1 or 2 set the result, and the last such entry wins. An
		// empty list returns "".
		String mStr = "";
		for (int i = 0; i < mList.size(); i++) {
			CardParserIndexEntity cardParserIndexEntity = mList.get(i);
			int iFormat = cardParserIndexEntity.getFormat();
			int nPos = cardParserIndexEntity.getPostion();
			int nLen = cardParserIndexEntity.getLength();
			int endid = cardParserIndexEntity.getEndian();
			int nParserMode = cardParserIndexEntity.getParserMode();
			if (nParserMode == 1) {

				byte[] copy = Arrays.copyOfRange(arrData, 0, arrData.length);
				// Unlike the balance methods, this reversal starts at index 0 rather than nPos and
				// writes into arrData itself. The caller's array is changed, and a later entry
				// sees the already-reversed bytes.
				if (endid == 0) {
					for (int j = 0; j < nLen; j++) {
						arrData[j] = copy[nLen - 1 - j];
					}
				}
				if (iFormat == 1) {
					// Both format branches produce the hex text of the whole array; position is
					// not used in mode 1.
					mStr = ConvertUtil.toHexString(arrData, 0, arrData.length);
				} else {
					mStr = ConvertUtil.toHexString(arrData, 0, arrData.length);
				}
			} else if (nParserMode == 2) {
				byte[] copy = Arrays.copyOfRange(arrData, 0, arrData.length);
				if (endid == 0) {
					for (int j = 0; j < nLen; j++) {
						arrData[j] = copy[nLen - 1 - j];
					}
				}
				// In mode 2 the position value is used as the TLV tag to look up. Null is returned
				// at once when the tag is absent.
				byte[] mDate = FindTAG(arrData, nPos);
				if (mDate == null) {
					return null;
				}
				if (iFormat == 1) {
					mStr = ConvertUtil.bytesToHex(mDate);
				} else {
					mStr = ConvertUtil.bytesToHex(mDate);
				}
			}
		}
		return mStr;

	}

	/**
	 * 获取交易记录
	 * 
	 * @param arrData
	 * @param response
	 * @return
	 */
	public static CardRecord getRecord(byte[] arrData, RecordResponse response) {
		// Returns null for data under 10 bytes. Otherwise it fills a CardRecord with money, type
		// and formatted time, each read from the position and length given by the response.
		CardRecord record = new CardRecord();
		int nMoneyPos = response.getMoneyPos();
		int nMoneyLen = response.getMoneyLen();
		String nMoneyType = response.getMoneyType();
		int nTypePos = response.getTypePos();
		int nTypeLen = response.getTypeLen();
		String nIsType = response.getIsType();// 是否需要生成交易类型
		int nTimePos = response.getTimePos();
		int nTimeLen = response.getTimeLen();
		String nTimeType = response.getTimeType();
		if (arrData.length < 10) {
			record = null;
		} else {
			float fMoney;
			// The money type selects the decoding. "SMALL" reverses the bytes and reads them as
			// hex, "BCD" reads the hex text as decimal digits, and anything else goes through
			// ConvertUtil.toInt.
			if (!nMoneyType.equalsIgnoreCase("SMALL")) {
				if (!nMoneyType.equalsIgnoreCase("BCD")) {
					int nMoney = ConvertUtil.toInt(arrData, nMoneyPos, nMoneyLen);
					// Subtracting Integer.MIN_VALUE from a negative value drops its sign bit. For
					// example, 0x80000064 = -2147483548 becomes 100, which is 1.00.
					if (nMoney > 100000 || nMoney < -100000) {
						nMoney = nMoney - Integer.MIN_VALUE;
					}
					fMoney = (float) nMoney / 100;
				} else {
					String hexStr = ConvertUtil.toHexString(arrData, nMoneyPos, nMoneyLen);
					long nBalance = Integer.parseInt(hexStr.trim(), 10);
					fMoney = (float) nBalance / 100;

				}
			} else {
				byte[] tmp = Arrays.copyOfRange(arrData, nMoneyPos, nMoneyPos + nMoneyLen);
				byte[] arrTmp = new byte[nMoneyLen];
				for (int i = 0; i < nMoneyLen; i++) {
					arrTmp[i] = tmp[nMoneyLen - 1 - i];
				}
				String hexStr = ConvertUtil.toHexString(arrTmp, 0, nMoneyLen);
				long nBalance = Integer.parseInt(hexStr.trim(), 16);
				fMoney = (float) nBalance / 100;
			}
			LogUtil.e("tag", "nType" + ConvertUtil.toHexString(arrData, nTypePos, nTypeLen));
			int nType = ConvertUtil.toInt(arrData, nTypePos, nTypeLen);// 直接将16进制转换成10进制
            LogUtil.e("tag", "nType11" + ConvertUtil.toHexString(arrData, nTypePos, nTypeLen));
            // 2：固定为2；3：0或99记为2，其余记为0；其他：直接取卡内值
            if (nIsType.equalsIgnoreCase("2")) {
                nType = 2;
            } else if (nIsType.equalsIgnoreCase("3")) {
                if (nType == 0 || nType == 99) {
                    nType = 2;
                } else {
                    nType = 0;
                }
            } else {
                nType = ConvertUtil.toInt(arrData, nTypePos, nTypeLen);
            }
            // The BCD time text must hold 14 digits to match this pattern. A 7-byte field gives
            // that directly, and a 6-byte field gets the "20" prefix first.
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// 时间是7位按BCD码解析，6位就是拼接20
			String sTime;
			if (nTimeLen == 7) {
				sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);
			} else if (nTimeLen == 6) {
				sTime = "20" + ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

			} else {
				sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

			}
			// If parsing throws ParseException, sTime keeps the raw hex text and the record is
			// still filled.
			try {
				if (!nTimeType.equalsIgnoreCase("UTC")) {
					Date date = sFormat.parse(sTime);
					SimpleDateFormat sFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					sTime = sFormat2.format(date);
				} else {
					// "UTC" time is the field's hex text read as a count of seconds since the
					// epoch. It is formatted in the JVM's default time zone.
					long seconds = Integer.parseInt(sTime, 16);
					sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
					LogUtil.e("Record", "Time--->" + sTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			record.setMoney(fMoney);
			record.setType(nType);
			record.setTime(sTime);
		}
		return record;
	}

	/**
	 * 获取增强卡交易记录
	 * 
	 * @param arrData
	 * @param response
	 * @return
	 */
	public static CardRecord getRecord(byte[] arrData,
			EcashRecordResponse response) {
		// Returns null for data under 10 bytes. Money is the field's hex text read as decimal
		// digits, and time is "20" plus the field's hex text.
		CardRecord record = new CardRecord();
		int nMoneyPos = response.getMoneyPos();
		int nMoneyLen = response.getMoneyLen();
		int nTypePos = response.getTypePos();
		int nTypeLen = response.getTypeLen();
		int nTimePos = response.getTimePos();
		int nTimeLen = response.getTimeLen();
		if (arrData.length < 10) {
			record = null;
		} else {
			String hexStr = ConvertUtil.toHexString(arrData, nMoneyPos, nMoneyLen);
			int nMoney = Integer.valueOf(hexStr);
			LogUtil.e("Ecash1", nMoney + "");
			// Same sign-bit clearing as the other CardRecord overload, applied to values outside
			// ±100000.
			if (nMoney > 100000 || nMoney < -100000) {
				nMoney = nMoney - Integer.MIN_VALUE;
			}
			float fMoney = (float) nMoney / 100;
			int nType = ConvertUtil.toInt(arrData, nTypePos, nTypeLen);// 直接将16进制转换成10进制
			String sTime = "20" + ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);
			SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// A ParseException is ignored here, leaving sTime as the raw "20"-prefixed digits.
			try {
				Date date = sFormat.parse(sTime);
				SimpleDateFormat sFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sTime = sFormat2.format(date);
			} catch (ParseException e) {
			}
			record.setMoney(fMoney);
			record.setType(nType);
			record.setTime(sTime);
		}
		return record;
	}

	/**
	 * Reads the layout from the list by trading type: 2 is money (position, length, endianness,
	 * format), 1 is the type, and 3 is the time. A later entry of the same kind overrides an
	 * earlier one. A kind that is missing keeps position and length 0, which yields an empty
	 * field.
	 */
	public static CardRecordResp getRecord(byte[] arrData, List<CardParserIndexEntity> cardParserIndexEntityList) {
		CardRecordResp record = new CardRecordResp();
		int nMoneyPos = 0;
		int nMoneyLen = 0;
		int nMoneyEndian = 0;
		int nMoneyFormat = 0;
		int nTypePos = 0;
		int nTypeLen = 0;
		int nTimePos = 0;
		int nTimeLen = 0;
		int nTimeFormat = 0;
		for (int j = 0; j < cardParserIndexEntityList.size(); j++) {
			CardParserIndexEntity cardParserIndexEntity = cardParserIndexEntityList.get(j);
			if (cardParserIndexEntity.getTradingType() == 2) {
				nMoneyPos = cardParserIndexEntity.getPostion();
				nMoneyLen = cardParserIndexEntity.getLength();
				nMoneyEndian = cardParserIndexEntity.getEndian();
				nMoneyFormat = cardParserIndexEntity.getFormat();
			} else if (cardParserIndexEntity.getTradingType() == 1) {
				nTypePos = cardParserIndexEntity.getPostion();
				nTypeLen = cardParserIndexEntity.getLength();
			} else if (cardParserIndexEntity.getTradingType() == 3) {
				nTimePos = cardParserIndexEntity.getPostion();
				nTimeLen = cardParserIndexEntity.getLength();
				nTimeFormat = cardParserIndexEntity.getFormat();
			}
		}
		if (arrData.length < 10) {
			record = null;
		} else {
			long nBalance = 0;
			String strMoney;
			// Endian 1 reads the money bytes in order. Any other value reverses them into a new
			// array before taking the hex text.
			if (nMoneyEndian == 1) {
				strMoney = ConvertUtil.toHexString(arrData, nMoneyPos, nMoneyLen);

			} else {
				byte[] tmp = Arrays.copyOfRange(arrData, nMoneyPos, nMoneyPos + nMoneyLen);
				byte[] arrTmp = new byte[nMoneyLen];
				for (int i = 0; i < nMoneyLen; i++) {
					arrTmp[i] = tmp[nMoneyLen - 1 - i];
				}
				strMoney = ConvertUtil.toHexString(arrTmp, 0, nMoneyLen);
			}
			// Format 1 reads the hex text as a hex number; otherwise it is read as decimal digits.
			// For example, bytes 00 00 01 00 give 256 or 100, that is 2.56 or 1.00.
			if (nMoneyFormat == 1) {
				nBalance = Long.valueOf(strMoney.trim(), 16);
			} else {
				nBalance = Long.valueOf(strMoney.trim(), 10);
			}
			float fMoney = (float) nBalance / 100;
			int nType = ConvertUtil.toInt(arrData, nTypePos, nTypeLen);// 直接将16进制转换成10进制
			SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// 时间是7位按BCD码解析，6位就是拼接20
			String sTime;
			if (nTimeLen == 7) {
				sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);
			} else if (nTimeLen == 6) {
				sTime = "20" + ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

			} else {
				sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

			}
			try {
				// Time format 1 parses BCD date digits. Any other format reads the hex text as a
				// count of seconds since the epoch.
				if (nTimeFormat == 1) {
					Date date = sFormat.parse(sTime);
					SimpleDateFormat sFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					sTime = sFormat2.format(date);
				} else {
					long seconds = Integer.parseInt(sTime, 16);
					sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			record.setTradingVolume(fMoney);
			record.setTradingType(nType);
			record.setTradingTime(sTime);
		}
		return record;
	}

	/**
	 * Same layout lookup and decoding as the list overload above. The comCode also changes how the
	 * type is mapped and how the time is parsed.
	 */
	public static CardRecordResp getRecord(byte[] arrData, List<CardParserIndexEntity> cardParserIndexEntityList, String comCode) {
		CardRecordResp record = new CardRecordResp();
		int nMoneyPos = 0;
		int nMoneyLen = 0;
		int nMoneyEndian = 0;
		int nMoneyFormat = 0;
		int nTypePos = 0;
		int nTypeLen = 0;
		int nTimePos = 0;
		int nTimeLen = 0;
		int nTimeFormat = 0;
		for (int j = 0; j < cardParserIndexEntityList.size(); j++) {
			CardParserIndexEntity cardParserIndexEntity = cardParserIndexEntityList.get(j);
			if (cardParserIndexEntity.getTradingType() == 2) {
				nMoneyPos = cardParserIndexEntity.getPostion();
				nMoneyLen = cardParserIndexEntity.getLength();
				nMoneyEndian = cardParserIndexEntity.getEndian();
				nMoneyFormat = cardParserIndexEntity.getFormat();
			} else if (cardParserIndexEntity.getTradingType() == 1) {
				nTypePos = cardParserIndexEntity.getPostion();
				nTypeLen = cardParserIndexEntity.getLength();
			} else if (cardParserIndexEntity.getTradingType() == 3) {
				nTimePos = cardParserIndexEntity.getPostion();
				nTimeLen = cardParserIndexEntity.getLength();
				nTimeFormat = cardParserIndexEntity.getFormat();
			}
		}

		if (arrData.length < 10) {
			record = null;
		} else {
			long nBalance = 0;
			String strMoney;
			if (nMoneyEndian == 1) {
				strMoney = ConvertUtil.toHexString(arrData, nMoneyPos, nMoneyLen);

			} else {
				byte[] tmp = Arrays.copyOfRange(arrData, nMoneyPos, nMoneyPos + nMoneyLen);
				byte[] arrTmp = new byte[nMoneyLen];
				for (int i = 0; i < nMoneyLen; i++) {
					arrTmp[i] = tmp[nMoneyLen - 1 - i];
				}
				strMoney = ConvertUtil.toHexString(arrTmp, 0, nMoneyLen);
			}
			if (nMoneyFormat == 1) {
				nBalance = Long.valueOf(strMoney.trim(), 16);
			} else {
				nBalance = Long.valueOf(strMoney.trim(), 10);
			}
			float fMoney = (float) nBalance / 100;
			int nType = ConvertUtil.toInt(arrData, nTypePos, nTypeLen);// 直接将16进制转换成10进制
			if (comCode.equalsIgnoreCase("2300")) {  // 交易类型为0或99时记为2，其余记为0
				if (nType == 0 || nType == 99) {
					nType = 2;
				} else {
					nType = 0;
				}
			}
			// 时间是7位按BCD码解析，6位就是拼接20
			String sTime;
			if (nTimeLen == 7) {
				sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);
			} else if (nTimeLen == 6) {
				sTime = "20" + ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

			} else {
				sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

			}
			try {
				// A 14-digit time uses the full pattern. For comCode "510000" the first four
				// digits are dropped first and only month to second are parsed. Any other length
				// is parsed as MMddHHmmss.
				if (nTimeFormat == 1) {
					SimpleDateFormat sFormat;
					if (sTime.length() == 14) {
						sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						if (comCode.equalsIgnoreCase("510000")) {
							sFormat = new SimpleDateFormat("MMddHHmmss");
							sTime = sTime.substring(4, sTime.length());
						}
					} else {
						sFormat = new SimpleDateFormat("MMddHHmmss");
					}
					Date date = sFormat.parse(sTime);
					SimpleDateFormat sFormat2;
					// The output pattern follows the possibly trimmed text. For example, a
					// 14-digit time under comCode "510000" becomes 10 digits and prints as "MM-dd
					// HH:mm:ss", without the year.
					if (sTime.length() == 14) {
						sFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					} else {
						sFormat2 = new SimpleDateFormat("MM-dd HH:mm:ss");
					}
					sTime = sFormat2.format(date);

				} else {
					long seconds = Integer.parseInt(sTime, 16);
					sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			record.setTradingVolume(fMoney);
			record.setTradingType(nType);
			record.setTradingTime(sTime);
		}
		return record;
	}


	/**
	 * Indexes below 10 use the list-driven layout. Indexes of 10 or more use a fixed layout that
	 * yields a record only when the balance rose.
	 */
	public static CardRecordResp getRecordHF(byte[] arrData, List<CardParserIndexEntity> cardParserIndexEntityList, String comCode, int index) {
		CardRecordResp record = new CardRecordResp();
		if (index < 10) {
			int nMoneyPos = 0;
			int nMoneyLen = 0;
			int nMoneyEndian = 0;
			int nMoneyFormat = 0;
			int nTypePos = 0;
			int nTypeLen = 0;
			int nTimePos = 0;
			int nTimeLen = 0;
			int nTimeFormat = 0;
			for (int j = 0; j < cardParserIndexEntityList.size(); j++) {
				CardParserIndexEntity cardParserIndexEntity = cardParserIndexEntityList.get(j);
				if (cardParserIndexEntity.getTradingType() == 2) {
					nMoneyPos = cardParserIndexEntity.getPostion();
					nMoneyLen = cardParserIndexEntity.getLength();
					nMoneyEndian = cardParserIndexEntity.getEndian();
					nMoneyFormat = cardParserIndexEntity.getFormat();
				} else if (cardParserIndexEntity.getTradingType() == 1) {
					nTypePos = cardParserIndexEntity.getPostion();
					nTypeLen = cardParserIndexEntity.getLength();
				} else if (cardParserIndexEntity.getTradingType() == 3) {
					nTimePos = cardParserIndexEntity.getPostion();
					nTimeLen = cardParserIndexEntity.getLength();
					nTimeFormat = cardParserIndexEntity.getFormat();
				}
			}
			if (arrData.length < 10) {
				record = null;
			} else {
				long nBalance = 0;
				String strMoney;
				if (nMoneyEndian == 1) {
					strMoney = ConvertUtil.toHexString(arrData, nMoneyPos, nMoneyLen);

				} else {
					byte[] tmp = Arrays.copyOfRange(arrData, nMoneyPos, nMoneyPos + nMoneyLen);
					byte[] arrTmp = new byte[nMoneyLen];
					for (int i = 0; i < nMoneyLen; i++) {
						arrTmp[i] = tmp[nMoneyLen - 1 - i];
					}
					strMoney = ConvertUtil.toHexString(arrTmp, 0, nMoneyLen);
				}
				if (nMoneyFormat == 1) {
					nBalance = Long.valueOf(strMoney.trim(), 16);
				} else {
					nBalance = Long.valueOf(strMoney.trim(), 10);
				}
				float fMoney = (float) nBalance / 100;
				int nType = ConvertUtil.toInt(arrData, nTypePos, nTypeLen);// 直接将16进制转换成10进制
				// Unlike getRecord, a type of 0 or 99 under comCode "2300" makes the whole call
				// return null, so that record is skipped.
				if (comCode.equalsIgnoreCase("2300")) {  // 交易类型为0或99时不返回记录，其余记为0
					if (nType == 0 || nType == 99) {
						return null;
					} else {
						nType = 0;
					}
				}
				// 时间是7位按BCD码解析，6位就是拼接20
				String sTime;
				if (nTimeLen == 7) {
					sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);
				} else if (nTimeLen == 6) {
					sTime = "20" + ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

				} else {
					sTime = ConvertUtil.toHexString(arrData, nTimePos, nTimeLen);

				}
				try {
					if (nTimeFormat == 1) {
						SimpleDateFormat sFormat;
						if (sTime.length() == 14) {
							sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							if (comCode.equalsIgnoreCase("510000")) {
								sFormat = new SimpleDateFormat("MMddHHmmss");
								sTime = sTime.substring(4, sTime.length());
							}
						} else {
							sFormat = new SimpleDateFormat("MMddHHmmss");
						}
						Date date = sFormat.parse(sTime);
						SimpleDateFormat sFormat2;
						if (sTime.length() == 14) {
							sFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						} else {
							sFormat2 = new SimpleDateFormat("MM-dd HH:mm:ss");
						}
						sTime = sFormat2.format(date);

					} else {
						long seconds = Integer.parseInt(sTime, 16);
						sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				record.setTradingVolume(fMoney);
				record.setTradingType(nType);
				record.setTradingTime(sTime);
			}
		} else {
			// Fixed layout: the first two bytes must contain "9F79" in their hex text. Bytes 2–7
			// and 8–13 hold the balances before and after as decimal digits, and bytes 14–19 hold
			// the time without the century.
			if (arrData.length < 20) { //如果记录的长度不够
				record = null;
			} else if (!ConvertUtil.toHexString(arrData, 0, 2).toUpperCase().contains("9F79")) {//交易记录的首标识是否为9F79
				record = null;
			} else {
				Long preBalance = Long.valueOf(ConvertUtil.toHexString(arrData, 2, 6).trim(), 10);//将前半余额转换为Decimal
				Long mBalance = Long.valueOf(ConvertUtil.toHexString(arrData, 8, 6).trim(), 10);//将后半余额转换为Decimal
				// The amount is the rise in balance, and the type is set to 2. For example,
				// "000000001000" before and "000000001500" after give 500, which is 5.00. No rise
				// gives null.
				if (mBalance - preBalance > 0) {
					record.setTradingVolume((float) (mBalance - preBalance) / 100);
					record.setTradingType(2);
					String sTime = "20" + ConvertUtil.toHexString(arrData, 14, 6);
					SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = null;
					try {
						date = sFormat.parse(sTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					SimpleDateFormat sFormat2;
					if (sTime.length() == 14) {
						sFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					} else {
						sFormat2 = new SimpleDateFormat("MM-dd HH:mm:ss");
					}
					sTime = sFormat2.format(date);
					record.setTradingTime(sTime);
				} else {  //余额未增加时不返回记录
					record = null;
				}
			}

		}
		return record;
	}

	/**
	 * 获取该卡有效期
	 * 
	 * @param arrData
	 * @param response
	 * @return
	 */
	public static String getCardDate(byte[] arrData, CardDateResponse response) {
		// Reads the expiry field's hex text and hands it to StringToDate, which needs at least
		// eight digits in year-month-day order.
		int nPos = response.getPosistion();
		int nLen = response.getLength();
		String hexStr = ConvertUtil.toHexString(arrData, nPos, nLen);
		return StringToDate(hexStr);

	}

	/**
	 * Mode 1 entries append their field's hex text in list order. A mode 2 entry replaces the text
	 * with a TLV value, where the position acts as the tag. An empty list gives "", which
	 * StringToDate turns into null.
	 */
	public static String getCardDate(byte[] arrData,
			ArrayList<CardParserIndexEntity> mList) {
		String dateStr = "";
		for (int i = 0; i < mList.size(); i++) {
			CardParserIndexEntity cardParserIndexEntity = mList.get(i);
			int nPos = cardParserIndexEntity.getPostion();
			int nLen = cardParserIndexEntity.getLength();
			int nParserMode = cardParserIndexEntity.getParserMode();
			if (nParserMode == 1) {
				dateStr += ConvertUtil.toHexString(arrData, nPos, nLen);
			} else if (nParserMode == 2) {
				byte[] mData = FindTAG(arrData, nPos);
				// A value under 4 bytes is taken as a two-digit year and gets "20" prepended. For
				// example, 3 bytes give 6 digits, which become 8.
				if (mData.length < 4) {
					dateStr = "20" + ConvertUtil.bytesToHex(mData);
					LogUtil.e("XXXXXXXXXXXXXXXXXX", dateStr);
				} else {
					dateStr = ConvertUtil.bytesToHex(mData);
					LogUtil.e("XXXXXXXXXXXXXXXXXX", dateStr);
				}
			}
		}
		return StringToDate(dateStr);
	}

	/**
	 * Builds the card number by appending each mode 1 entry's field, read in order when endian is
	 * 1 and reversed otherwise. The first mode 2 entry returns its TLV value at once.
	 */
	public static String getCardID(byte[] arrData,
			ArrayList<CardParserIndexEntity> mList) {
		String str = "";
		for (int i = 0; i < mList.size(); i++) {
			CardParserIndexEntity cardParserIndexEntity = mList.get(i);
			int nPos = cardParserIndexEntity.getPostion();
			int nLen = cardParserIndexEntity.getLength();
			int nParserMode = cardParserIndexEntity.getParserMode();
			int nFormat = cardParserIndexEntity.getFormat();
			int nMoneyEndian = cardParserIndexEntity.getEndian();

			LogUtil.e("RES", "起始位置:" + nPos + " 长度：" + nLen);
			// 原始数据里面截取
			if (nMoneyEndian == 1) {

				if (nParserMode == 1) {
					LogUtil.e("RES",
							"截取的数据长度"
									+ ConvertUtil.toHexString(arrData, nPos, nLen));
					// Format 1 appends hex text, and format 0 appends the decimal form from
					// hex2Int. Format 2 converts everything built so far plus this field from hex
					// to ASCII, replacing str.
					if (nFormat == 1) {
						str = str
								+ ConvertUtil.toHexString(arrData, nPos, nLen);
					} else if (nFormat == 0) {
						str += hex2Int(ConvertUtil.toHexString(arrData, nPos,
								nLen));
					} else if (nFormat == 2) {
						str = ConvertUtil.hexToASCII(str
								+ ConvertUtil.toHexString(arrData, nPos, nLen));

					}
				} else if (nParserMode == 2) {
					byte[] mData = FindTAG(arrData, nPos);
					str = ConvertUtil.bytesToHex(mData);
					// When the hex text contains an F anywhere, the last character is dropped. For
					// example, "1234567F" becomes "1234567".
					if (str.contains("f") || str.contains("F")) {
						str = str.substring(0, str.length() - 1);
					}
					return str;
				}

			} else {

				// 原始数据里面截取
				byte[] tmp = Arrays.copyOfRange(arrData, nPos, nPos + nLen);
				byte[] arrTmp = new byte[nLen];
				for (int j = 0; j < nLen; j++) {
					arrTmp[j] = tmp[nLen - 1 - j];
				}

				if (nParserMode == 1) {
					if (nFormat == 1) {
						str += ConvertUtil.toHexString(arrTmp, 0, nLen);
					} else if (nFormat == 0) {
						str += hex2Int(ConvertUtil.toHexString(arrTmp, 0, nLen));
					} else if (nFormat == 2) {
						str = ConvertUtil.hexToASCII(str
								+ ConvertUtil.toHexString(arrTmp, 0, nLen));

					}
				} else if (nParserMode == 2) {
					byte[] mData = FindTAG(arrData, nPos);
					str = ConvertUtil.bytesToHex(mData);
					if (str.contains("f") || str.contains("F")) {
						str = str.substring(0, str.length() - 1);
					}
					return str;
				}

			}

		}
		return str;

	}

	/**
	 * Converts hex text to decimal. When the decimal form is shorter than the input, it is
	 * left-padded with zeros up to 8 digits. For example, "00001234" is 4660, giving "00004660". A
	 * decimal form of 8 or more digits is not padded.
	 */
	private static String hex2Int(String data) {
		String decimal = "" + Long.valueOf(data, 16);
		String zero = "";
		if (decimal.length() < data.length()) {
			for (int i = decimal.length(); i < 8; i++) {
				zero += "0";
			}
		}
		return zero + decimal;
	}

	/**
	 * Takes the first 8 characters as year, month and day and joins them with 年, 月 and 日. Empty
	 * input returns null, and any characters after the eighth are ignored.
	 */
	private static String StringToDate(String date) {
		String mdate = null;
		if (date.equalsIgnoreCase("")) {
			return mdate;
		}
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		return year + "年" + month + "月" + day + "日";
	}
}
