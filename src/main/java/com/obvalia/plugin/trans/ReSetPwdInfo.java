/*
 * Builds, sends and decodes a signed SOAP request with transaction code 1401 that carries a card
 * number, a new password, identity data and acquirer-side sequence, date and time. actionBySOAP
 * joins the header and transaction fields into a bracketed key=value string. It signs that string
 * by MD5 digest and RSA encryption through the Inter2001 helpers, with Base64 output, and places
 * the same values into a SOAP envelope. Interface prefixes the envelope with a four-digit length
 * and sends it through MySocket. It decodes the reply as UTF-8 and cuts fields out by tag position
 * into a map.
 */
package com.obvalia.plugin.trans;

import android.annotation.SuppressLint;

import com.obvalia.plugin.net.MySocket;
import com.obvalia.plugin.utils.Base64;
import com.obvalia.plugin.utils.Consts;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class ReSetPwdInfo {

	/**
	 * Caller-supplied request values, set once by the constructor and read only by actionBySOAP;
	 * each goes into both the signed string and the XML exactly as given.
	 */
	private String cardNum, newPwd, idType, idCode, acqBin, dateStr, timeStr, acqBinS, signStr;

	public ReSetPwdInfo(String cardNum, String newPwd, String idType, String idCode, String acqBin, String dateStr,String timeStr, String acqBinS, String signStr) {
		this.cardNum = cardNum;
		this.newPwd = newPwd;
		this.idType = idType;
		this.idCode = idCode;
	    this.acqBin = acqBin;
	    this.dateStr = dateStr;
	    this.timeStr = timeStr;
	    this.acqBinS = acqBinS;
	    this.signStr = signStr;
	}


	/**
	 * 交易控制方法
	 * 
	 * @return XML 字符串
	 */

	@SuppressLint("SimpleDateFormat")
	private String actionBySOAP() {

		// 获取系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The 14-digit yyyyMMddHHmmss stamp is split so chars 0-7 become the transaction date and
		// chars 8-13 the time; the same stamp also ends the merchant sequence, so all three always
		// agree.
		String time = sdf.format(new Date());
		String acqBinDate = time.substring(0, 8);
		String AcqBinTime = time.substring(8, 14);
		// 交易版本号
		String version = "0000";
		// 交易代码
		String txnCode = "1401";
		// 商户流水号 : txnCode(4) + merchantId最后5位 + 系统时间(14)
		String acqBinSeq = txnCode
				+ Consts.merchantId.substring(Consts.merchantId.length() - 5,
						Consts.merchantId.length()) + time;
		// 待签名串
		StringBuffer sBuffer = new StringBuffer();
		// Field order, the leading "[", the comma separators and the trailing "]" are all part of
		// the digested content, so reordering, renaming or adding a field changes the signature. A
		// merchantId shorter than five characters makes the sequence substring above throw.
		sBuffer.append("[TXNCODE=" + txnCode);
		sBuffer.append(",VERSION=" + version);
		sBuffer.append(",ACQBIN=" + acqBin);
		sBuffer.append(",MERCHANTSEQ=" + acqBinSeq);
		sBuffer.append(",TXNDATE=" + acqBinDate);
		sBuffer.append(",TXNTIME=" + AcqBinTime);
		sBuffer.append(",CARDNO=" + cardNum);
		sBuffer.append(",NEWPASS=" + newPwd);
		sBuffer.append(",ACQBINSEQ=" + acqBinS);
		sBuffer.append(",ACQBINDATE=" + dateStr);
		sBuffer.append(",ACQBINTIME=" + timeStr);
		sBuffer.append(",ENCRYPTEDBODY=" + signStr);
		sBuffer.append(",PUBKEYINDEX=" +  Consts.PUBKEY_INDEX);
		sBuffer.append(",IDTYPE=" + idType);
		sBuffer.append(",IDCODE=" + idCode);
		sBuffer.append("]");
		// 使用MD5算法摘要
		String md5 = null;
		// The hex MD5 digest, not the string itself, is what gets RSA-encrypted with the key
		// parsed from Consts.publicKey; the Base64 of that ciphertext becomes packetSignaTure.
		md5 = Inter2001.MD5Encrypt(sBuffer.toString());

		// 使用RSA算法加密摘要
		byte res[] = null;
		res = Inter2001.encrypt(
				Inter2001.loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
		// 使用Base64转为字符串
		String packetSignaTure = Base64.encode(res);

		// XML拼接
		String s = "<acqBin>" + acqBin + "</acqBin>";
		String s1 = "<merchantSeq>" + acqBinSeq + "</merchantSeq>";
		String s2 = "<packetSignaTure>" + packetSignaTure
				+ "</packetSignaTure>";
		String s3 = "<txnCode>" + txnCode + "</txnCode>";
		String s4 = "<txnDate>" + acqBinDate + "</txnDate>";
		String s5 = "<txnTime>" + AcqBinTime + "</txnTime>";
		String s6 = "<version>" + version + "</version>";

		// Transaction body elements mirror the signed fields CARDNO through IDCODE, but in a
		// different order (idType and idCode come before acqBinSeq here); only the signed string's
		// order affects the digest.
		String s7 = "<cardNo>" + cardNum + "</cardNo>";
		String s8 = "<newPass>" + newPwd + "</newPass>";
		String s9 = "<idType>" + idType + "</idType>";
		String s10 = "<idCode>" + idCode + "</idCode>";
		String s11 = "<acqBinSeq>" +acqBinS + "</acqBinSeq>";
		String s12 = "<acqBinDate>" + dateStr + "</acqBinDate>";
		String s13 = "<acqBinTime>" + timeStr + "</acqBinTime>";
		String s14 = "<encryptedBody>" + signStr + "</encryptedBody>";
		String s15 = "<pubkeyIndex>" + Consts.PUBKEY_INDEX + "</pubkeyIndex>";
		// The head carries the merchant-side identifiers and signature, and txn carries the
		// request data, both nested inside execute/arg0.
		String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">" + "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<int:execute>"
				+ "<arg0>"
				+ "<head>"
				+ s
				+ s1
				+ s2
				+ s3
				+ s4
				+ s5
				+ s6
				+ "</head>"
				+ "<txn>"
				+ s7
				+ s8
				+ s9
				+ s10
				+ s11
				+ s12
				+ s13
				+ s14
				+ s15
				+ "</txn>"
				+ "</arg0>"
				+ "</int:execute>" + "</soapenv:Body>" + "</soapenv:Envelope>";
		return xml;
	}

	/**
	 * 发送报文并解析响应
	 * 
	 * @throws Exception
	 */
	@SuppressLint("DefaultLocale")
	public Map<String, String> Interface() throws Exception {

		// 构造XML信息
		String queryMsg = actionBySOAP();
		// Length prefix is the character count zero-padded to four digits, e.g. 87 gives "0087"
		// and 1234 gives "1234"; a count above 9999 produces five digits.
		String len = String.format("%04d", queryMsg.length());


		//发送报文
		MySocket mySocket = new MySocket();
		// Prefix and envelope are sent as one byte array, encoded with the platform default
		// charset, to the host, port and timeout from Consts.
		ByteBuffer retBf =  mySocket.send(Consts.SERVER_IP,Consts.SERVER_PORT,Consts.TIME_OUT,(len + queryMsg).getBytes());
		return parseMessage(getStringFromByteBuffer(retBf));

	}

	/**
	 * 接受并解析xml信息
	 * 
	 * @param result
	 */
	public static Map<String, String> parseMessage(String result) {
		// 解析xml响应信息
		String errCode = result.substring(
				result.indexOf("<errCode>") + "<errCode>".length(),
				result.indexOf("</errCode>"));
		// Each value is cut between the first occurrence of its opening tag and the first closing
		// tag. When a closing tag is absent, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException, so every tag read here must appear in the reply.
		String errMsg = result.substring(
				result.indexOf("<errMsg>") + "<errMsg>".length(),
				result.indexOf("</errMsg>"));
		// Turns HTML entities such as &amp; in the error text back into plain characters.
		errMsg = StringEscapeUtils.unescapeHtml( errMsg );

		String merchantId = result.substring(
				result.indexOf("<merchantId>") + "<merchantId>".length(),
				result.indexOf("</merchantId>"));
		String merchantSeq = result.substring(
				result.indexOf("<merchantSeq>") + "<merchantSeq>".length(),
				result.indexOf("</merchantSeq>"));
		String packetSignaTure = result.substring(result
				.indexOf("<packetSignaTure>") + "<packetSignaTure>".length(),
				result.indexOf("</packetSignaTure>"));
		String platformSeq = result.substring(
				result.indexOf("<platformSeq>") + "<platformSeq>".length(),
				result.indexOf("</platformSeq>"));
		String txnCode = result.substring(
				result.indexOf("<txnCode>") + "<txnCode>".length(),
				result.indexOf("</txnCode>"));
		String txnDate = result.substring(
				result.indexOf("<txnDate>") + "<txnDate>".length(),
				result.indexOf("</txnDate>"));
		String txnTime = result.substring(
				result.indexOf("<txnTime>") + "<txnTime>".length(),
				result.indexOf("</txnTime>"));
		String version = result.substring(
				result.indexOf("<version>") + "<version>".length(),
				result.indexOf("</version>"));
		System.out.println("errCode:           " + errCode);
		System.out.println("errMsg:            " + errMsg);
		System.out.println("merchantId:        " + merchantId);
		System.out.println("merchantSeq:       " + merchantSeq);
		System.out.println("packetSignaTure:   " + packetSignaTure);
		System.out.println("platformSeq:       " + platformSeq);
		System.out.println("txnCode:           " + txnCode);
		System.out.println("txnDate:           " + txnDate);
		System.out.println("txnTime:           " + txnTime);
		System.out.println("version:           " + version);
		
		// Only the success code "000000" leads to reading the card fields, which must then also be
		// present. cdBal is stored under the key "Balance", not "cdBal".
		if (errCode.equals("000000")) {
			// 卡类型
			String cardType = result.substring(
					result.indexOf("<cardType>") + "<cardType>".length(),
					result.indexOf("</cardType>"));
			// 卡号
			String cardno = result.substring(
					result.indexOf("<cardno>") + "<cardno>".length(),
					result.indexOf("</cardno>"));
			// 卡余额
			String cdBal = result.substring(
					result.indexOf("<cdBal>") + "<cdBal>".length(),
					result.indexOf("</cdBal>"));
			// 状态号
			String status = result.substring(
					result.indexOf("<status>") + "<status>".length(),
					result.indexOf("</status>"));
			Map<String, String> retMap = new HashMap<String, String>();
			retMap.put("Balance", cdBal);
			retMap.put("cardno", cardno);
			retMap.put("errCode", errCode);
			retMap.put("errMsg", errMsg);
			retMap.put("status", status);
			retMap.put("cardType", cardType);
			System.out.println("cardType:          " + cardType);
			System.out.println("cardno:            " + cardno);
			System.out.println("cdBal:             " + cdBal);
			System.out.println("status:            " + status);
			return retMap;
		} else {
            // On any other code the map holds only errCode and errMsg, so callers must check
            // errCode before reading card keys.
            Map<String,String> retMap = new HashMap<String,String>();
            retMap.put("errCode",errCode);
            retMap.put("errMsg",errMsg);
            return retMap;
		}
	}


	/**
	 * Decodes the remaining bytes as UTF-8. If decoding throws, for example on malformed input,
	 * the exception is dropped and "" is returned.
	 */
	public static String getStringFromByteBuffer(ByteBuffer buffer) {
		String data = "";
		try {
			Charset charset = Charset.forName("UTF-8");
			CharsetDecoder decoder = charset.newDecoder();
			// Decoding a read-only duplicate leaves the caller's buffer position untouched, and
			// bytes from the current position up to the limit are read.
			CharBuffer charBuffer = decoder.decode(buffer.asReadOnlyBuffer());
			data = charBuffer.toString();
		} catch (Exception ex) {

		}
		return data;
	}


}
