/*
 * Builds a signed SOAP request for an authentication transaction (txnCode 1202) from card holder
 * details given to the constructor, sends it over a socket and reduces the reply to a small result
 * map. Interface drives the flow: actionBySOAP assembles and signs the envelope, the message is
 * prefixed with its four-digit length and sent through MySocket, getStringFromByteBuffer decodes
 * the reply as UTF-8, and parseMessage cuts fields out by tag search. Server address, port,
 * timeout, merchant id, key index and public key all come from Consts.
 */
package com.obvalia.plugin.trans;

import android.annotation.SuppressLint;

import com.obvalia.plugin.net.MySocket;
import com.obvalia.plugin.utils.Base64;
import com.obvalia.plugin.utils.Consts;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class AuthenticationTrans {
	/**
	 * The constructor overwrites every field with whatever the caller passes; a null argument ends
	 * up as the text "null" in both the signed string and the XML, since concatenation and
	 * escapeXml(null) both lead there.
	 */
	private String cardNum = "";
	private String tel = "";
	private String name = "";
	private String idType = "";
	private String idCode = "";
	private String birthday = "";
	private String addr = "";
	private String post = "";
	private String E_mail = "";
	private String reserve = "";

	/**
	 * acqBinS, dateStr and timeStr are caller-supplied acquirer values, separate from the
	 * transaction date and time that actionBySOAP takes from the clock.
	 */
	private String acqBin = "";
	private String acqBinS = "";
	private String dateStr = "";
	private String timeStr = "";

	/**
	 * signStr goes out unchanged as the encrypted body; this class does not produce it.
	 */
	private String signStr = "";

	public AuthenticationTrans(String cardNum, String name, String tel,
			String idType, String idCode, String birthday, String addr,
			String post, String E_mail, String reserve,
			String acqBin, String dateStr, String timeStr,
			String signStr, String acqBinS) {

		this.cardNum = cardNum;
		this.name = name;
		this.tel = tel;
		this.idType = idType;
		this.idCode = idCode;
		this.birthday = birthday;
		this.addr = addr;
		this.post = post;
		this.E_mail = E_mail;
		this.reserve = reserve;

		this.acqBin = acqBin;
		this.dateStr = dateStr;
		this.timeStr = timeStr;
		this.signStr = signStr;
		this.acqBinS = acqBinS;

	}

	@SuppressLint("SimpleDateFormat")
	private String actionBySOAP() {
		// One 14-digit timestamp supplies both the date (first 8 characters) and the time (last
		// 6), so TXNDATE and TXNTIME always describe the same instant.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = sdf.format(new Date());
		String acqBinDate = time.substring(0, 8);
		String AcqBinTime = time.substring(8, 14);

		String version = "0000";
		String txnCode = "1202";
		// The merchant sequence is txnCode, the last five characters of Consts.merchantId and the
		// timestamp, e.g. "1202" + "12345" + 14 digits gives 23 characters; merchantId must have
		// at least five characters or substring throws.
		String acqBinSeq = txnCode
				+ Consts.merchantId.substring(
						Consts.merchantId.length() - 5,
						Consts.merchantId.length()) + time;

		// The signed text lists the fields in a fixed order inside square brackets and uses the
		// raw values, while the XML below carries them escaped; reordering, renaming or adding a
		// field changes the digest.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[TXNCODE=" + txnCode);
		sBuffer.append(",VERSION=" + version);
		sBuffer.append(",ACQBIN=" + acqBin);
		sBuffer.append(",MERCHANTSEQ=" + acqBinSeq);
		sBuffer.append(",TXNDATE=" + acqBinDate);
		sBuffer.append(",TXNTIME=" + AcqBinTime);
		sBuffer.append(",CARDNO=" + cardNum);
		sBuffer.append(",MOBILE=" + tel);
		sBuffer.append(",NAME=" + name);
		sBuffer.append(",IDTYPE=" + idType);
		sBuffer.append(",IDCODE=" + idCode);
		sBuffer.append(",BIRTHDAY=" + birthday);
		sBuffer.append(",ADDR=" + addr);
		sBuffer.append(",POST=" + post);
		sBuffer.append(",EMAIL=" + E_mail);
		sBuffer.append(",RESERVE=" + reserve);
		sBuffer.append(",ACQBINSEQ=" + acqBinS);
		sBuffer.append(",ACQBINDATE=" + dateStr);
		sBuffer.append(",ACQBINTIME=" + timeStr);
		sBuffer.append(",ENCRYPTEDBODY=" + signStr);
		sBuffer.append(",PUBKEYINDEX=" + Consts.PUBKEY_INDEX);
		sBuffer.append("]");
		// The digest of the bracketed text is encrypted with the public key parsed from
		// Consts.publicKey and Base64-encoded to form the packet signature in the header.
		String md5 = Inter2001.MD5Encrypt(sBuffer.toString());
		byte[] res = Inter2001.encrypt(
				Inter2001.loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
		String packetSignaTure = Base64.encode(res);

		// Caller-supplied values are XML-escaped so characters such as < or & stay inside their
		// element; generated values and Consts.PUBKEY_INDEX go in unescaped.
		String s = "<acqBin>" + StringEscapeUtils.escapeXml(acqBin) + "</acqBin>";
		String s1 = "<merchantSeq>" + acqBinSeq + "</merchantSeq>";
		String s2 = "<packetSignaTure>" + packetSignaTure
				+ "</packetSignaTure>";
		String s3 = "<txnCode>" + txnCode + "</txnCode>";
		String s4 = "<txnDate>" + acqBinDate + "</txnDate>";
		String s5 = "<txnTime>" + AcqBinTime + "</txnTime>";
		String s6 = "<version>" + version + "</version>";
		String s7 = "<cardNo>" + StringEscapeUtils.escapeXml(cardNum) + "</cardNo>";
		String s8 = "<mobile>" + StringEscapeUtils.escapeXml(tel) + "</mobile>";
		String s9 = "<name>" + StringEscapeUtils.escapeXml(name) + "</name>";
		String s10 = "<idType>" + StringEscapeUtils.escapeXml(idType) + "</idType>";
		String s11 = "<idCode>" + StringEscapeUtils.escapeXml(idCode) + "</idCode>";
		String s12 = "<birthday>" + StringEscapeUtils.escapeXml(birthday) + "</birthday>";
		String s13 = "<addr>" + StringEscapeUtils.escapeXml(addr) + "</addr>";
		String s14 = "<post>" + StringEscapeUtils.escapeXml(post) + "</post>";
		String s15 = "<email>" + StringEscapeUtils.escapeXml(E_mail) + "</email>";
		String s16 = "<reserve>" + StringEscapeUtils.escapeXml(reserve) + "</reserve>";
		String s17 = "<acqBinSeq>" + StringEscapeUtils.escapeXml(acqBinS) + "</acqBinSeq>";
		String s18 = "<acqBinDate>" + StringEscapeUtils.escapeXml(dateStr) + "</acqBinDate>";
		String s19 = "<acqBinTime>" + StringEscapeUtils.escapeXml(timeStr) + "</acqBinTime>";
		String s20 = "<encryptedBody>" + StringEscapeUtils.escapeXml(signStr) + "</encryptedBody>";
		String s21 = "<pubkeyIndex>" + Consts.PUBKEY_INDEX + "</pubkeyIndex>";

		// Header elements come first, then transaction elements, all inside arg0 of the execute
		// operation.
		String sbuffer = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\"><soapenv:Header/><soapenv:Body><int:execute><arg0><head>"
				+ s
				+ s1
				+ s2
				+ s3
				+ s4
				+ s5
				+ s6
				+ "</head><txn>"
				+ s7
				+ s8
				+ s9
				+ s10
				+ s11
				+ s12
				+ s13
				+ s14
				+ s15
				+ s16
				+ s17
				+ s18
				+ s19
				+ s20 + s21 + "</txn></arg0></int:execute></soapenv:Body></soapenv:Envelope>";
		return sbuffer;
	}

	@SuppressLint("DefaultLocale")
	public Map<String, String> Interface() throws Exception {
		// Each call builds a fresh timestamp and merchant sequence, so repeated calls send
		// distinct requests.
		String queryMsg = actionBySOAP();

		// four-digit length prefix followed by the SOAP message
		String length = String.format("%04d", queryMsg.length());

		MySocket mySocket = new MySocket();
		// A 523-character message goes out as "0523" followed by the message, turned into bytes
		// with the platform default charset.
		ByteBuffer retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT,
				Consts.TIME_OUT, (length + queryMsg).getBytes());
		String result = getStringFromByteBuffer(retBf);
		return parseMessage(result);
	}

	/**
	 * Each field is cut between the first opening tag and the first closing tag; if a closing tag
	 * is absent its indexOf is -1 and substring throws StringIndexOutOfBoundsException, so an
	 * empty or truncated reply fails here.
	 */
	public static Map<String, String> parseMessage(String result) {
		Map<String, String> retMap = new HashMap<String, String>();
		String errCode = result.substring(
				result.indexOf("<errCode>") + "<errCode>".length(),
				result.indexOf("</errCode>"));
		String errMsg = result.substring(
				result.indexOf("<errMsg>") + "<errMsg>".length(),
				result.indexOf("</errMsg>"));

		// errMsg is HTML-unescaped so entities such as &amp; come back as plain characters.
		errMsg = StringEscapeUtils.unescapeHtml(errMsg);

		String merchantId = result.substring(
				result.indexOf("<merchantId>") + "<merchantId>".length(),
				result.indexOf("</merchantId>"));
		String merchantSeq = result.substring(
				result.indexOf("<merchantSeq>") + "<merchantSeq>".length(),
				result.indexOf("</merchantSeq>"));

		String packetSignaTure = result
				.substring(result.indexOf("<packetSignaTure>")
						+ "<packetSignaTure>".length(),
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

		// These fields are only printed to standard output; none but errCode and errMsg reach the
		// returned map.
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

		// "000000" means success and the map then holds only errMsg; any other code yields both
		// errCode and errMsg, so callers can test for the errCode key.
		if (errCode.equals("000000")) {
			retMap.put("errMsg", errMsg);
		} else {
			retMap = new HashMap<String, String>();

			retMap.put("errCode", errCode);
			retMap.put("errMsg", errMsg);
		}
		return retMap;
	}

	/**
	 * Decodes a read-only view, leaving the buffer's position unchanged; malformed input or any
	 * other error is swallowed and an empty string is returned, which then makes parseMessage
	 * throw.
	 */
	public static String getStringFromByteBuffer(ByteBuffer buffer) {
		String s = "";
		try {
			CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
			s = decoder.decode(buffer.asReadOnlyBuffer()).toString();
		} catch (Exception ex) {
		}
		return s;
	}
}
