/*
 * Builds a signed SOAP query for transaction records with transaction code 2002, sends it over a
 * socket, and turns the tagged reply into Java maps or a JSON string. Each public query method
 * creates a fresh TransRecord from its arguments, whose constructor fixes a date window ending
 * today, and asks that instance for an envelope; the receiving instance's own fields are not used.
 * Every envelope carries a signature: the fields are joined into a bracketed KEY=value string, its
 * MD5 hex digest is RSA-encrypted with the key in Consts.publicKey, and the result is
 * Base64-encoded. Replies are read by plain substring search on tag names, and repeated records
 * are walked by cutting the text after each </list>.
 */
package com.obvalia.plugin.trans;

import android.annotation.SuppressLint;

import com.obvalia.plugin.common.RetJson;
import com.obvalia.plugin.common.resData;
import com.obvalia.plugin.net.MySocket;
import com.obvalia.plugin.utils.Base64;
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.ISOUtil;
import com.obvalia.plugin.utils.JsonTools;
import com.obvalia.plugin.utils.MyDate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Holds the inputs for one request; the parsing, digest, key and HTTP helpers are static and need
 * no instance.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class TransRecord {
	private String acqBin;
	private String cardNo;
	String rtnInd;
	String tranDate;
	String tranTime;
	String tranNum;
	private String startDate;
	private String endDate;
	// Day offset passed with endDate to MyDate.getAfterDay to derive startDate; field initializers
	// run before constructor bodies, so both constructors see -90 here.
	private int num = -90;
	// dateStr, timeStr, acqSeqStr and signStr are set only by the ten-argument constructor and
	// read only by actionBySOAPSign, which sends them as acqBinDate, acqBinTime, acqBinSeq and
	// encryptedBody.
	private String dateStr;
	private String timeStr;
	private String acqSeqStr;
	private String signStr;

	// Leaves every String field null and computes no date window; the public methods build their
	// own instances, so an instance made this way only serves to reach them.
	public TransRecord() {

	}

	public TransRecord(String acqBin, String cardNo, String rtnInd,
			String tranDate, String tranTime, String tranNum) {
		this.acqBin = acqBin;
		this.cardNo = cardNo;
		this.rtnInd = rtnInd;
		this.tranDate = tranDate;
		this.tranTime = tranTime;
		this.tranNum = tranNum;

		// endDate is the device's current date as yyyyMMdd and startDate is derived from it, so
		// the query window is fixed when the object is built, not when the message is sent.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		this.endDate = df.format(new Date());// 系统时间
		this.startDate = MyDate.getAfterDay(endDate, num);
	}

	public TransRecord(String acqBin, String cardNo, String rtnInd,
			String tranDate, String tranTime, String tranNum,String dateStr,String timeStr,String acqSeqStr,String signStr) {
		this.acqBin = acqBin;
		this.cardNo = cardNo;
		this.rtnInd = rtnInd;
		this.tranDate = tranDate;
		this.tranTime = tranTime;
		this.tranNum = tranNum;
		this.dateStr=dateStr;
		this.timeStr=timeStr;
		this.acqSeqStr=acqSeqStr;
		this.signStr=signStr;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		this.endDate = df.format(new Date());// 系统时间
		this.startDate = MyDate.getAfterDay(endDate, num);
	}

	// Returns the complete SOAP envelope for the basic query: <head> carries acqBin, merchantSeq,
	// the signature, txnCode, txnDate, txnTime and version, and <txn> carries the query fields.
	@SuppressLint({ "SimpleDateFormat" })
	private String  actionBySOAP() {
		// 交易代码
		String txnCode = "2002";
		// 版本号
		String version = "0000";
		// 拼装交易流水号
		// 交易日期时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// A single clock reading supplies txnDate, txnTime and the timestamp inside merchantSeq,
		// so all three agree to the second.
		String time = sdf.format(new Date());
		String txnDate = time.substring(0, 8);
		// merchantSeq below is txnCode, then the last five characters of Consts.merchantId, then
		// the 14-digit timestamp: 4 + 5 + 14 = 23 characters. A merchantId shorter than five
		// characters makes substring throw StringIndexOutOfBoundsException.
		String txnTime = time.substring(8, 14);
		// 流水号
		String merchantSeq = txnCode
				+ Consts.merchantId.substring(
						Consts.merchantId.length() - 5,
						Consts.merchantId.length()) + time;
		// 签名
		StringBuffer sBuffer = new StringBuffer();
		// The signed text lists the fields in this fixed order inside brackets, e.g.
		// "[TXNCODE=2002,VERSION=0000,ACQBIN=...]"; a null field is written as the word null. A
		// field added to the XML below but not here stays outside the signature.
		sBuffer.append("[TXNCODE=" + txnCode);// 交易代码
		sBuffer.append(",VERSION=" + version);// 版本号
		sBuffer.append(",ACQBIN=" + acqBin);// 商户号
		sBuffer.append(",MERCHANTSEQ=" + merchantSeq);// 流水号
		sBuffer.append(",TXNDATE=" + txnDate);// 交易日期
		sBuffer.append(",TXNTIME=" + txnTime);// 交易时间
		sBuffer.append(",CARDNO=" + cardNo);// 卡号
		sBuffer.append(",STARTDATE=" + startDate);// 查询起始日期
		sBuffer.append(",ENDDATE=" + endDate);// 查询结束日期
		sBuffer.append(",RTNIND=" + rtnInd);
		sBuffer.append(",TRANDATE=" + tranDate);
		sBuffer.append(",TRANTIME=" + tranTime);
		sBuffer.append(",RTNINDNO=" + tranNum);
		sBuffer.append("]");
		// MD5Encrypt yields 32 hex characters, and getBytes turns them into 32 bytes. That fits
		// easily under the PKCS#1 v1.5 input limit of the key's modulus length minus 11 bytes.
		String md5 = MD5Encrypt(sBuffer.toString());
		// The key is parsed again from Consts.publicKey on every call; if parsing or encryption
		// fails, these helpers print the error and return null rather than throwing.
		byte res[] = encrypt(loadPublicKeyByStr(Consts.publicKey),md5.getBytes());
		String packetSignaTure = Base64.encode(res);
		ISOUtil.log("@@@@ packetSignature is " + packetSignaTure);
		// Each value is placed between its tags exactly as it is, with no XML escaping.
		String s = ((new StringBuilder()).append("<acqBin>").append(acqBin)
				.append("</acqBin>").toString());
		String s1 = ((new StringBuilder()).append("<merchantSeq>")
				.append(merchantSeq).append("</merchantSeq>").toString());
		String s2 = ((new StringBuilder()).append("<packetSignaTure>")
				.append(packetSignaTure).append("</packetSignaTure>").toString());
		String s3 = ((new StringBuilder()).append("<txnCode>").append(txnCode)
				.append("</txnCode>").toString());
		String s4 = ((new StringBuilder()).append("<txnDate>").append(txnDate)
				.append("</txnDate>").toString());
		String s5 = ((new StringBuilder()).append("<txnTime>").append(txnTime)
				.append("</txnTime>").toString());
		String s6 = ((new StringBuilder()).append("<version>").append(version)
				.append("</version>").toString());
		String s7 = ((new StringBuilder()).append("<cardNo>").append(cardNo)
				.append("</cardNo>").toString());
		String s8 = ((new StringBuilder()).append("<startDate>")
				.append(startDate).append("</startDate>").toString());
		String s9 = ((new StringBuilder()).append("<endDate>").append(endDate)
				.append("</endDate>").toString());
		String s10 = ((new StringBuilder()).append("<rtnind>")
				.append(rtnInd).append("</rtnind>").toString());
		String s11 = ((new StringBuilder()).append("<tranDate>")
				.append(tranDate).append("</tranDate>").toString());
		String s12 = ((new StringBuilder()).append("<tranTime>")
				.append(tranTime).append("</tranTime>").toString());
		String s13 = ((new StringBuilder()).append("<rtnindNo>")
				.append(tranNum).append("</rtnindNo>").toString());
		// bodyMsg becomes the <head> content and reqMsg the <txn> content. The tag names differ
		// from the signed keys: <rtnind> matches RTNIND, and <rtnindNo> carries tranNum, just as
		// RTNINDNO does.
		String bodyMsg = ((new StringBuilder())
				.append(s).append(s1).append(s2).append(s3).append(s4)
				.append(s5).append(s6).toString());
		String reqMsg = ((new StringBuilder())
				.append(s7).append(s8).append(s9).append(s10).append(s11).append(s12).append(s13).toString());
		// Both parts are wrapped in a SOAP 1.1 envelope whose body holds one execute call with a
		// single arg0 argument.
		String outerMsg = ((new StringBuilder())
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">")
				.append("<soapenv:Header/><soapenv:Body><int:execute><arg0><head>")
				.append(bodyMsg).append("</head><txn>").append(reqMsg)
				
				.append("</txn></arg0></int:execute></soapenv:Body></soapenv:Envelope>")
				.toString());
		
		return outerMsg;
	}
	
	// Builds the same envelope as actionBySOAP plus five more fields: acqBinSeq, acqBinDate,
	// acqBinTime, encryptedBody and pubkeyIndex, the last taken from Consts.PUBKEY_INDEX. Unlike
	// actionBySOAP, it does not log the signature.
	private String  actionBySOAPSign() {
		// 交易代码
		String txnCode = "2002";
		// 版本号
		String version = "0000";
		// 拼装交易流水号
		// 交易日期时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date());
		String txnDate = time.substring(0, 8);
		String txnTime = time.substring(8, 14);
		// 流水号
		String merchantSeq = txnCode
				+ Consts.merchantId.substring(
						Consts.merchantId.length() - 5,
						Consts.merchantId.length()) + time;
		// 签名
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[TXNCODE=" + txnCode);// 交易代码
		sBuffer.append(",VERSION=" + version);// 版本号
		sBuffer.append(",ACQBIN=" + acqBin);// 商户号
		sBuffer.append(",MERCHANTSEQ=" + merchantSeq);// 流水号
		sBuffer.append(",TXNDATE=" + txnDate);// 交易日期
		sBuffer.append(",TXNTIME=" + txnTime);// 交易时间
		sBuffer.append(",CARDNO=" + cardNo);// 卡号
		sBuffer.append(",STARTDATE=" + startDate);// 查询起始日期
		sBuffer.append(",ENDDATE=" + endDate);// 查询结束日期
		sBuffer.append(",RTNIND=" + rtnInd);
		sBuffer.append(",TRANDATE=" + tranDate);
		sBuffer.append(",TRANTIME=" + tranTime);
		sBuffer.append(",RTNINDNO=" + tranNum);
		// The five extra keys follow RTNINDNO in the same order as their XML elements s14 to s18
		// at the end of <txn>.
		sBuffer.append(",ACQBINSEQ=" + acqSeqStr);
		sBuffer.append(",ACQBINDATE=" + dateStr);
		sBuffer.append(",ACQBINTIME=" + timeStr);
		sBuffer.append(",ENCRYPTEDBODY=" + signStr);
		sBuffer.append(",PUBKEYINDEX=" + Consts.PUBKEY_INDEX);
		sBuffer.append("]");
		String md5 = MD5Encrypt(sBuffer.toString());
		byte res[] = encrypt(loadPublicKeyByStr(Consts.publicKey),md5.getBytes());
		String packetSignaTure = Base64.encode(res);
		String s = ((new StringBuilder()).append("<acqBin>").append(acqBin)
				.append("</acqBin>").toString());
		String s1 = ((new StringBuilder()).append("<merchantSeq>")
				.append(merchantSeq).append("</merchantSeq>").toString());
		String s2 = ((new StringBuilder()).append("<packetSignaTure>")
				.append(packetSignaTure).append("</packetSignaTure>").toString());
		String s3 = ((new StringBuilder()).append("<txnCode>").append(txnCode)
				.append("</txnCode>").toString());
		String s4 = ((new StringBuilder()).append("<txnDate>").append(txnDate)
				.append("</txnDate>").toString());
		String s5 = ((new StringBuilder()).append("<txnTime>").append(txnTime)
				.append("</txnTime>").toString());
		String s6 = ((new StringBuilder()).append("<version>").append(version)
				.append("</version>").toString());
		String s7 = ((new StringBuilder()).append("<cardNo>").append(cardNo)
				.append("</cardNo>").toString());
		String s8 = ((new StringBuilder()).append("<startDate>")
				.append(startDate).append("</startDate>").toString());
		String s9 = ((new StringBuilder()).append("<endDate>").append(endDate)
				.append("</endDate>").toString());
		String s10 = ((new StringBuilder()).append("<rtnind>")
				.append(rtnInd).append("</rtnind>").toString());
		String s11 = ((new StringBuilder()).append("<tranDate>")
				.append(tranDate).append("</tranDate>").toString());
		String s12 = ((new StringBuilder()).append("<tranTime>")
				.append(tranTime).append("</tranTime>").toString());
		String s13 = ((new StringBuilder()).append("<rtnindNo>")
				.append(tranNum).append("</rtnindNo>").toString());
		String s14 = ((new StringBuilder()).append("<acqBinSeq>")
				.append(acqSeqStr).append("</acqBinSeq>").toString());
		String s15 = ((new StringBuilder()).append("<acqBinDate>")
				.append(dateStr).append("</acqBinDate>").toString());
		String s16 = ((new StringBuilder()).append("<acqBinTime>")
				.append(timeStr).append("</acqBinTime>").toString());
		String s17 = ((new StringBuilder()).append("<encryptedBody>")
				.append(signStr).append("</encryptedBody>").toString());
		String s18 = ((new StringBuilder()).append("<pubkeyIndex>")
				.append(Consts.PUBKEY_INDEX).append("</pubkeyIndex>").toString());
		String bodyMsg = ((new StringBuilder())
				.append(s).append(s1).append(s2).append(s3).append(s4)
				.append(s5).append(s6).toString());
		// The <txn> order is the seven basic fields followed by the five extra ones, matching the
		// order of the signed text.
		String reqMsg = ((new StringBuilder())
				.append(s7).append(s8).append(s9).append(s10).append(s11).append(s12).append(s13).append(s14).append(s15).append(s16).append(s17).append(s18).toString());
		String outerMsg = ((new StringBuilder())
				.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">")
				.append("<soapenv:Header/><soapenv:Body><int:execute><arg0><head>")
				.append(bodyMsg).append("</head><txn>").append(reqMsg)
				
				.append("</txn></arg0></int:execute></soapenv:Body></soapenv:Envelope>")
				.toString());
		
		return outerMsg;
	}
	
	/*
	 * 发送SOAP格式的查询报文，返回解析后的交易记录列表
	 */
	public List<Map<String, String>> transRecordQuery(String acqBin,
			String cardNo, String rtnInd, String tranDate, String tranTime,
			String tranNum) throws Exception {

		// A new instance is built from the arguments, so the date window starts from the current
		// day on each call.
		TransRecord inter2001 = new TransRecord(acqBin, cardNo, rtnInd,
				tranDate, tranTime, tranNum);
		// 打包请求报文
		String queryMsg = inter2001.actionBySOAP();
		// The four-digit prefix is the character count, zero-padded: 873 characters give "0873",
		// and more than 9999 give five digits. It equals the byte count sent only while every
		// character is a single byte in the default charset used by getBytes.
		String len = String.format("%04d", queryMsg.length());
		// 发送打包后的数据
		String retStr = "";
		try {
			MySocket mySocket = new MySocket();
			// Connection details come from Consts. The prefixed message is sent as one byte array
			// and the reply comes back as a String for parseMessage.
			retStr = mySocket.sendRetString(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + queryMsg).getBytes());
		} catch (Exception e) {
			// The failure is printed and rethrown, so the caller gets the original exception and
			// parseMessage is not reached.
			e.printStackTrace();
			throw e;
		}
		
		// 处理返回的结果
		return parseMessage(retStr);
	}

	@SuppressLint("DefaultLocale")
	public List<Map<String, String>> transRecordQuery(String acqBin,
			String cardNo, String rtnInd, String tranDate, String tranTime,
			String tranNum,String dateStr,String timeStr,String acqSeq,String signStr) throws Exception {

		// Same flow as the six-argument overload, except that actionBySOAPSign adds the sequence,
		// date, time, encrypted body and key index fields to the request.
		TransRecord inter2001 = new TransRecord(acqBin, cardNo, rtnInd,
				tranDate, tranTime, tranNum,dateStr,timeStr,acqSeq,signStr);
		// 打包请求报文
		String queryMsg = inter2001.actionBySOAPSign();
		String len = String.format("%04d", queryMsg.length());
		// 发送打包后的数据
		String retStr = "";
		try {
			MySocket mySocket = new MySocket();
			retStr = mySocket.sendRetString(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + queryMsg).getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		// 处理返回的结果
		return parseMessage(retStr);
	}
	
	public String transQueryFunc(String acqBin,
			String cardNo, String rtnInd, String tranDate, String tranTime,
			String tranNum,String dateStr,String timeStr,String acqSeq,String signStr) throws Exception {

		// Sends the same request as the ten-argument transRecordQuery but returns
		// parseRetMessage's JSON string instead of maps.
		TransRecord inter2001 = new TransRecord(acqBin, cardNo, rtnInd,
				tranDate, tranTime, tranNum,dateStr,timeStr,acqSeq,signStr);
		// 打包请求报文
		String queryMsg = inter2001.actionBySOAPSign();
		String len = String.format("%04d", queryMsg.length());
		// 发送打包后的数据
		String retStr = "";
		try {
			MySocket mySocket = new MySocket();
			retStr = mySocket.sendRetString(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + queryMsg).getBytes());
		} catch (Exception e) {
			// The exception is printed but not rethrown, so retStr stays "" and parseRetMessage
			// hands that empty string back to the caller.
			e.printStackTrace();
		}
		
		// 处理返回的结果
		return parseRetMessage(retStr);
	}
	
	/**
	 * 将字节缓冲区转换为字符串
	 * @param buffer 要转换的缓冲字节缓冲区
	 * @return	转换后的字符串
	 */
	public static String byteBufferToString(ByteBuffer buffer){  
        CharBuffer charBuffer = null;  
        try{  
            Charset charset = Charset.forName("UTF-8");  
            CharsetDecoder decoder = charset.newDecoder();  
            // Decoding reads the bytes from position to limit and leaves position at the limit.
            charBuffer = decoder.decode(buffer);  
            // flip then sets limit to that position and position to 0, so the caller can read the
            // same bytes again.
            buffer.flip();  
            return charBuffer.toString();  
        }catch (Exception ex){  
            ex.printStackTrace();  
            return null;  
        }  
    } 
	
	/**
	 * 将字节缓冲区转换为字符串，不改变缓冲区的位置
	 */
	public static String getStringFromByteBuffer(ByteBuffer buffer) {  
	    String receivedString = "";  
	    try {  
	        Charset charset = Charset.forName("UTF-8");  
	        CharsetDecoder decoder = charset.newDecoder();  
	        // asReadOnlyBuffer shares the bytes but has its own position, so the caller's position
	        // and limit stay unchanged; on malformed input the method returns "".
	        CharBuffer charBuffer = decoder.decode(buffer.asReadOnlyBuffer());  
	        receivedString = charBuffer.toString();  
	    } catch (Exception ex) {  
	        ex.printStackTrace();  
	    }  
	    return receivedString;  
	}
	/*
	 * 解析返回的报文。 根据errCode判断返回码，000000表示成功，其他都是错误。
	 *
	 * @param result 待解析的报文
	 *
	 */
	public static List<Map<String, String>> parseMessage(String result) {
		// Element 0 is always the summary or error map. On success, elements 1 to count hold one
		// map per record, so a count of "2" gives a list of size 3. On error, the list holds the
		// single error map.
		List<Map<String, String>> retMap = new ArrayList<Map<String, String>>();
		//返回报文结果集
				String errCode = result.substring(result.indexOf("<errCode>")
						+ "<errCode>".length(), result.indexOf("</errCode>"));
				// Each tag is found by the first indexOf match. If an opening or closing tag is
				// missing, the substring bounds become invalid and StringIndexOutOfBoundsException
				// is thrown, so errCode and errMsg must always be present. A null result throws
				// NullPointerException.
				String errMsg = result.substring(result.indexOf("<errMsg>")
						+ "<errMsg>".length(), result.indexOf("</errMsg>"));
				String rtnInd = "";
				// rtnInd is optional in the reply and defaults to "".
				if (result.contains("<rtnInd>")) {
					rtnInd = result.substring(result.indexOf("<rtnInd>")
							+ "<rtnInd>".length(), result.indexOf("</rtnInd>"));
				}
				Map<String, String> map = new HashMap<String, String>();
				if (errCode.equals("000000")) {
					map.put("retCode", "000000");
					
					// On the success path, bal, count and cardNo are required and are taken from
					// their first occurrence in the whole reply.
					String balance = result.substring(
							result.indexOf("<bal>") + "<bal>".length(),
							result.indexOf("</bal>"));
					String countStr = result.substring(
							result.indexOf("<count>") + "<count>".length(),
							result.indexOf("</count>"));
					String cardno = result.substring(
							result.indexOf("<cardNo>") + "<cardNo>".length(),
							result.indexOf("</cardNo>"));
					map.put("rtnInd", rtnInd);
					map.put("balance", balance);
					map.put("countStr", countStr);
					map.put("cardno", cardno);
					retMap.add(0,map);
					// A non-numeric count throws NumberFormatException; a count of 0 returns only
					// the summary map.
					int count = Integer.parseInt(countStr);
					// Each pass reads the first occurrence of every tag in the remaining text.
					// Every record must contain all nine tags before its closing </list>; if one
					// is missing, the search takes the value from a later record or throws.
					for (int i = 0; i < count; i++) {
						// 交易类型
						String tranCodeStr = result
								.substring(result.indexOf("<tranCode>")
										+ "<tranCode>".length(), result
										.indexOf("</tranCode>"));
						// 交易金额
						String amtTransStr = result
								.substring(result.indexOf("<amtTrans>")
										+ "<amtTrans>".length(), result
										.indexOf("</amtTrans>"));
						// 账单金额
						String amtBillStr = result
								.substring(result.indexOf("<amtBill>")
										+ "<amtBill>".length(), result
										.indexOf("</amtBill>"));
						// 交易日期
						String tranDateStr = result
								.substring(result.indexOf("<tranDate>")
										+ "<tranDate>".length(), result
										.indexOf("</tranDate>"));
						// 交易描述
						String tranDescStr = result
								.substring(result.indexOf("<tranDesc>")
										+ "<tranDesc>".length(), result
										.indexOf("</tranDesc>"));
						// 交易时间
						String tranTimeStr = result
								.substring(result.indexOf("<tranTime>")
										+ "<tranTime>".length(), result
										.indexOf("</tranTime>"));
						// 交易处理系统日期
						String sysDateStr = result
								.substring(result.indexOf("<sysDate>")
										+ "<sysDate>".length(), result
										.indexOf("</sysDate>"));
						// 交易处理系统时间
						String sysTimeStr = result
								.substring(result.indexOf("<sysTime>")
										+ "<sysTime>".length(), result
										.indexOf("</sysTime>"));
						// 交易流水
						String tranNoStr = result
								.substring(result.indexOf("<tranNo>")
										+ "<tranNo>".length(), result
										.indexOf("</tranNo>"));

						
						Map<String, String> transInfoMap = new HashMap<String, String>();
						transInfoMap.put("tranCode", tranCodeStr);
						transInfoMap.put("amtTrans", amtTransStr);
						transInfoMap.put("tranDate", tranDateStr);
						transInfoMap.put("tranTime", tranTimeStr);
						transInfoMap.put("tranDesc", tranDescStr);
						transInfoMap.put("amtBill", amtBillStr);
						transInfoMap.put("sysDate", sysDateStr);
						transInfoMap.put("sysTime", sysTimeStr);
						transInfoMap.put("tranNo", tranNoStr);
						// The list already holds i+1 elements here, so add(i+1, ...) appends.
						retMap.add(i+1, transInfoMap);
						// Cutting just past the first </list> makes the next pass start at the
						// following record.
						result = result.substring(result.indexOf("</list>") + "</list>".length());
						ISOUtil.log("@@@@tranCode = " + tranCodeStr);
					}
					return retMap;

				} else {
					try {
						// errMsg is URL-decoded as UTF-8, e.g. "a+b%21" becomes "a b!". A
						// malformed % escape throws IllegalArgumentException, which is not caught
						// here.
						String str = URLDecoder.decode(errMsg, "utf-8");
						map.put("errMsg", str);
						map.put("retCode", errCode);
						retMap.add(map);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				return retMap;

	}
/**
 * 解析返回的报文，以RetJson的json字符串返回
 */
	public static String parseRetMessage(String result) {
		// Null and empty replies are returned unchanged instead of as JSON, which is how
		// transQueryFunc yields "" after a send failure.
		if(result==null)return result;
		if(result.length()==0)return result;
		//返回报文结果集
				String errCode = result.substring(result.indexOf("<errCode>")
						+ "<errCode>".length(), result.indexOf("</errCode>"));
				String errMsg = result.substring(result.indexOf("<errMsg>")
						+ "<errMsg>".length(), result.indexOf("</errMsg>"));
				String rtnInd = "";
				if (result.contains("<rtnInd>")) {
					rtnInd = result.substring(result.indexOf("<rtnInd>")
							+ "<rtnInd>".length(), result.indexOf("</rtnInd>"));
				}
				//按照返回的json格式返回结果
				RetJson rj=new RetJson();
				List<resData> lr=new ArrayList<resData>();
				rj.setResdata(lr);
				rj.setErrCode(errCode);
				rj.setErrMsg(errMsg);
				if (errCode.equals("000000")) {//正确返回
					Map<String, String> map = new HashMap<String, String>();
					map.put("retCode", "000000");
					//余额
					String balance = "";
					// The summary balance is read only when both bal tags exist; inside the loop,
					// however, every record must have <bal>.
					if(result.contains("<bal>") && result.contains("</bal>"))
					balance = result.substring(
							result.indexOf("<bal>") + "<bal>".length(),
							result.indexOf("</bal>"));
					//返回的交易记录数量
					String countStr = result.substring(
							result.indexOf("<count>") + "<count>".length(),
							result.indexOf("</count>"));
					String cardno = result.substring(
							result.indexOf("<cardNo>") + "<cardNo>".length(),
							result.indexOf("</cardNo>"));
					map.put("rtnInd", rtnInd);
					map.put("balance", balance);
					map.put("countStr", countStr);
					map.put("cardno", cardno);
					List<Map<String, String>> retMap = new ArrayList<Map<String, String>>();
					retMap.add(0,map);
					// countStr must be numeric or NumberFormatException is thrown; count and
					// cardNo tags are required on this path.
					int count = Integer.parseInt(countStr);
					rj.setErrCode(errCode);
					rj.setErrMsg(errMsg);
					rj.setRtnInd(rtnInd);
					rj.setCARDNO(cardno);
					rj.setCOUNT(countStr);
					// The loop uses the same cut-after-</list> walk as parseMessage. Each record
					// must also contain acctType, bal, currBill, merchType, operCode, revInd and
					// shopName, or the search takes a later record's value or throws.
					for (int i = 0; i < count; i++) {
						// 交易类型
						String tranCodeStr = result
								.substring(result.indexOf("<tranCode>")
										+ "<tranCode>".length(), result
										.indexOf("</tranCode>"));
						// 交易金额
						String amtTransStr = result
								.substring(result.indexOf("<amtTrans>")
										+ "<amtTrans>".length(), result
										.indexOf("</amtTrans>"));
						// 账单金额
						String amtBillStr = result
								.substring(result.indexOf("<amtBill>")
										+ "<amtBill>".length(), result
										.indexOf("</amtBill>"));
						// 交易日期
						String tranDateStr = result
								.substring(result.indexOf("<tranDate>")
										+ "<tranDate>".length(), result
										.indexOf("</tranDate>"));
						// 交易描述
						String tranDescStr = result
								.substring(result.indexOf("<tranDesc>")
										+ "<tranDesc>".length(), result
										.indexOf("</tranDesc>"));
						// 交易时间
						String tranTimeStr = result
								.substring(result.indexOf("<tranTime>")
										+ "<tranTime>".length(), result
										.indexOf("</tranTime>"));
						// 交易处理系统日期
						String sysDateStr = result
								.substring(result.indexOf("<sysDate>")
										+ "<sysDate>".length(), result
										.indexOf("</sysDate>"));
						// 交易处理系统时间
						String sysTimeStr = result
								.substring(result.indexOf("<sysTime>")
										+ "<sysTime>".length(), result
										.indexOf("</sysTime>"));
						// 交易流水
						String tranNoStr = result
								.substring(result.indexOf("<tranNo>")
										+ "<tranNo>".length(), result
										.indexOf("</tranNo>"));
						//账户类型
						String acctTypeStr = result
								.substring(result.indexOf("<acctType>")
										+ "<acctType>".length(), result
										.indexOf("</acctType>"));
						//余额
						String balStr = result
								.substring(result.indexOf("<bal>")
										+ "<bal>".length(), result
										.indexOf("</bal>"));
						// The first record's bal replaces the summary balance taken before the
						// loop.
						if(i==0) {
							String balance1 = balStr;
							map.put("balance", balance1);
						}
						//账单货币代码
						String currBillStr = result
								.substring(result.indexOf("<currBill>")
										+ "<currBill>".length(), result
										.indexOf("</currBill>"));
						//商户类型
						String merchTypeStr = result
								.substring(result.indexOf("<merchType>")
										+ "<merchType>".length(), result
										.indexOf("</merchType>"));
						//交易方式
						String operCodeStr = result
								.substring(result.indexOf("<operCode>")
										+ "<operCode>".length(), result
										.indexOf("</operCode>"));
						//撤销标志
						String revIndStr = result
								.substring(result.indexOf("<revInd>")
										+ "<revInd>".length(), result
										.indexOf("</revInd>"));
						//商户名称
						String shopNameStr = result
								.substring(result.indexOf("<shopName>")
										+ "<shopName>".length(), result
										.indexOf("</shopName>"));
						
						// Each record becomes a resData added to lr, the list already attached to
						// rj, so it appears in the JSON output.
						resData rd=new resData();
						rd.setTRANCODE(tranCodeStr);
						rd.setAMTTRANS(amtTransStr);
						rd.setTRANDATE(tranDateStr);
						rd.setTRANDESC(tranDescStr);
						rd.setTRANTIME(tranTimeStr);
						rd.setSYSDATE(sysDateStr);
						rd.setSYSTIME(sysTimeStr);
						rd.setTRANNO(tranNoStr);
						
						rd.setAMTBILL(amtBillStr);
						rd.setBAL(balStr);
						rd.setCURRBILL(currBillStr);
						rd.setMERCHTYPE(merchTypeStr);
						rd.setREVIND(revIndStr);
						
						lr.add(rd);
						
						Map<String, String> transInfoMap = new HashMap<String, String>();
						transInfoMap.put("tranCode", tranCodeStr);
						transInfoMap.put("amtTrans", amtTransStr);
						transInfoMap.put("tranDate", tranDateStr);
						transInfoMap.put("tranTime", tranTimeStr);
						transInfoMap.put("tranDesc", tranDescStr);
						transInfoMap.put("sysDate", sysDateStr);
						transInfoMap.put("sysTime", sysTimeStr);
						transInfoMap.put("tranNo", tranNoStr);
						retMap.add(i+1, transInfoMap);
						// The next pass starts after this record's </list>.
						result = result.substring(result.indexOf("</list>") + "</list>".length());
						ISOUtil.log("@@@@tranCode = " + tranCodeStr);
					}

				}
				// The returned string is rj serialized by JsonTools, in the JSON shape set by
				// RetJson and resData.
				result = JsonTools.createJsonString(rj);
				return result;

	}

	/**
	 * 计算MD5摘要，返回十六进制字符串
	 * 
	 * @param message
	 * @return
	 */
	public static String MD5Encrypt(String message) {
		// Hashes the UTF-8 bytes of the message and returns lowercase hex. A null message throws
		// NullPointerException at getBytes; for any other message, a caught exception leaves the
		// result as "".
		String result = null;
		if (null != message || "".equals(message)) {
			result = "";
		}
		try {
			result = byteToHex(encryptMD5(message.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static byte[] encryptMD5(byte[] data) throws NoSuchAlgorithmException {
		// MD5 always produces 16 bytes, which byteToHex turns into 32 characters.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();
	}

	private static String byteToHex(byte[] inbuf) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < inbuf.length; i++) {
			// Masking with 0xFF turns a signed byte into 0 to 255: byte -1 becomes 255 and then
			// "ff", while byte 10 becomes "a" and is padded to "0a", giving two characters per
			// byte.
			String byteStr = Integer.toHexString(inbuf[i] & 0xFF);
			if (byteStr.length() != 2) {
				strBuf.append('0').append(byteStr);
			} else {
				strBuf.append(byteStr);
			}
		}
		return new String(strBuf);
	}

	/**
	 * 用RSA公钥加密
	 */
	public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) {
		byte[] bs = null;
		// A null key prints a message and returns null without throwing.
		if (publicKey == null) {
			System.out.println("加密公钥为空, 请设置");
		} else {
			try {
				// PKCS#1 v1.5 encryption padding is random, so the same input encrypts differently
				// each time; the output is always the modulus length in bytes. Any cipher
				// exception is printed and null is returned.
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				bs = cipher.doFinal(plainTextData);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
		}
		return bs;
	}

	/**
	 * 根据Base64编码的字符串得到公钥
	 */
	public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) {
		RSAPublicKey key = null;
		try {
			// Expects Base64 of a DER X.509 SubjectPublicKeyInfo. A bad key spec, missing
			// algorithm or NullPointerException is printed and null is returned.
			byte[] buffer = Base64.decode(publicKeyStr);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
			return key;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String callWebService(String wsdl, byte[] message)
			throws Exception {
		// 连接超时10秒，读超时25秒
		System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
		System.setProperty("sun.net.client.defaultReadTimeout", "25000");

		URL url = new URL(wsdl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("POST");
		// Content-Length is the byte array's length, so the message must already be encoded in
		// UTF-8 to match the declared charset.
		conn.setRequestProperty("Content-Length",
				String.valueOf(message.length));
		conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setConnectTimeout(10000);
		
		
		// 获取URLConnection对象对应的输出流
		OutputStream output = conn.getOutputStream();
		// The whole body is written and the stream closed before any reply is read.
		output.write(message);
		// 刷新
		output.flush();
		output.close();
		// The reply is decoded with the platform default charset. For an error status,
		// HttpURLConnection's getInputStream throws IOException, which propagates to the caller.
		InputStreamReader isr = new InputStreamReader(conn.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		String str = null;
		StringBuilder sb = new StringBuilder();
		// readLine drops line terminators and each line gets "\n" back, so the result ends with a
		// newline and any CRLF becomes LF.
		while ((str = br.readLine()) != null) {
			sb.append(str + "\n");
		}
		br.close();
		isr.close();
		return sb.toString();
	}
}
