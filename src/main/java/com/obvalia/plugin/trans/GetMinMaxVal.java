/*
 * Queries a payment server over a raw socket for recharge limits and for a signed transaction,
 * returning the minimum and maximum limits as a map. Each static entry point builds an instance
 * and renders a SOAP envelope. The envelope head carries an RSA-encrypted MD5 digest of the same
 * fields written as bracketed KEY=VALUE text. The envelope is prefixed with a four-digit length
 * and sent through MySocket. The reply bytes are decoded as UTF-8 and scanned by plain substring
 * search for errCode, minLimit and maxLimit, while a separate helper posts a byte message over
 * HTTP and returns the response text.
 */
package com.obvalia.plugin.trans;

import android.annotation.SuppressLint;

import com.obvalia.plugin.net.MySocket;
import com.obvalia.plugin.utils.Base64;
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.ISOUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Silences the Android lint warning about building SimpleDateFormat without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class GetMinMaxVal {
	/**
	 * Only the seven-argument constructor fills dateStr, timeStr, acqSeq and signStr; after the
	 * one-argument constructor they stay null and would render as the text null if
	 * actionBySOAPSign ran.
	 */
	private String acqBin;
	private String dateStr;
	private String timeStr;
	private String acqSeq;
	private String signStr;
	
	
	/**
	 * Used by getRechargeVal, since the limit query needs only acqBin.
	 */
	public GetMinMaxVal(String acqBin) {
		this.acqBin = acqBin;
	}
	
	/**
	 * Used by getSnTrans; dateStr, timeStr, acqSeq and signStr go into both the signed text and
	 * the txn section of actionBySOAPSign.
	 */
	public GetMinMaxVal(String acqBin, String cardNo, String amount, String dateStr, String timeStr, String acqSeq, String signStr) {
		this.acqBin = acqBin;
		this.dateStr = dateStr;
		this.timeStr = timeStr;
		this.acqSeq = acqSeq;
		this.signStr = signStr;
	}

	public GetMinMaxVal() {
	}
	/**
	 * 生成SOAP字符串 medthod actionBySOAP
	 * 
	 * @return String
	 */

	private String actionBySOAP() {
		// One timestamp feeds txnDate (first 8 digits, yyyyMMdd), txnTime (last 6 digits, HHmmss)
		// and the merchant sequence, so all three agree within one message.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date());
		String txnDate = time.substring(0, 8);
		String txnTime = time.substring(8, 14);
		String version = "0000";
		String txnCode = "4000";
		// merchantSeq is txnCode plus the last five characters of Consts.merchantId plus the
		// 14-digit time, 4 + 5 + 14 = 23 characters; a merchantId shorter than five characters
		// makes substring throw.
		String merchantSeq = txnCode
				+ Consts.merchantId.substring(
						Consts.merchantId.length() - 5,
						Consts.merchantId.length()) + time;
		/* 生成SOAP的MessageBody签名原文 */
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[" + "TXNCODE=" + txnCode);
		sBuffer.append("," + "VERSION=" + version);
		sBuffer.append("," + "ACQBIN=" + acqBin);
		sBuffer.append("," + "MERCHANTSEQ=" + merchantSeq);
		sBuffer.append("," + "TXNDATE=" + txnDate);
		sBuffer.append("," + "TXNTIME=" + txnTime);
		sBuffer.append("]");
		// The digest is taken over this exact bracketed text, so the field order and separators
		// here must match what the server rebuilds for verification; changing either breaks the
		// signature.
		String md5 = MD5Encrypt(sBuffer.toString());
		ISOUtil.log("@@@@@ sBUffer = " + sBuffer + "md5 = " + md5);

		/* 其中publicKey通过Consts.java配置 */
		byte[] res = encrypt(loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
		// The 32-character hex digest is RSA-encrypted with the configured public key and
		// Base64-encoded; PKCS#1 v1.5 padding is randomized, so the signature text differs on
		// every call even for identical fields.
		String packetSignaTure = Base64.encode(res);

		String s = "<acqBin>" + acqBin + "</acqBin>";
		String s1 = "<merchantSeq>" + merchantSeq + "</merchantSeq>";
		String s2 = "<packetSignaTure>" + packetSignaTure
				+ "</packetSignaTure>";
		String s3 = "<txnCode>" + txnCode + "</txnCode>";
		String s4 = "<txnDate>" + txnDate + "</txnDate>";
		String s5 = "<txnTime>" + txnTime + "</txnTime>";
		String s6 = "<version>" + version + "</version>";

		// The limit query sends an empty txn element, so only the head carries data.
		String s7 = "<txn></txn>";
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\"><soapenv:Header/><soapenv:Body><int:execute><arg0><head>"
				+ s
				+ s1
				+ s2
				+ s3
				+ s4
				+ s5 + s6 + "</head>" + s7 + "</arg0></int:execute></soapenv:Body></soapenv:Envelope>";

		return soap;

	}

	private String actionBySOAPSign() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date());
		String txnDate = time.substring(0, 8);
		String txnTime = time.substring(8, 14);
		String version = "0000";
		String txnCode = "4000";
		String merchantSeq = txnCode
				+ Consts.merchantId.substring(
						Consts.merchantId.length() - 5,
						Consts.merchantId.length()) + time;
		/* 生成SOAP的MessageBody签名原文 */
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[" + "TXNCODE=" + txnCode);
		sBuffer.append("," + "VERSION=" + version);
		sBuffer.append("," + "ACQBIN=" + acqBin);
		sBuffer.append("," + "MERCHANTSEQ=" + merchantSeq);
		sBuffer.append("," + "TXNDATE=" + txnDate);
		sBuffer.append("," + "TXNTIME=" + txnTime);

		// The signed text appends the txn fields in the same order as the txn XML below, with
		// debitChannel, cmerchant and cserialNum left empty in both places.
		sBuffer.append("," + "TYPE=" + "0");
		sBuffer.append("," + "RECHARGEMODE="+"1");
		sBuffer.append("," + "DEBITCHANNEL=");
		sBuffer.append("," + "CMERCHANT=");
		sBuffer.append("," + "CSERIALNUM=");
		sBuffer.append("," + "ACQBINSEQ=" + acqSeq);
		sBuffer.append("," + "ACQBINDATE=" + dateStr);
		sBuffer.append("," + "ACQBINTIME=" + timeStr);
		sBuffer.append("," + "ENCRYPTEDBODY=" + signStr);
		sBuffer.append("," + "PUBKEYINDEX=" + Consts.PUBKEY_INDEX);
		sBuffer.append("]");
		String md5 = MD5Encrypt(sBuffer.toString());
		/* 其中publicKey通过Consts.java配置 */
		byte[] res = encrypt(loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
		String packetSignaTure = Base64.encode(res);

		String s = "<acqBin>" + acqBin + "</acqBin>";
		String s1 = "<merchantSeq>" + merchantSeq + "</merchantSeq>";
		String s2 = "<packetSignaTure>" + packetSignaTure
				+ "</packetSignaTure>";
		String s3 = "<txnCode>" + txnCode + "</txnCode>";
		String s4 = "<txnDate>" + txnDate + "</txnDate>";
		String s5 = "<txnTime>" + txnTime + "</txnTime>";
		String s6 = "<version>" + version + "</version>";

		/* 根据交易获取SOAP的MessageBody中txn内容 */
		String s7 = "<acqBinSeq>" + acqSeq + "</acqBinSeq>";
		String s8 = "<acqBinDate>" + dateStr + "</acqBinDate>";
		String s9 = "<acqBinTime>" + timeStr + "</acqBinTime>";
		String s10 = "<encryptedBody>" + signStr + "</encryptedBody>";
		String s11 = "<pubkeyIndex>" + Consts.PUBKEY_INDEX + "</pubkeyIndex>";
		String s12 = "<txn>"+ "<type>"+ "0" +"</type>" + "<rechargeMode>"+"1"+"</rechargeMode>" 
                                + "<debitChannel>"+"</debitChannel>" 
                                + "<cmerchant>"+"</cmerchant>"
                                +"<cserialNum>"+"</cserialNum>"
                                +s7+ s8 + s9 + s10 + s11
                                + "</txn>";
		String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\"><soapenv:Header/><soapenv:Body><int:execute><arg0><head>"
				+ s
				+ s1
				+ s2
				+ s3
				+ s4 + s5 + s6 + "</head>" + s12 + "</arg0></int:execute></soapenv:Body></soapenv:Envelope>";

		return soap;

	}

	/**
	 * 交互 method getRechargeVal
	 * 
	 * @param acqBin
	 * @return Map<String, String>,the resMap
	 * @throws Exception
	 */
	public static Map<String, String> getRechargeVal(String acqBin)
			throws Exception {

		// Each call builds a fresh instance, so no field state carries over between queries.
		GetMinMaxVal inter2001 = new GetMinMaxVal(acqBin);
		String getValMsg = inter2001.actionBySOAP();
		// The frame is a four-digit, zero-padded character count followed by the envelope, e.g. an
		// envelope of 812 characters is sent as "0812" followed by the XML.
		String len = String.format("%04d",getValMsg.length());
		ISOUtil.log("@@@@after process queryMsg is " + len+getValMsg);
		ByteBuffer retBf = null;
		String retStr = null;
		// A send failure is only logged, leaving retBf null; byteBufferToString then catches the
		// failure and returns null.
		try {
			MySocket mySocket = new MySocket();
			retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT,
					Consts.TIME_OUT, (len+getValMsg).getBytes());
			
		} catch (Exception e) {
			ISOUtil.log("@@@@@@mySocket send or receive error");
			e.printStackTrace();
            
		}
		
		retStr = byteBufferToString(retBf);

		return parseMessage(retStr);
	}

	/**
	 * sn transaction
	 * 
	 */
	public static Map<String, String> getSnTrans(String acqBin, String cardNo,
			String amount, String dateStr, String timeStr, String acqSeq,
			String signStr) throws Exception {

		GetMinMaxVal inter2001 = new GetMinMaxVal(acqBin, cardNo, amount,
				dateStr, timeStr, acqSeq, signStr);
		String getSnMsg = inter2001.actionBySOAPSign();
		String len = String.format("%04d",getSnMsg.length());
		
		ByteBuffer retBf = null;
		String retStr = null;
		try {
			MySocket mySocket = new MySocket();
			retBf =mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT,
					Consts.TIME_OUT, (len+getSnMsg).getBytes());
		} catch (Exception e) {
			ISOUtil.log("@@@@@@mySocket send or receive error");
			e.printStackTrace();
		}
		retStr = byteBufferToString(retBf);
		ISOUtil.log("@@@@new sdk , retStr is " + retStr);
		ISOUtil.log("@@@@@@new sdk, retStr.length() = " + retStr.length());

		return parseMessage(retStr);
	}
	
	/**
	 * Decodes the bytes from the buffer's position to its limit as strict UTF-8; malformed input
	 * or a null buffer is caught and printed, and null is returned.
	 */
	public static String byteBufferToString(ByteBuffer buffer){
        CharBuffer charBuffer = null;
        String retString = null;
        try {
                Charset charset = Charset.forName("UTF-8");
                CharsetDecoder decoder = charset.newDecoder();
                charBuffer = decoder.decode(buffer);
                // Decoding advances the position to the limit; flip then sets the limit there and
                // the position to 0, leaving the decoded bytes readable again.
                buffer.flip();
                retString = charBuffer.toString();
       } catch (Exception ex) {
              ex.printStackTrace();
       }
        return retString;
      }

	/**
	 * 获得内容 method parseMessage
	 * 
	 * @param result
	 */
	public static Map<String, String> parseMessage(String result) {
		// Returns null unless errCode is 000000, so callers must treat null as a failed or
		// rejected query.
		Map<String, String> returnSnMap = null;

		// Each value is the text between the first opening tag and the first closing tag, with no
		// XML parsing; for <errCode>000000</errCode> the start index is just past the 9-character
		// opening tag and the result is 000000.
		String errCode = result.substring(
				result.indexOf("<errCode>") + "<errCode>".length(),
				result.indexOf("</errCode>"));
		String errMsg = result.substring(
				result.indexOf("<errMsg>") + "<errMsg>".length(),
				result.indexOf("</errMsg>"));
		if(errCode.equals("000000")){
			String minLimit = result.substring(result.indexOf("<minLimit>")
					+ "<minLimit>".length(), result.indexOf("</minLimit>"));
			String maxLimit = result.substring(result.indexOf("<maxLimit>")
					+ "<maxLimit>".length(), result.indexOf("</maxLimit>"));
			// The map holds only the minLimit and maxLimit keys, both as the raw text found in the
			// reply.
			returnSnMap = new HashMap<String,String>();
			returnSnMap.put("minLimit", minLimit);
			returnSnMap.put("maxLimit", maxLimit);
		}

		return returnSnMap;
	}
	
	
	/**
	 * MD5摘要执行算法，用作获取tradeMsg
	 * 
	 * @param message
	 *            输出源数据
	 * @return 经MD5算法计算后的字符串 plain: [TXNCODE=xxxxxxxx,
	 *         VERSION=xxxxxxxx,ACQBIN=xxxxxxxx, MERCHANTSEQ=xxxxxxxx,
	 *         TXNDATE=yyyyMMdd, TXNTIME=HHmmss] in byte form: md5(plain)
	 */
	public static String MD5Encrypt(String message)  {
		// Returns the digest as 32 lowercase hex characters; for a non-null message, an encoding
		// or algorithm failure is printed and leaves the empty string as the result.
		String result = null;
		if (message != null || "".equals(message)) {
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

	/**
	 * 执行MD5加密算法
	 * 
	 * @param data
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private static byte[] encryptMD5(byte[] data)
			throws NoSuchAlgorithmException {
		MessageDigest md5 = null;

		// getInstance throws NoSuchAlgorithmException if no provider offers MD5, and MD5Encrypt
		// catches it.
		md5 = MessageDigest.getInstance("MD5");

		md5.update(data);
		return md5.digest();
	}

	/**
	 * 二进制数字转字符串
	 * 
	 * @param inbuf
	 *            二进制数值数据
	 * @return 字符串
	 */
	private static String byteToHex(byte[] inbuf) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < inbuf.length; i++) {

			// Masking with 0xff turns the signed byte into 0 to 255, e.g. byte -1 gives ff; values
			// below 16 give a single digit, such as 0x0a giving a, so a leading 0 keeps two
			// characters per byte.
			String byteStr = Integer.toHexString(inbuf[i] & 0xff);
			if (byteStr.length() == 2) {
				strBuf.append(byteStr);
			} else {
				strBuf.append('0').append(byteStr);
			}
		}
		return (new String(strBuf));
	}
	
	/**
	 * 加密数据
	 * 
	 * @param publicKey
	 *            加密公钥
	 * @param plainTextData
	 *            需加密数据
	 * @return
	 */
	public static byte[] encrypt(RSAPublicKey publicKey,
			byte[] plainTextData) {
		byte[] bs = null;
		// A null key, for example from a failed loadPublicKeyByStr, is only reported and yields
		// null, as does any cipher failure caught below.
		if (publicKey == null) {
			System.out.println("加密公钥为空, 请设置");
		} else {
			try {
				// RSA/ECB/PKCS1Padding encrypts a single block of at most the modulus length minus
				// 11 bytes; a 32-byte hex digest fits any key of 344 bits or more.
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
	 * 加载公钥 base64的公钥字符串
	 * 
	 * @return RSAPublicKey
	 */
	public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) {

		RSAPublicKey RSAPublicKey = null;
		try {
			// The string is expected to be Base64 of an X.509 SubjectPublicKeyInfo structure;
			// algorithm and key spec failures are printed and null is returned.
			byte[] buffer = Base64.decode(publicKeyStr);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			RSAPublicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return RSAPublicKey;
	}
	
	
	/**
	 * HTTP Post 获取内容
	 * 
	 * @param wsdl
	 *            请求的URL
	 * @param message
	 *            请求参数报文
	 * @return 响应字符串
	 * @throws Exception
	 */
	public static String callWebService(String wsdl, byte[] message) throws Exception {
		// These are system properties, so they stay set for the whole process after this call
		// returns; the connect timeout is also set directly on this connection below.
		System.setProperty("sun.net.client.defaultConnectTimeout",
				"10000");
		System.setProperty("sun.net.client.defaultReadTimeout",
				"25000");

		URL url = new URL(wsdl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		// Content-Length is the byte count of the message, which is written in full and the stream
		// closed before the response is read.
		conn.setRequestProperty("Content-Length",
				String.valueOf(message.length));
		conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// 连接超时 单位毫秒
		conn.setConnectTimeout(10 * 1000);
		// 获得输出流，向服务器输出数据
		OutputStream output = conn.getOutputStream();

		output.write(message);
		output.flush();
		output.close();

			// 将返回的输入流转换成字符串
			InputStreamReader isr = new InputStreamReader(conn.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String str = "";
			StringBuilder sb = new StringBuilder();
			// Each line is read with its terminator stripped and a single newline appended, so
			// CRLF endings become LF and non-empty output ends with a newline.
			while ((str = br.readLine()) != null) {
				sb.append(str + "\n");
			}
			br.close();
			isr.close();
			return sb.toString();

	}
}
