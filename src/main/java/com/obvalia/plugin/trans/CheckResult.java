/*
 * Builds and sends the recharge confirmation request. It stamps the current date and time, derives
 * a new merchant sequence, signs a bracketed field list, wraps everything in a SOAP envelope and
 * sends it over a socket with a four-digit length prefix. The reply text goes to
 * ChangePwd.parseMessage, which builds the result map.
 */
package com.obvalia.plugin.trans;

import com.obvalia.plugin.net.MySocket;
import com.obvalia.plugin.utils.Amount;
import com.obvalia.plugin.utils.Base64;
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.ISOUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * @remark 充值结果确认：把原充值流水 (2103 的 merchantSeq) 和支付控件返回的 data/sign 送平台核对
 */
public class CheckResult {

	/**
	 * @return retCode ("000000" 为成功) 和 errMsg
	 */
	public static Map<String, String> checkResultTrans(String acqBin, String cardNo, String amount,
			String originalMerSeq, String data, String sign) throws Exception {
		// One yyyyMMddHHmmss stamp feeds the date, the time and the sequence, so all three agree:
		// the first 8 digits are the date and the last 6 the time.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String txnDate = time.substring(0, 8);
		String txnTime = time.substring(8, 14);
		String version = "0000";
		String txnCode = "2104";
		// The sequence is the transaction code, the last five characters of the merchant id and
		// the timestamp, 4+5+14 = 23 characters, so two calls in the same second produce the same
		// sequence; a merchant id shorter than five characters throws here.
		String merchantSeq = txnCode + Consts.merchantId.substring(Consts.merchantId.length() - 5) + time;
		String amt = Amount.tranceAmount(amount);

		// The signed text lists the header fields, then the card, amount and original sequence, in
		// this order; payData and paySign are sent but are not part of it.
		String signSrc = "[TXNCODE=" + txnCode + ",VERSION=" + version + ",ACQBIN=" + acqBin
				+ ",MERCHANTSEQ=" + merchantSeq + ",TXNDATE=" + txnDate + ",TXNTIME=" + txnTime
				+ ",CARDNO=" + cardNo + ",AMOUNT=" + amt + ",ORIGMERCHANTSEQ=" + originalMerSeq + "]";
		String md5 = Inter2001.MD5Encrypt(signSrc);
		// The digest string from Inter2001.MD5Encrypt is encrypted with the key loaded from
		// Consts.publicKey and Base64-encoded on one line to fill packetSignaTure.
		String packetSignaTure = Base64.encode(Inter2001.encrypt(Inter2001.loadPublicKeyByStr(Consts.publicKey), md5.getBytes()));

		String msg = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">"
				+ "<soapenv:Header/><soapenv:Body><int:execute><arg0><head>"
				+ "<acqBin>" + acqBin + "</acqBin>"
				+ "<merchantSeq>" + merchantSeq + "</merchantSeq>"
				+ "<packetSignaTure>" + packetSignaTure + "</packetSignaTure>"
				+ "<txnCode>" + txnCode + "</txnCode>"
				+ "<txnDate>" + txnDate + "</txnDate>"
				+ "<txnTime>" + txnTime + "</txnTime>"
				+ "<version>" + version + "</version>"
				+ "</head><txn>"
				+ "<cardNo>" + cardNo + "</cardNo>"
				+ "<amount>" + amt + "</amount>"
				+ "<origMerchantSeq>" + originalMerSeq + "</origMerchantSeq>"
				+ "<payData>" + data + "</payData>"
				+ "<paySign>" + sign + "</paySign>"
				+ "</txn></arg0></int:execute></soapenv:Body></soapenv:Envelope>";

		// The prefix is the message's character count padded to four digits, e.g. 812 becomes
		// 0812, counted before getBytes encodes the whole frame.
		String len = String.format("%04d", msg.length());
		ByteBuffer retBf = new MySocket().send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + msg).getBytes());
		String retStr = Inter2001.getStringFromByteBuffer(retBf);
		ISOUtil.log("@@@@checkResult retStr is " + retStr);
		return ChangePwd.parseMessage(retStr);
	}
}
