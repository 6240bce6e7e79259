/*
 * Builds, signs and sends a request that changes a member card's password, then reduces the
 * server's reply to an error code and message. A request body is a SOAP envelope built by
 * actionBySOAP or, when acquirer sequence, date, time, encrypted body and key index are given, by
 * actionBySOAPSign. Each builder signs a bracketed key=value string: it takes the MD5 hex of that
 * string, RSA-encrypts it with the public key from Consts, and Base64-encodes the result.
 * changePwdTrans puts a four-digit length in front of the envelope, sends it through MySocket,
 * decodes the reply as UTF-8 and passes it to parseMessage.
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

import org.apache.commons.lang.StringEscapeUtils;

/**
 * @remark 修改密码
 */
public class ChangePwd {
	/**
	 * The constructors set these fields and the two message builders read them, placing each value
	 * both in the signed string and in the envelope.
	 */
	private String acqBin; // 机构代码
	private String cardNo; // 会员卡号
	private String originalPwd; // 原密码
	private String newPwd; // 新密码
	/**
	 * dateStr, timeStr, acqSeq and signStr are set only by the eight-argument constructor and read
	 * only by actionBySOAPSign; after any other constructor they are null and would be written as
	 * the text "null".
	 */
	private String dateStr; // 交易日期
	private String timeStr; // 交易时间
	private String acqSeq; // 交易流水
	private String signStr; // 签名数据

	public ChangePwd(String acqBin, String cardNo, String originalPwd, String newPwd) {
		this.acqBin = acqBin;
		this.cardNo = cardNo;
		this.originalPwd = originalPwd;
		this.newPwd = newPwd;
	}
	
	public ChangePwd(String acqBin, String cardNo, String originalPwd, String newPwd, String dateStr, String timeStr, String acqSeq, String signStr) {
		this.acqBin = acqBin;
		this.cardNo = cardNo;
		this.originalPwd = originalPwd;
		this.newPwd = newPwd;
		this.dateStr = dateStr;
		this.timeStr = timeStr;
		this.acqSeq = acqSeq;
		this.signStr = signStr;
	}
	/**
	 * Lets callers reach changePwdTrans, which makes its own populated instance rather than
	 * reading this one's fields.
	 */
	public ChangePwd() {
		
	}

	private String actionBySOAP() {
		// One timestamp feeds the date, the time and the sequence so all three match; the
		// 14-character result splits into 8 date digits and 6 time digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date());
		String txnDate = time.substring(0, 8);
		String txnTime = time.substring(8, 14);
		String version = "0000";
		String txnCode = "1402";
		// The sequence is "1402", then the last five characters of Consts.merchantId, then the
		// 14-digit timestamp, 23 characters in all; a merchantId ending in "12345" gives
		// "140212345" followed by the timestamp. A merchantId shorter than five characters makes
		// substring throw.
		String merchantSeq = txnCode + Consts.merchantId.substring(Consts.merchantId.length() - 5, Consts.merchantId.length()) + time;
		
		// The digest covers exactly this text, so the order of the entries, the comma separators
		// and the square brackets all shape the signature.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[TXNCODE=" + txnCode);
		sBuffer.append(",VERSION=" + version);
		sBuffer.append(",ACQBIN=" + acqBin);
		sBuffer.append(",MERCHANTSEQ=" + merchantSeq);
		sBuffer.append(",TXNDATE=" + txnDate);
		sBuffer.append(",TXNTIME=" + txnTime);
		sBuffer.append(",CARDNO=" + cardNo);
		sBuffer.append(",OLDPASS=" + originalPwd);
		sBuffer.append(",NEWPASS=" + newPwd);
		sBuffer.append("]");
		
		String md5 = MD5Encrypt(sBuffer.toString());
		ISOUtil.log("@@@@ md5 is " + md5);
		
		// The 32-character lowercase hex digest is encrypted as bytes in the platform default
		// charset; for hex digits this matches their ASCII codes.
		byte[] res = encrypt(loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
		String packetSignaTure = Base64.encode(res);
		ISOUtil.log("@@@@ packetSignature is " + packetSignaTure);
		
		String s;
		String s1;
		String s2;
		String s3;
		String s4;
		String s5;
		String s6;
		String s7;
		String s8;
		String s9;
		s="<acqBin>"+acqBin+"</acqBin>";
		s1="<merchantSeq>"+merchantSeq +"</merchantSeq>";
		s2="<packetSignaTure>"+packetSignaTure+"</packetSignaTure>";
		s3="<txnCode>"+txnCode +"</txnCode>";
		s4="<txnDate>"+txnDate +"</txnDate>";
		s5="<txnTime>"+txnTime +"</txnTime>";
		s6="<version>"+version +"</version>";
		
		s7="<cardNo>"+cardNo+"</cardNo>";
		s8="<oldPass>"+originalPwd +"</oldPass>";
		s9="<newPass>"+newPwd +"</newPass>";
		// The envelope nests head (routing data and signature) and txn (card and passwords) under
		// arg0 of the execute operation; values are concatenated in as they are.
		String merchantMsg="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<int:execute>" +
		"<arg0>" +
		"<head>"+s+s1+s2+s3+s4+s5+s6+"</head>" +
		"<txn>"+s7+s8+s9+"</txn>" +
		"</arg0>" +
		"</int:execute>" +
		"</soapenv:Body>"+
		"</soapenv:Envelope>";		
		
		
		return merchantMsg;
		
	}
	
	
	private String actionBySOAPSign() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date());
		String txnDate = time.substring(0, 8);
		String txnTime = time.substring(8, 14);
		String version = "0000";
		String txnCode = "1402";
		
		// Built the same way as in actionBySOAP, so both variants share one sequence format.
		String merchantSeq = txnCode + Consts.merchantId.substring(Consts.merchantId.length() - 5, Consts.merchantId.length()) + time;
		
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[TXNCODE=" + txnCode);
		sBuffer.append(",VERSION=" + version);
		sBuffer.append(",ACQBIN=" + acqBin);
		sBuffer.append(",MERCHANTSEQ=" + merchantSeq);
		sBuffer.append(",TXNDATE=" + txnDate);
		sBuffer.append(",TXNTIME=" + txnTime);
		sBuffer.append(",CARDNO=" + cardNo);
		sBuffer.append(",OLDPASS=" + originalPwd);
		sBuffer.append(",NEWPASS=" + newPwd);
		// The signed variant appends these five entries after NEWPASS, so its signature differs
		// from actionBySOAP's even when the card and passwords are the same.
		sBuffer.append(",ACQBINSEQ=" + acqSeq);		
		sBuffer.append(",ACQBINDATE=" + dateStr);
		sBuffer.append(",ACQBINTIME=" + timeStr);
		sBuffer.append(",ENCRYPTEDBODY=" + signStr);
		sBuffer.append(",PUBKEYINDEX=" + Consts.PUBKEY_INDEX);

		sBuffer.append("]");
		
		String md5 = MD5Encrypt(sBuffer.toString());
		ISOUtil.log("@@@@ md5 is " + md5);
		
		byte[] res = encrypt(loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
		String packetSignaTure = Base64.encode(res);
		ISOUtil.log("@@@@ packetSignature is " + packetSignaTure);
		
		String s;
		String s1;
		String s2;
		String s3;
		String s4;
		String s5;
		String s6;
		String s7;
		String s8;
		String s9;
		String s10;
		String s11;
		String s12;
		String s13;
		String s14;
		s="<acqBin>"+acqBin+"</acqBin>";
		s1="<merchantSeq>"+merchantSeq +"</merchantSeq>";
		s2="<packetSignaTure>"+packetSignaTure+"</packetSignaTure>";
		s3="<txnCode>"+txnCode +"</txnCode>";
		s4="<txnDate>"+txnDate +"</txnDate>";
		s5="<txnTime>"+txnTime +"</txnTime>";
		s6="<version>"+version +"</version>";
		
		s7="<cardNo>"+cardNo+"</cardNo>";
		s8="<oldPass>"+originalPwd +"</oldPass>";
		s9="<newPass>"+newPwd +"</newPass>";
		
		// These txn elements carry the same five extra values that were appended to the signed
		// string.
		s10="<acqBinSeq>"+acqSeq +"</acqBinSeq>";//交易流水号
		s11="<acqBinDate>"+dateStr +"</acqBinDate>";  //交易日期
		s12="<acqBinTime>"+timeStr +"</acqBinTime>";     //交易时间
		s13="<encryptedBody>"+signStr +"</encryptedBody>";
		s14="<pubkeyIndex>"+Consts.PUBKEY_INDEX +"</pubkeyIndex>";
		
		String merchantMsg="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<int:execute>" +
		"<arg0>" +
		"<head>"+s+s1+s2+s3+s4+s5+s6+"</head>" +
		"<txn>"+s7+s8+s9+s10+s11+s12+s13+s14+"</txn>" +
		"</arg0>" +
		"</int:execute>" +
		"</soapenv:Body>"+
		"</soapenv:Envelope>";		
		return merchantMsg;
		
	}
	
	/**
	 * Sends the basic request. The length prefix counts characters, zero-padded to four digits, so
	 * a 900-character envelope is sent as "0900" followed by the envelope.
	 */
	public Map<String, String> changePwdTrans(String acqBin, String cardNo, String originalPwd, String newPwd) throws Exception {
		ChangePwd changePwd = new ChangePwd(acqBin, cardNo, originalPwd, newPwd);
		String changePwdMsg = changePwd.actionBySOAP();
		
		String len = String.format("%04d", changePwdMsg.length());
		
		ISOUtil.log("@@@@len =  " + len);
		
		MySocket mySocket = new MySocket();//调用类似于socket的功能
		ByteBuffer retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + changePwdMsg).getBytes());
		
		// getStringFromByteBuffer decodes a read-only view, leaving retBf's position unchanged, so
		// the second call for parsing reads the same bytes again.
		ISOUtil.log("@@@@retStr is " + getStringFromByteBuffer(retBf));
		return parseMessage(getStringFromByteBuffer(retBf));
		
	}

	
	/**
	 * Same flow as the four-argument overload, but the request is built by actionBySOAPSign with
	 * the acquirer's sequence, date, time, encrypted body and key index.
	 */
	public Map<String, String> changePwdTrans(String acqBin, String cardNo, String originalPwd, String newPwd, String dateStr, String timeStr, String acqSeq, String signStr) throws Exception {
		ChangePwd inter2001 = new ChangePwd(acqBin, cardNo, originalPwd, newPwd, dateStr, timeStr, acqSeq, signStr);
		String changePwdMsg = inter2001.actionBySOAPSign();
		
		String len = String.format("%04d", changePwdMsg.length());
		
		ISOUtil.log("@@@@len =  " + len);
		
		MySocket mySocket = new MySocket();//调用类似于socket的功能
		ByteBuffer retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + changePwdMsg).getBytes());
		
		ISOUtil.log("@@@@retStr is " + getStringFromByteBuffer(retBf));
		return parseMessage(getStringFromByteBuffer(retBf));
		
	}
	
	/**
	 * Decodes the remaining bytes as UTF-8. On malformed input the decoder throws, and the method
	 * prints the stack trace and returns an empty string.
	 */
	public static String getStringFromByteBuffer(ByteBuffer buffer) {
		String res = "";
		try {
			Charset charset = Charset.forName("UTF-8");
			CharsetDecoder decoder = charset.newDecoder();
			CharBuffer charBuffer = decoder.decode(buffer.asReadOnlyBuffer());
			res = charBuffer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	


	/**
	 * Reads the text between the first opening and closing tags of errCode and errMsg. If a tag is
	 * absent, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public static Map<String, String> parseMessage(String result) {
		Map<String, String> retMap = null;
		
		String errCode = result.substring(result.indexOf("<errCode>")
				+ "<errCode>".length(), result.indexOf("</errCode>"));
		String errMsg = result.substring(
				result.indexOf("<errMsg>") + "<errMsg>".length(),
				result.indexOf("</errMsg>"));
		
		// Turns HTML entities in the message back into characters, so "&amp;" becomes "&".
		errMsg = StringEscapeUtils.unescapeHtml(errMsg);
		// An empty errCode leaves retMap null, so callers receive null instead of a map.
		if (errCode != null && errCode.length() != 0) {
			retMap = new HashMap<String, String>();
			retMap.put("retCode", errCode);
			retMap.put("errMsg", errMsg);
		}
		return retMap;
	}

	/**
	 * 将一个字符串进行MD5加密
	 * @param message		待加密的字符串明文
	 * @return			加密后的字符串
	 */
	public static String MD5Encrypt(String message) {
		String result = null;
		if (message != null || "".equals(message)) {
			result = "";
		}
		try {
			// A 16-byte MD5 digest becomes 32 hex characters.
			result = byteToHex(encryptMD5(message.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static byte[] encryptMD5(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();
	}

	/**
	 * Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than "ffffffff". Hex
	 * values with one digit get a leading zero: byte 10 gives "a", written as "0a".
	 */
	private static String byteToHex(byte inbuf[]) {
		StringBuffer strBuf = new StringBuffer();
		for(int i = 0; i < inbuf.length; i++) {
			String byteStr = Integer.toHexString(inbuf[i] & 0xFF);
			if(byteStr.length() != 2)
				strBuf.append('0').append(byteStr);
			else
				strBuf.append(byteStr);
		}

		return new String(strBuf);
	}
	
	/**
	 * 账户明文信息加密过程
	 * @param publicKey		RSA加密公钥
	 * @param plainTextData	明文数据
	 * @return
	 */
	public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) {
		// Returns null when the key is null or when any listed cipher exception occurs. PKCS#1
		// v1.5 padding allows at most the modulus length minus 11 bytes, so a 32-byte digest fits
		// any key of 344 bits or more.
		byte[] bs = null;
		if(publicKey == null){
			System.out.println("加密公钥为空, 请设置");
		}else{
		try {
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
	 * 加载RSA公钥--str
	 * @param publicKeyStr		公钥内容字符串
	 * @return
	 */
	public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) {
		// Expects Base64 of an X.509 SubjectPublicKeyInfo encoding. Returns null if key-spec
		// parsing fails, the RSA algorithm is missing, or a NullPointerException occurs.
		RSAPublicKey key = null;
        try {
            byte[] buffer = Base64.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            key = (RSAPublicKey) keyFactory.generatePublic(keySpec);  
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            key = null;
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            key = null;
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	key = null;
		}
        return key;
	}
	
	/**
	 * POSTs the message as UTF-8 text/xml to the given URL and returns the response body read line
	 * by line. Each line gets "\n" appended, so the result ends with a newline and original line
	 * endings are normalised.
	 */
	public static String callWebService(String wsdl, byte[] message) throws Exception {
		StringBuilder sb = new StringBuilder();
		// These system properties are JVM-wide, so they also set default timeouts for other
		// connections in the process that rely on them.
		System.setProperty("sun.net.client.defaultConnectTimeout","10000"); 
		System.setProperty("sun.net.client.defaultReadTimeout","25000"); 
        URL url = new URL(wsdl);  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        conn.setRequestMethod("POST");  
        conn.setRequestProperty("Content-Length",String.valueOf(message.length));
        conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");  
  
        conn.setDoOutput(true);  
        conn.setDoInput(true);  
        // Sets the connect timeout on this connection directly, in addition to the global default.
        conn.setConnectTimeout(10000);
  
        OutputStream output = conn.getOutputStream();
        output.write(message);
        output.flush();  
        output.close();  
  
        // No charset is given here, so the response is read with the platform default charset even
        // though the request declares UTF-8.
        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
        BufferedReader br = new BufferedReader(isr);
          
        String str;
        while ((str = br.readLine()) != null){
            sb.append(str+"\n");
        }
        br.close();
        isr.close();
        return sb.toString();
	}
	
	public static void main(String[] args) throws Exception{
	
	}
}
