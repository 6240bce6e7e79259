/*
 * Runs a merchant verification exchange and provides the hashing, RSA and HTTP helpers around it.
 * verifyMerTrans builds an instance from its arguments, and actionBySOAP turns the instance fields
 * into a SOAP envelope. The envelope gets a four-digit length prefix and goes over a socket to the
 * host in Consts. The reply is decoded as UTF-8, and parseMessage reduces it to a map that exists
 * only when the returned error code equals Consts.SUCCESSCODE. MD5Encrypt, encrypt and
 * loadPublicKeyByStr form a digest-then-RSA chain, and callWebService is a separate HTTP POST
 * helper.
 */
package com.obvalia.plugin.trans;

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
 * Instances only carry request fields for actionBySOAP; every other method is static and reads no
 * instance state.
 */
public class VerifyMer {
	/** 收单机构代码 */
	String acqbinStr;

	/** 商户随机数 */
	String merchantSeq;

	/** 日期 */
	String dateStr;

	/** 时间 */
	String timeStr;

	/** 商户密码加密信息 */
	String signEnc;

	/**
	 * 
	 * @param acqbinStr
	 *            收单机构号
	 * @param traceNumStr
	 *            商户随机数
	 * @param dateStr
	 *            日期
	 * @param timeStr
	 *            时间
	 * @param signEnc
	 *            商户密码加密信息
	 */
	public VerifyMer( String acqbinStr, String traceNumStr, String dateStr,
			String timeStr, String signEnc ) {
		this.acqbinStr = acqbinStr;
		// The trace number argument is stored as merchantSeq and is sent as both ACQRAND and
		// acqRand.
		this.merchantSeq = traceNumStr;
		this.dateStr = dateStr;
		this.timeStr = timeStr;
		this.signEnc = signEnc;
	}

	public VerifyMer( ) {
	}

	private String actionBySOAP() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.format(new Date());
		String version = "0000";
		String txnCode = "2000";
		String merchantId = "00000000000000000079";
		// The signing string has the form
		// "[TXNCODE=2000,VERSION=0000,MERCHANTID=...,ACQRAND=...,TXNDATE=...,TXNTIME=...]", with
		// fields in this fixed order.
		StringBuffer sBuffer = new StringBuffer();
		// 交易码
		sBuffer.append("[TXNCODE=" + txnCode);
		// 版本号
		sBuffer.append(",VERSION=" + version);
		// 商户号
		sBuffer.append(",MERCHANTID=" + merchantId);
		// 商户随机数
		sBuffer.append(",ACQRAND=" + merchantSeq);
		// 交易日期
		sBuffer.append(",TXNDATE=" + dateStr);
		// 交易时间
		sBuffer.append(",TXNTIME=" + timeStr);
		sBuffer.append("]");
		// 对sBuffer进行MD5摘要，返回32位十六进制摘要
		String md5 = MD5Encrypt(sBuffer.toString());

		// 用公钥加密摘要并进行BASE64编码
		byte[] res = encrypt(loadPublicKeyByStr(Consts.publicKey),
				md5.getBytes());
		Base64.encode(res);
		
		// 添加到相关节点中
		String merchantIdElem = "<merchantId>" + merchantId + "</merchantId>";
		String acqBinElem = "<acqBin>" + acqbinStr + "</acqBin>";
		String txnCodeElem = "<txnCode>" + txnCode + "</txnCode>";
		String txnDateElem = "<txnDate>" + dateStr + "</txnDate>";
		String txnTimeElem = "<txnTime>" + timeStr + "</txnTime>";
		String versionElem = "<version>" + version + "</version>";
		// The caller's signEnc value is placed into encryptedBody exactly as given.
		String encryptedBodyElem = "<encryptedBody>" + signEnc
				+ "</encryptedBody>";
		String acqRandElem = "<acqRand>" + merchantSeq + "</acqRand>";
		String pubkeyIndexElem = "<pubkeyIndex>039</pubkeyIndex>";
		// Field values are concatenated without XML escaping, so they must not contain markup
		// characters.
		String str = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<int:execute>"
				+ "<arg0><head>"
				+ merchantIdElem
				+ acqBinElem
				+ txnCodeElem
				+ txnDateElem
				+ txnTimeElem
				+ versionElem
				+ "</head>"
				+ "<txn>"
				+ acqRandElem
				+ encryptedBodyElem
				+ pubkeyIndexElem
				+ "</txn>"
				+ "</arg0>"
				+ "</int:execute>" + "</soapenv:Body>" + "</soapenv:Envelope>";
		return str;
	}

	public static Map<String, String> verifyMerTrans( String acqbinStr,
			String traceNumStr, String dateStr, String timeStr, String signEnc )
			throws Exception {

		// The instance exists only to carry the five arguments into actionBySOAP.
		VerifyMer getSnMessageByTcpip = new VerifyMer(acqbinStr, traceNumStr,
				dateStr, timeStr, signEnc);
		String getSnMsg = getSnMessageByTcpip.actionBySOAP();

		// 报文前加4位长度
		getSnMsg = String.format("%04d", getSnMsg.length())+ getSnMsg;

		ISOUtil.log("@@@@ getSnMsg = " + getSnMsg);
		// retStr stays null if send throws, because the exception below is only logged.
		ByteBuffer retStr = null;
		try {
			MySocket mySocket = new MySocket();
			retStr = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT,
					Consts.TIME_OUT, getSnMsg.getBytes());
			
		} catch (Exception e) {
			ISOUtil.log("@@@@@@mySocket send or receive error");
			e.printStackTrace();
		}
		String s = byteBufferToString(retStr);

		ISOUtil.log("@@@@retStr is " + s);
		ISOUtil.log("@@@@@@retStr.length() = " + s.length());
		// 解析结果
		return parseMessage(s);

	
	}
	/*
	 * 将ByteBuffer转换为String
	 */
	public static String byteBufferToString( ByteBuffer buffer ) {
		Charset charSet = null;
		CharsetDecoder decoder = null;
		CharBuffer charBuffer = null;
		String temp = null;
		try {
			// decode reads from the buffer's position to its limit and leaves the position at the
			// limit. Malformed UTF-8 throws, and the catch then returns null.
			charSet = Charset.forName("UTF-8");
			decoder = charSet.newDecoder();
			charBuffer = decoder.decode(buffer);
			// After decode, flip sets the limit to the consumed position and the position to 0, so
			// the same bytes can be read again.
			buffer.flip();
			temp = charBuffer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			temp = null;
		}
		return temp;
	}
	/*
	 * 解析返回的xml数据
	 */
	public static Map<String, String> parseMessage(String s) {
		Map<String, String> resultMap = null;
		// Takes the text between the first <errCode> and </errCode>; for example,
		// "<errCode>000000</errCode>" yields "000000". Both tags must be present in s.
		String errCode = s.substring(s.indexOf("<errCode>") + "<errCode>".length(), s.indexOf("</errCode>"));
		String errMsg  = s.substring(s.indexOf("<errMsg>") + "<errMsg>".length(), s.indexOf("</errMsg>"));
		System.out.println("errCode:           " + errCode);
		System.out.println("errMsg:            " + errMsg);
		// Any code other than SUCCESSCODE leaves resultMap null. Callers therefore see null on
		// failure and a one-entry map holding only errCode on success.
		if (errCode.equals(Consts.SUCCESSCODE)) {
			resultMap = new HashMap<String, String>();
			resultMap.put("errCode", errCode);
		}
			
		return resultMap;
	}

	public static String MD5Encrypt( String str ) {
		String resultStr = null;
		if (str != null || "".equals(str)) {
			resultStr = "";
		}

		try {
			// UTF-8 bytes become a 16-byte MD5 digest, which becomes 32 lowercase hex characters.
			// If an exception is caught, a non-null input yields the "" set above.
			resultStr = byteToHex(encryptMD5(str.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return resultStr;
	}

	/**
	 * Description:MD5加密
	 * 
	 * @param data
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private static byte[] encryptMD5( byte[] data ) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data);
		return md.digest();
	}

	/**
	 * Description:把二进制转化为小写的十六进制
	 * 
	 * @param inbuf
	 * @return
	 */
	private static String byteToHex( byte[] inbuf ) {
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < inbuf.length; i++) {

			// Masking turns a signed byte into 0..255; for example, byte -1 becomes 255 and prints
			// as "ff".
			int value = (int) inbuf[i] & 0xFF;

			String out_str = Integer.toHexString(value);
			// Values below 16 print as one digit and need a leading zero; for example, 0x0A gives
			// "a" and then "0a".
			if (out_str.length() != 2)
				strBuf.append('0').append(out_str);
			else
				strBuf.append(out_str);

		}
		return new String(strBuf);
	}

	
	/**
	 * 加密入口
	 * 
	 * @param publicKey
	 * @param plainTextData
	 * @return byte[]
	 */
	public static byte[] encrypt( RSAPublicKey publicKey,
			byte[] plainTextData ) {
		if (publicKey == null) {
			System.out.println("加密公钥为空, 请设置");
			return null;
		}
		Cipher cipher = null;
		byte[] output = null;

		try {
			// "RSA" alone takes the provider's default mode and padding. The input must fit in one
			// block, or IllegalBlockSizeException is caught and null is returned.
			cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			output = cipher.doFinal(plainTextData);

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
		return output;
	}

	/**
	 * 加载RSA公钥
	 * 
	 * @param publicKeyStr
	 * @return RSAPublicKey
	 */
	public static RSAPublicKey loadPublicKeyByStr( String publicKeyStr ) {
		KeyFactory keyFactory = null;
		X509EncodedKeySpec keySpec = null;
		RSAPublicKey key = null;
		try {
			// The string is Base64 text of an X.509 SubjectPublicKeyInfo structure. Any decode or
			// key-spec failure returns null, and encrypt then prints a message and returns null.
			byte[] buffer = Base64.decode(publicKeyStr);

			keyFactory = KeyFactory.getInstance("RSA");

			keySpec = new X509EncodedKeySpec(buffer);

			key = (RSAPublicKey) keyFactory.generatePublic(keySpec);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;

		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			return null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}

		return key;

	}
	public static String callWebService( String wsdl, byte[] message )
			throws Exception {
		// These system properties set JVM-wide defaults for every later connection, not just this
		// one; the connect timeout is also set on this connection below.
		System.setProperty("sun.net.client.defaultConnectTimeout", "10000");// 连接超时10S
		System.setProperty("sun.net.client.defaultReadTimeout", "25000");// 读取超时25S
		URL url = new URL(wsdl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Length",
				String.valueOf(message.length));
		conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setConnectTimeout(10000);

		// The body is written and closed before the response is read. getInputStream throws
		// IOException for HTTP error statuses.
		OutputStream output = conn.getOutputStream();
		output.write(message);
		output.flush();
		output.close();
		// The reader uses the platform default charset, and each line gets "\n" appended, so a
		// non-empty result always ends with a newline.
		InputStreamReader isr = new InputStreamReader(conn.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		StringBuilder sb = new StringBuilder();
		while ((line = br.readLine()) != null) {
			sb.append(line + "\n");
		}
		br.close();
		isr.close();
		return sb.toString();
	}
	
	public static void main(String[] args) throws Exception {
	}
}
