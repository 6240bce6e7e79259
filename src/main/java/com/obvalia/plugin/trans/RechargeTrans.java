/*
 * Runs a card query with transaction code 2001 over HTTP. Interface2001 creates an instance
 * holding the merchant id and card number. actionBySOAP signs a bracketed key=value string by hex
 * MD5 digest, then RSA encryption under a public key embedded in the method, then Base64, and
 * wraps the values in a SOAP envelope. callWebService POSTs the envelope to Consts.TXN2001_URL and
 * returns the body text. parseMessage prints the fields cut from that body. The static digest,
 * hex, RSA and key-loading helpers are public and are also called from other classes.
 */
package com.obvalia.plugin.trans;

import com.obvalia.plugin.utils.Base64;
import com.obvalia.plugin.utils.Consts;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RechargeTrans {


	/**
	 * Inputs for one query, read only by actionBySOAP.
	 */
	private String merchantId, cardNo;

	/**
	 * 初始化参数
	 */

	public RechargeTrans(String merchantId,String cardNo) {
		// Both values are kept as given; merchantId must have at least five characters, since its
		// last five form part of the merchant sequence.
		this.merchantId = merchantId;
		this.cardNo = cardNo;
	}

	/**
	 * Leaves both fields null, so actionBySOAP on such an instance throws NullPointerException at
	 * merchantId.length().
	 */
	public RechargeTrans() {
		super();
	}

	/**
	 * 交易控制方法
	 * 
	 * @return XML 字符串
	 */
	
	private String actionBySOAP() {

		// 获取系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date());
		String txnDate = time.substring(0, 8);
		String txnTime = time.substring(8, 14);
		// 交易版本号
		String version = "0000";
		// 交易代码
		String txnCode = "2001";
		// 商户流水号 : txnCode(4) + merchantId最后5位 + 系统时间(14)
		String merchantSeq = txnCode + merchantId.substring(merchantId.length() - 5, merchantId.length()) + time;
		// 待签名串
		StringBuffer sBuffer = new StringBuffer();
		// Field order and bracket/comma layout are part of the digested content; e.g. the string
		// starts "[TXNCODE=2001,VERSION=0000,MERCHANTID=" followed by the id.
		sBuffer.append("[TXNCODE=" + txnCode);
		sBuffer.append(",VERSION=" + version);
		sBuffer.append(",MERCHANTID=" + merchantId);
		sBuffer.append(",MERCHANTSEQ=" + merchantSeq);
		sBuffer.append(",TXNDATE=" + txnDate);
		sBuffer.append(",TXNTIME=" + txnTime);
		sBuffer.append(",CARDNO=" + cardNo);
		sBuffer.append("]");
		// RSA公钥

		String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiJsPikMK/rKG8HaYq6zYyVgLnGcmqqiI58pi+hCduAtKAu1LTWgaY1mjAt3WknjAXtPXqnv9cML+wtwXbg4HG2I6JY3aqj1XAZZoTTISpKkjqEOOE6t8TtEp0c4AX9WvyiIPDJRkKHjE90UQdEJGuDnbmmSCqvMRGCGiXsE/xL4O/yPpFzS2/XrQq2eC5G21ZqIzuLGI9k8F7N+LwFtinBEq3imA1owq50MUNPuDn2booJiCqG8OEgv2omDwjVBijvWE7Bc+xqwrGG0oj7n5bchE3liiz+m5d0dHz2UMgklPcmopZ8Cp61brkl9zYzi8Wit/x7785DCJB/fUQ0kFcwIDAQAB";
		// 使用MD5算法摘要
		String md5 = null;
		// Signing takes two steps: the 32-character hex MD5 of the string is encrypted with the
		// RSA key parsed from the Base64 text above.
		md5 = MD5Encrypt(sBuffer.toString());

		// 使用RSA算法加密摘要
		byte res[] = null;
		// encrypt returns null if the key failed to load or the cipher threw, and that null is
		// then handed to Base64.encode.
		res = encrypt(loadPublicKeyByStr(publicKey), md5.getBytes());
		// 使用Base64转为字符串
		String packetSignaTure = Base64.encode(res);

		// XML拼接
		String s = "<merchantId>" + merchantId + "</merchantId>";
		String s1 = "<merchantSeq>" + merchantSeq + "</merchantSeq>";
		String s2 = "<packetSignaTure>" + packetSignaTure + "</packetSignaTure>";
		String s3 = "<txnCode>" + txnCode + "</txnCode>";
		String s4 = "<txnDate>" + txnDate + "</txnDate>";
		String s5 = "<txnTime>" + txnTime + "</txnTime>";
		String s6 = "<version>" + version + "</version>";
		// Card number is the only transaction body field for this query.
		String s7 = "<cardNo>" + cardNo + "</cardNo>";
	
		// 拼接xml信息
		String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">"
				+ "<soapenv:Header/>"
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
				+ "</txn>"
				+ "</arg0>"
				+ "</int:execute>" + "</soapenv:Body>" + "</soapenv:Envelope>";
		return xml;
	}

	/**
	 * 卡查询接口
	 * 
	 * @throws Exception
	 */
	public static void Interface2001(String merchantId,String cardNo) throws Exception {
		// Nothing is returned; the outcome is only printed to standard output by parseMessage.
		RechargeTrans inter2001 = new RechargeTrans(merchantId,cardNo);
		String WSDL = Consts.TXN2001_URL;
		// 构造XML报文
		byte res[] = inter2001.actionBySOAP().getBytes();
		// 拿到交易返回的xml信息
		String result = callWebService(WSDL, res);
		// 解析xml文件
		parseMessage(result);
	}

	/**
	 * 接受并解析xml信息
	 * 
	 * @param result
	 */
	public static void parseMessage(String result) {
		// 解析xml响应信息
		String errCode = result.substring(
				result.indexOf("<errCode>") + "<errCode>".length(),
				result.indexOf("</errCode>"));
		// Tag values are cut by first-occurrence positions, the same way as in
		// ReSetPwdInfo.parseMessage. A missing closing tag makes substring throw
		// StringIndexOutOfBoundsException.
		String errMsg = result.substring(
				result.indexOf("<errMsg>") + "<errMsg>".length(),
				result.indexOf("</errMsg>"));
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

		// Card type, number, balance and status are read and printed only for code "000000".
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
			System.out.println("cardType:          " + cardType);
			System.out.println("cardno:            " + cardno);
			System.out.println("cdBal:             " + cdBal);
			System.out.println("status:            " + status);
		}
	}

	/**
	 * 对待签名串进行MD5摘要处理
	 * 
	 * @param origin
	 * @return
	 */
	public static String MD5Encrypt(String origin) {
		// For non-null input the result starts as "", and that empty string is what gets returned
		// if encoding or digest lookup throws. Null input reaches getBytes and throws
		// NullPointerException.
		String result = null;
		if ((origin != null) || "".equals(origin)) {
			result = "";

		}
		try {
			// UTF-8 bytes are digested, so non-ASCII characters in the string affect the digest
			// through their UTF-8 form; the 16-byte MD5 result becomes 32 hex characters.
			byte[] resByte = encryptMD5(origin.getBytes("utf-8"));
			result = byteToHex(resByte);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * MD5摘要
	 * 
	 * @return
	 */
	private static byte[] encryptMD5(byte[] data) throws NoSuchAlgorithmException {
		// A fresh MessageDigest is created per call, so no digest state is shared between calls.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();
	}

	/**
	 * 字节数组转为十六进制字符串
	 */
	private static String byteToHex(byte[] inbuf) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < inbuf.length; i++) {
			// Masking with 0xFF turns a negative byte into its unsigned value, e.g. byte -1 gives
			// "ff". One-digit results get a leading zero, e.g. 10 gives "a" and becomes "0a", so
			// each byte always yields exactly two lowercase hex characters.
			String byteStr = Integer.toHexString(0xFF & inbuf[i]);
			if (byteStr.length() != 2) {
				strBuf.append('0').append(byteStr);
			} else {
				strBuf.append(byteStr);
			}
		}
		return new String(strBuf);
	}

	/**
	 * 使用公钥进行加密
	 * 
	 * @return
	 */
	public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) {
		byte bs[] = null;
		if (publicKey == null) {
			System.out.println("加密公钥为空, 请设置");
		} else {

			Cipher cipher = null;
			try {
				// Uses the provider's default mode and padding for "RSA". Any cipher exception is
				// printed and leaves bs null.
				cipher = Cipher.getInstance("RSA");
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
		// Null means either no key was given or encryption failed.
		return bs;
	}

	/**
	 * 使用字符串生成公钥
	 * 
	 * @return
	 */
	public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) {

		RSAPublicKey publicKey = null;
		try {
			// The Base64 text is decoded and read as an X.509 SubjectPublicKeyInfo structure. Null
			// is returned if the algorithm is unavailable, the bytes are not a valid key spec, or
			// a NullPointerException is caught.
			byte[] buffer = Base64.decode(publicKeyStr);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return publicKey;
	}

	/**
	 * 发送定义好的XML到服务端
	 * 
	 * @param wsdl
	 *            接收XML的地址
	 * @param message
	 *            组织好的XML信息
	 * @return result 服务端返回的信息xml
	 * @throws Exception
	 */
	public static String callWebService(String wsdl, byte[] message) throws Exception {
		// These system properties apply to the whole process, not only to this connection, and
		// stay set after the call. The connection's own setConnectTimeout below also sets 10
		// seconds.
		System.setProperty("sun.net.client.defaultConnectTimeout", "10000");// （单位：毫秒）
		System.setProperty("sun.net.client.defaultReadTimeout", "25000"); // （单位：毫秒）
		String line = "";
		// 构造URL对象
		URL url = new URL(wsdl);
		// 打开链接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置请求为POST请求
		conn.setRequestMethod("POST");
		// 设置每次发送报文的长度
		conn.setRequestProperty("Content-Length", String.valueOf(message.length));
		// 设置内容类型
		conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		// Output must be enabled before getOutputStream can be used to send the POST body.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setConnectTimeout(10000);
		// 发送请求,获取输出流
		OutputStream output = conn.getOutputStream();
		// 写入报文
		output.write(message);
		// 刷新输出流
		output.flush();
		// 关闭输出流
		output.close();
		// HttpURLConnection throws an IOException here for an HTTP error status, so an error reply
		// never reaches parsing. The body is decoded with the platform default charset.
		InputStreamReader isr = new InputStreamReader(conn.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		// readLine strips line terminators and each line is re-joined with "\n", so the returned
		// text ends with a newline whenever the body has any lines.
		while ((line = br.readLine()) != null)
			sb.append(line + "\n");
		br.close();
		isr.close();
		// 返回所请求的内容
		return sb.toString();
	}



}
