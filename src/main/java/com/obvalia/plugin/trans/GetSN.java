/*
 * Builds a signed SOAP request for transaction code 2103, sends it over a socket and turns the
 * server's XML reply into a small result map. A static getSnTrans overload creates a GetSN holding
 * the card fields, asks it for the envelope text (actionBySOAP, or actionBySOAPSign when the extra
 * acquirer fields are given), prefixes a four-digit length and sends it through MySocket. The
 * reply is decoded as UTF-8 and parseMessage pulls tag values out with plain substring search.
 * Signing hashes a bracketed key=value text with MD5, encrypts the hex digest with an RSA public
 * key and Base64-encodes it into the packetSignaTure element.
 */
package com.obvalia.plugin.trans;

import com.obvalia.plugin.net.MySocket;
import com.obvalia.plugin.utils.Amount;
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

public class GetSN {
    /**
     * Request fields shared by both envelope builders; amount holds the value already passed
     * through Amount.tranceAmount in the constructors.
     */
    private String acqBin;
    private String cardNo;
    private String amount;


    /**
     * Extra fields read only by actionBySOAPSign; the three-argument constructor leaves them null,
     * and string concatenation would then write the text "null" into the request.
     */
    private String dateStr;
    private String timeStr;
    private String acqSeq;
    private String signStr;


    /**
     * Used by the plain 2103 request; only the three fields the unsigned envelope needs are set.
     */
    public GetSN(String acqBin, String cardNo, String amount) {
        super();
        this.acqBin = acqBin;
        this.cardNo = cardNo;
        this.amount = Amount.tranceAmount(amount);
    }

    /**
     * Used by the signed variant, which also carries the acquirer date, time, sequence and
     * encrypted body.
     */
    public GetSN(String acqBin, String cardNo, String amount,
                 String dateStr, String timeStr, String acqSeq,String signStr) {
        super();
        this.acqBin = acqBin;
        this.cardNo = cardNo;
        this.amount = Amount.tranceAmount(amount);
        this.dateStr = dateStr;
        this.timeStr = timeStr;
        this.acqSeq = acqSeq;
        this.signStr = signStr;
    }


    /**
     * Leaves every field null; the envelope builders would then embed "null" for each field.
     */
    public GetSN() {

    }


    /**
     * 实例化发交易申请
     */
    private String actionBySOAP() {
        // One timestamp feeds txnDate, txnTime and merchantSeq, so the date and time inside the
        // sequence always match the TXNDATE and TXNTIME fields.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        String txnDate = time.substring(0, 8);
        String txnTime = time.substring(8, 14);
        String version = "0000";
        String txnCode = "2103";
        // merchantSeq is "2103", then the last five characters of Consts.merchantId, then the
        // 14-digit timestamp, giving 4 + 5 + 14 = 23 characters. A merchantId shorter than five
        // characters makes substring throw.
        String merchantSeq = txnCode + Consts.merchantId.substring((Consts.merchantId.length() - 5), Consts.merchantId.length()) + time;

        // The signed text lists the same values as the XML below, in a fixed order inside square
        // brackets; the three trailing keys are present with empty values.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[TXNCODE=" + txnCode);
        sBuffer.append(",VERSION=" + version);
        sBuffer.append(",ACQBIN=" + acqBin);
        sBuffer.append(",MERCHANTSEQ=" + merchantSeq);
        sBuffer.append(",TXNDATE=" + txnDate);
        sBuffer.append(",TXNTIME=" + txnTime);
        sBuffer.append(",CARDNO=" + cardNo);
        sBuffer.append(",AMOUNT=" + amount);
        sBuffer.append(",TYPE=" + 0);
        sBuffer.append(",RECHARGEMODE=" + 1);
        sBuffer.append(",DEBITCHANNEL=");
        sBuffer.append(",CMERCHANT=");
        sBuffer.append(",CSERIALNUM=");
        sBuffer.append("]");

        // The signature is the 32-character lowercase hex MD5 of the bracketed text, encrypted
        // with the configured RSA public key and Base64-encoded; if the key cannot be loaded,
        // encrypt returns null.
        String md5 = MD5Encrypt(sBuffer.toString());
        ISOUtil.log("@@@@@ sBUffer = " + sBuffer + "md5 = " + md5);
        byte[] res = this.encrypt(this.loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
        String packetSignaTure = Base64.encode(res);

        String acqBinXml = "<acqBin>" + acqBin + "</acqBin>";
        String merchantSeqXml = "<merchantSeq>" + merchantSeq + "</merchantSeq>";
        String packetSignaTureXml = "<packetSignaTure>" + packetSignaTure + "</packetSignaTure>";
        String txnCodeXml = "<txnCode>" + txnCode + "</txnCode>";
        String txnDateXml = "<txnDate>" + txnDate + "</txnDate>";
        String txnTimeXml = "<txnTime>" + txnTime + "</txnTime>";
        String versionXml = "<version>" + version + "</version>";
        String cardNoXml = "<cardNo>" + cardNo + "</cardNo>";
        String amountXml = "<amount>" + amount + "</amount>";

        // The envelope is built by plain concatenation, so field values are inserted without any
        // XML escaping; head carries routing and signature data, txn carries the card, amount and
        // fixed type and rechargeMode values.
        String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\"><soapenv:Header/><soapenv:Body><int:execute><arg0><head>" + acqBinXml + merchantSeqXml + packetSignaTureXml + txnCodeXml + txnDateXml + txnTimeXml + versionXml + "</head><txn>" + cardNoXml + amountXml + "<type>0</type><rechargeMode>1</rechargeMode><debitChannel></debitChannel><cmerchant></cmerchant><cserialNum></cserialNum></txn></arg0></int:execute></soapenv:Body></soapenv:Envelope>";

        return soapStr;
    }

    /**
     * Builds the same envelope as actionBySOAP, with a new timestamp, and adds acqBinSeq,
     * acqBinDate, acqBinTime, encryptedBody and pubkeyIndex to both the signed text and the txn
     * element.
     */
    private String actionBySOAPSign() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        String txnDate = time.substring(0, 8);
        String txnTime = time.substring(8, 14);
        String version = "0000";
        String txnCode = "2103";
        String merchantSeq = txnCode + Consts.merchantId.substring((Consts.merchantId.length() - 5), Consts.merchantId.length()) + time;

        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[TXNCODE=" + txnCode);
        sBuffer.append(",VERSION=" + version);
        sBuffer.append(",ACQBIN=" + acqBin);
        sBuffer.append(",MERCHANTSEQ=" + merchantSeq);
        sBuffer.append(",TXNDATE=" + txnDate);
        sBuffer.append(",TXNTIME=" + txnTime);
        sBuffer.append(",CARDNO=" + cardNo);
        sBuffer.append(",AMOUNT=" + amount);
        sBuffer.append(",TYPE=" + 0);
        sBuffer.append(",RECHARGEMODE=" + 1);
        sBuffer.append(",DEBITCHANNEL=");
        sBuffer.append(",CMERCHANT=");
        sBuffer.append(",CSERIALNUM=");
        // These five keys go after CSERIALNUM both here and in the XML, so the digest covers the
        // extra acquirer data and the key index.
        sBuffer.append(",ACQBINSEQ="+acqSeq);
        sBuffer.append(",ACQBINDATE="+dateStr);
        sBuffer.append(",ACQBINTIME="+timeStr);
        sBuffer.append(",ENCRYPTEDBODY="+signStr);
        sBuffer.append(",PUBKEYINDEX="+ Consts.PUBKEY_INDEX);
        sBuffer.append("]");

        String md5 = MD5Encrypt(sBuffer.toString());
        byte[] res = this.encrypt(this.loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
        String packetSignaTure = Base64.encode(res);

        String acqBinXml = "<acqBin>" + acqBin + "</acqBin>";
        String merchantSeqXml = "<merchantSeq>" + merchantSeq + "</merchantSeq>";
        String packetSignaTureXml = "<packetSignaTure>" + packetSignaTure + "</packetSignaTure>";
        String txnCodeXml = "<txnCode>" + txnCode + "</txnCode>";
        String txnDateXml = "<txnDate>" + txnDate + "</txnDate>";
        String txnTimeXml = "<txnTime>" + txnTime + "</txnTime>";
        String versionXml = "<version>" + version + "</version>";
        String cardNoXml = "<cardNo>" + cardNo + "</cardNo>";
        String amountXml = "<amount>" + amount + "</amount>";

        String acqBinSeqXml = "<acqBinSeq>"+acqSeq+"</acqBinSeq>";
        String acqBinDateXml = "<acqBinDate>"+dateStr+"</acqBinDate>";
        String acqBinTimeXml = "<acqBinTime>"+timeStr+"</acqBinTime>";
        String encryptedBodyXml = "<encryptedBody>"+signStr+"</encryptedBody>";
        String pubkeyIndexXml = "<pubkeyIndex>"+Consts.PUBKEY_INDEX+"</pubkeyIndex>";

        // The five extra elements are appended after cserialNum inside txn, in the same order as
        // in the signed text.
        String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body><int:execute><arg0><head>" + acqBinXml + merchantSeqXml + packetSignaTureXml + txnCodeXml + txnDateXml + txnTimeXml + versionXml + "</head><txn>" + cardNoXml + amountXml + "<type>0</type><rechargeMode>1</rechargeMode><debitChannel></debitChannel><cmerchant></cmerchant><cserialNum></cserialNum>" + acqBinSeqXml + acqBinDateXml + acqBinTimeXml + encryptedBodyXml + pubkeyIndexXml + "</txn></arg0></int:execute></soapenv:Body></soapenv:Envelope>";

        return soapStr;
    }

    /**
     * 发送2103交易请求并解析返回报文
     */
    public static Map<String, String> getSnTrans(String acqBin, String cardNo, String amount) throws Exception {

        // The instance only carries fields into actionBySOAP; a new one is made per call, so
        // nothing is shared between requests.
        GetSN inter2001 = new GetSN(acqBin, cardNo, amount);
        String getSnMsg = inter2001.actionBySOAP();
        // The frame is a four-digit, zero-padded count of the envelope's characters followed by
        // the envelope, for example 850 characters gives "0850".
        String len = String.format("%04d", getSnMsg.length());

        ByteBuffer retBf;

        try {
            MySocket mySocket = new MySocket();

            // Any socket failure is logged and leaves retBf null instead of being rethrown.
            retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + getSnMsg).getBytes());

        } catch (Exception e) {
            ISOUtil.log("@@@@@@mySocket send or receive error");
            e.printStackTrace();
            retBf = null;
        }

        String retStr = byteBufferToString(retBf);

        ISOUtil.log("@@@@retStr is " + retStr);
        ISOUtil.log("@@@@@@retStr.length() = " + retStr.length());

        // The result map is built from the decoded reply by parseMessage.
        return parseMessage(retStr);
    }


    /**
     * 发送带加密报文体的2103交易请求并解析返回报文
     */
    public static Map<String, String> getSnTrans(String acqBin, String cardNo, String amount, String dateStr, String timeStr, String acqSeq,String signStr) throws Exception {

        // Same flow as the three-argument overload, but uses the extra fields and the
        // actionBySOAPSign envelope.
        GetSN inter2001 = new GetSN(acqBin, cardNo, amount, dateStr, timeStr, acqSeq,signStr);
        String getSnMsg = inter2001.actionBySOAPSign();
        String len = String.format("%04d", getSnMsg.length());

        ByteBuffer retBf;

        try {
            MySocket mySocket = new MySocket();

            retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len + getSnMsg).getBytes());

        } catch (Exception e) {
            ISOUtil.log("@@@@@@mySocket send or receive error");
            e.printStackTrace();
            retBf = null;
        }

        String retStr = byteBufferToString(retBf);

        ISOUtil.log("@@@@new sdk , retStr is " + retStr);
        ISOUtil.log("@@@@@@new sdk, retStr.length() = " + retStr.length());

        return parseMessage(retStr);
    }

    /**
     * Decodes the remaining bytes of the buffer as UTF-8. Any decoding exception, including one
     * caused by a null buffer, is caught, printed and turned into a null return.
     */
    public static String byteBufferToString(ByteBuffer buffer) {
        Charset charset = null;
        CharsetDecoder decoder = null;
        CharBuffer charBuffer = null;
        try {
            charset = Charset.forName("UTF-8");
            decoder = charset.newDecoder();
            charBuffer = decoder.decode(buffer);
            // decode consumes the buffer up to its limit; flip then sets the limit to that
            // position and the position back to zero.
            buffer.flip();
            return charBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 解析返回报文
     */
    public static Map<String, String> parseMessage(String result) {
        // Each field is looked up by tag name; a tag missing from the reply comes back as an empty
        // string, not null.
        Map<String, String> map = null;

        String errCode = tagValue(result, "errCode");
        String errMsg = tagValue(result, "errMsg");
        String merchantId = tagValue(result, "merchantId");
        String merchantSeq = tagValue(result, "merchantSeq");
        String packetSignaTure = tagValue(result, "packetSignaTure");
        String platformSeq = tagValue(result, "platformSeq");
        String txnCode = tagValue(result, "txnCode");
        String txnDate = tagValue(result, "txnDate");
        String txnTime = tagValue(result, "txnTime");
        String version = tagValue(result, "version");

        System.out.println("errCode:           " + errCode);
        System.out.println("errMsg:            " + errMsg);
        System.out.println("merchantId:        " + merchantId);
        System.out.println("merchantSeq:       " + merchantSeq);
        System.out.println("packetSignaTure:   " + packetSignaTure);

        System.out.println("@@@@@@ platformSeq:       " + platformSeq);
        System.out.println("txnCode:           " + txnCode);
        System.out.println("txnDate:           " + txnDate);
        System.out.println("txnTime:           " + txnTime);
        System.out.println("version:           " + version);

        // Only errCode "000000" counts as success. In that case the map carries sn (taken from
        // platformSeq), errCode, tranTime (txnDate and txnTime joined, e.g. 8 + 6 = 14 characters)
        // and merchantSeq. Any other code, including an empty one from a missing tag, gives a map
        // with only errCode and errMsg.
        if (errCode.equals("000000")) {
            map = new HashMap<String, String>();
            map.put("sn", platformSeq);
            map.put("errCode", errCode);
            map.put("tranTime", txnDate + txnTime);
            map.put("merchantSeq", merchantSeq);
        } else {
            map = new HashMap<String, String>();
            map.put("errCode", errCode);
            map.put("errMsg", errMsg);
        }

        return map;
    }

    /**
     * Returns the text between the first opening and the first closing tag of that name. Content
     * starts at start + tag.length() + 2, skipping "<" and ">"; for "errCode" (7 characters) found
     * at index 10, content begins at 19.
     */
    private static String tagValue(String result, String tag) {
        int start = result.indexOf("<" + tag + ">");
        int end = result.indexOf("</" + tag + ">");
        // Returns an empty string when the opening tag is absent, or the closing tag is absent
        // (end is -1) or comes before the content start.
        if (start < 0 || end < start + tag.length() + 2) {
            return "";
        }
        return result.substring(start + tag.length() + 2, end);
    }

    /**
     * MD5签名
     *
     * @param message
     * @return
     */
    public static String MD5Encrypt(String message) {
        String result = null;
        if (message != null || "".equals(message)) {
            result = "";
        }
        try {
            // Hashes the UTF-8 bytes of the message; on an encoding or algorithm exception the
            // stack trace is printed and the result stays as set by the check above.
            result = byteToHex(encryptMD5(message.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the 16-byte MD5 digest of the whole input in one update call.
     */
    private static byte[] encryptMD5(byte[] data)
            throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    /**
     * Turns each byte into two lowercase hex digits, so a 16-byte digest becomes 32 characters.
     */
    private static String byteToHex(byte[] inbuf) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < inbuf.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255; a single-digit result such as 10
            // -> "a" is padded to "0a" on the next line.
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
     * 用公钥加密
     *
     * @param publicKey     公钥
     * @param plainTextData 明文
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) {

        // Returns null when the key is null or any listed cipher exception occurs; the exceptions
        // are printed, not thrown.
        byte[] bs = null;
        if (publicKey == null) {
            System.out.println("加密公钥为空, 请设置");
        } else {
            try {
                // PKCS#1 v1.5 padding makes the ciphertext as long as the key modulus; the 32-byte
                // hex digest passed in by the envelope builders is small enough for common key
                // sizes.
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
     * 获取公钥
     */
    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) {
        try {
            byte[] buffer = Base64.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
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
    }

    /**
     * 通过WebService访问接口
     *
     * @param wsdl    地址
     * @param message 报文
     * @return 返回报文
     * @throws Exception
     */
    public static String callWebService(String wsdl, byte[] message) throws Exception {
        // These system properties are process-wide, so they also set the default connect and read
        // timeouts of later URL connections in the same JVM; the per-connection connect timeout
        // below is also 10 seconds.
        System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
        System.setProperty("sun.net.client.defaultReadTimeout", "25000");
        URL url = new URL(wsdl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // Content-Length comes from the byte array length, so it matches the bytes actually
        // written.
        conn.setRequestProperty("Content-Length", String.valueOf(message.length));
        conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(10000);
        OutputStream output = conn.getOutputStream();
        output.write(message);
        output.flush();
        output.close();
        // The reader uses the platform default charset; each line is appended with "\n", so the
        // returned text ends with a newline whenever the body is not empty.
        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
        BufferedReader br = new BufferedReader(isr);
        String str;
        StringBuilder sb = new StringBuilder();
        while ((str = br.readLine()) != null) {
            sb.append(str + "\n");
        }
        br.close();
        isr.close();
        return sb.toString();
    }

    /**
     * The body is empty, so running the class directly does nothing.
     */
    public static void main(String[] args) throws Exception {

    }

}
