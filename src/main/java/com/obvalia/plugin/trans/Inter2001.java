/*
 * Builds a signed SOAP request for transaction code 2001 from an acquirer BIN and card number,
 * sends it over a socket with a four-digit length prefix, and pulls the reply apart by locating
 * XML tags with plain string searches. Each static entry point creates an instance to carry the
 * request fields, calls one of the two envelope builders, sends the text through MySocket using
 * the Consts server settings, decodes the reply as UTF-8 and hands it to a parser that returns
 * either a Map or a JSON string. The signature is an MD5 hex digest of a bracketed key=value
 * string, RSA-encrypted with PKCS#1 padding under the Base64 public key from Consts, then
 * Base64-encoded. An HTTP POST helper and a lookup from card status letter to message sit
 * alongside.
 */
package com.obvalia.plugin.trans;

import com.obvalia.plugin.net.MySocket;
import com.obvalia.plugin.query.RetJson;
import com.obvalia.plugin.query.resData;
import com.obvalia.plugin.utils.Base64;
import com.obvalia.plugin.utils.Consts;
import com.obvalia.plugin.utils.ISOUtil;
import com.obvalia.plugin.utils.JsonTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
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
 * Holds the inputs of one request; instances exist only inside the static entry points, which
 * build one and call a single envelope builder on it.
 */
public class Inter2001 {
    private String acqBin;
    private String cardNo;
    private String dateStr;
    private String timeStr;
    private String acqSeq;
    /**
     * Copied verbatim into the ENCRYPTEDBODY signing field and the encryptedBody element; this
     * class never reads or checks its contents.
     */
    private String signStr;

    /**
     * Leaves dateStr, timeStr, acqSeq and signStr null, which fits actionBySOAP; actionBySOAPSign
     * would write the text "null" into both the signed string and the envelope.
     */
    public Inter2001(String acqBin, String cardNo){
        this.acqBin = acqBin;
        this.cardNo = cardNo;
    }

    public Inter2001(String acqBin, String cardNo, String dateStr,
                     String timeStr, String acqSeq, String signStr){
        this.acqBin = acqBin;
        this.cardNo = cardNo;
        this.dateStr = dateStr;
        this.timeStr = timeStr;
        this.acqSeq = acqSeq;
        this.signStr = signStr;
    }

    public Inter2001(){

    }

    /**
     * Stamps the request with the current local time, signs the head fields plus the card number,
     * and returns the envelope as one string; nothing is sent from here.
     */
    private String actionBySOAP(){
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        // The 14-character stamp splits into the first 8 characters as TXNDATE and the last 6 as
        // TXNTIME, so both always come from the same instant.
        String txnDate = time.substring(0, 8);
        String txnTime = time.substring(8, 14); 
        String version = "0000";
        String txnCode = "2001";
        // "2001" plus the last five characters of Consts.merchantId plus the 14-character stamp
        // gives a 23-character sequence; a merchantId shorter than five characters makes substring
        // throw.
        String merchantSeq = new StringBuilder(txnCode).append(Consts.merchantId.substring(Consts.merchantId.length()-5,Consts.merchantId.length())).append(time).toString();
        
        // The digest covers exactly this text, so any change to key names, their order, the commas
        // or the brackets changes the signature.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[TXNCODE="+txnCode);
        sBuffer.append(",VERSION="+version);
        sBuffer.append(",ACQBIN="+acqBin);
        sBuffer.append(",MERCHANTSEQ="+merchantSeq);
        sBuffer.append(",TXNDATE="+txnDate);
        sBuffer.append(",TXNTIME="+txnTime);
        sBuffer.append(",CARDNO="+cardNo);//CARDNO
        sBuffer.append("]");
        // Gives 32 lowercase hex characters, so the default-charset getBytes below yields 32 ASCII
        // bytes to encrypt.
        String md5 = MD5Encrypt(sBuffer.toString());
        ISOUtil.log("@@@new sdk, sBuffer is " + sBuffer.toString());
        ISOUtil.log("@@@@ new sdk, md5 is " + md5);
        // encrypt returns null when the key fails to load or encryption throws, so this line
        // relies on Consts.publicKey holding a valid key.
        byte[] res = encrypt(loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
        ISOUtil.log("@@@@@ new sdk, publicKey = Consts.publickey");
        String packetSignaTure = Base64.encode(res);
        ISOUtil.log("@@@@ packetSignature is " + packetSignaTure);

        // Values go into the XML as is, with no escaping, so they must not contain markup
        // characters such as '<' or '&'.
        String s = "<acqBin>"+acqBin+"</acqBin>";
        String s1 = "<merchantSeq>"+merchantSeq+"</merchantSeq>";
        String s2 = "<packetSignaTure>"+packetSignaTure+"</packetSignaTure>";
        String s3 = "<txnCode>"+txnCode+"</txnCode>";
        String s4 = "<txnDate>"+txnDate+"</txnDate>";
        String s5 = "<txnTime>"+txnTime+"</txnTime>";
        String s6 = "<version>"+version+"</version>";
        String s7 = "<cardNo>"+cardNo+"</cardNo>";//CARDNO
        
        // The head carries seven elements and the txn block only the card number; the head values
        // are the same ones signed above.
        String tmp = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">" +
        		"<soapenv:Header/>" +
        		"<soapenv:Body>" +
        		"<int:execute>" +
        		"<arg0>" +
        		"<head>"
        		+s+s1+s2+s3+s4+s5+s6+
        		"</head>" +
        		"<txn>"
        		+s7+
        		"</txn>" +
        		"</arg0>" +
        		"</int:execute>" +
        		"</soapenv:Body>" +
        		"</soapenv:Envelope>";
        return tmp;
    }

    /**
     * Builds the same head as actionBySOAP, but the signed string and the txn block both add the
     * acquirer sequence, date, time, encrypted body and public key index.
     */
    private String actionBySOAPSign(){
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        String txnDate = time.substring(0, 8);
        String txnTime = time.substring(8, 14); 
        String version = "0000";
        String txnCode = "2001";
        String merchantSeq = new StringBuilder(txnCode).append(Consts.merchantId.substring(Consts.merchantId.length()-5,Consts.merchantId.length())).append(time).toString();
        
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[TXNCODE="+txnCode);
        sBuffer.append(",VERSION="+version);
        sBuffer.append(",ACQBIN="+acqBin);
        sBuffer.append(",MERCHANTSEQ="+merchantSeq);
        sBuffer.append(",TXNDATE="+txnDate);
        sBuffer.append(",TXNTIME="+txnTime);
        sBuffer.append(",CARDNO="+cardNo);//CARDNO
        // These five fields follow CARDNO in this exact order, and the same values are repeated as
        // txn elements below.
        sBuffer.append(",ACQBINSEQ="+acqSeq);
        sBuffer.append(",ACQBINDATE="+dateStr);
        sBuffer.append(",ACQBINTIME="+timeStr);
        sBuffer.append(",ENCRYPTEDBODY="+signStr);
        sBuffer.append(",PUBKEYINDEX="+Consts.PUBKEY_INDEX);
        
        sBuffer.append("]");
        String md5 = MD5Encrypt(sBuffer.toString());
        ISOUtil.log("@@@sBuffer is " + sBuffer.toString());
        ISOUtil.log("@@@@ md5 is " + md5);
        byte[] res = encrypt(loadPublicKeyByStr(Consts.publicKey), md5.getBytes());
        String packetSignaTure = Base64.encode(res);
        ISOUtil.log("@@@@ packetSignature is " + packetSignaTure);

        String s = "<acqBin>"+acqBin+"</acqBin>";
        String s1 = "<merchantSeq>"+merchantSeq+"</merchantSeq>";
        String s2 = "<packetSignaTure>"+packetSignaTure+"</packetSignaTure>";
        String s3 = "<txnCode>"+txnCode+"</txnCode>";
        String s4 = "<txnDate>"+txnDate+"</txnDate>";
        String s5 = "<txnTime>"+txnTime+"</txnTime>";
        String s6 = "<version>"+version+"</version>";
        String s7 = "<cardNo>"+cardNo+"</cardNo>";//CARDNO
        String s8 = "<acqBinSeq>"+acqSeq+"</acqBinSeq>";
        String s9 = "<acqBinDate>"+dateStr+"</acqBinDate>";
        String s10 = "<acqBinTime>"+timeStr+"</acqBinTime>";
        String s11 = "<encryptedBody>"+signStr+"</encryptedBody>";
        String s12 = "<pubkeyIndex>"+Consts.PUBKEY_INDEX+"</pubkeyIndex>";
        
        String tmp = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:int=\"http://interfaces.thirdpay.melvitix.com/\">" +
        		"<soapenv:Header/>" +
        		"<soapenv:Body>" +
        		"<int:execute>" +
        		"<arg0>" +
        		"<head>"
        		+s+s1+s2+s3+s4+s5+s6+
        		"</head>" +
        		"<txn>"
        		+s7+s8+s9+s10+s11+s12+
        		"</txn>" +
        		"</arg0>" +
        		"</int:execute>" +
        		"</soapenv:Body>" +
        		"</soapenv:Envelope>";
        return tmp;
    }

    /**
     * Sends the basic request and returns the reply parsed into a Map; socket and parsing failures
     * reach the caller as exceptions.
     */
    public static Map<String,String> Interface2001(final String acqBin, final String cardNo) throws Exception{
    	String queryMsg = new Inter2001(acqBin, cardNo).actionBySOAP();
        ISOUtil.log("@@@@queryMsg is " +queryMsg);
    	
    	// The prefix is the character count padded to four digits, e.g. 512 characters become
    	// "0512"; it counts chars, not bytes, and a message over 9999 characters gives a
    	// five-digit prefix.
    	String len = String.format("%04d", queryMsg.length());
    	MySocket mySocket = new MySocket();
    	
    	// The prefix and the envelope go out together as a single byte array, with the prefix
    	// first.
    	ByteBuffer retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len+queryMsg).getBytes());
                
    	// The buffer is decoded twice; this works because getStringFromByteBuffer reads through a
    	// read-only view whose position is separate from retBf's.
    	ISOUtil.log("@@@@retStr is " + getStringFromByteBuffer(retBf));
        return parseMessage(getStringFromByteBuffer(retBf));
    }

    /**
     * Same flow as the two-argument overload, but sends the longer signed request built by
     * actionBySOAPSign.
     */
    public static Map<String,String> Interface2001(final String acqBin, final String cardNo, final String dateStr,
                                                   final String timeStr, final String acqSeq, final String signStr) throws Exception{

    	String queryMsg = new Inter2001(acqBin, cardNo, dateStr,timeStr, acqSeq, signStr).actionBySOAPSign();
        ISOUtil.log("@@@@new sdk, queryMsg is " +queryMsg);
    	
    	String len = String.format("%04d", queryMsg.length());
        ISOUtil.log("@@@@len =  "+len);
        ISOUtil.log("@@@@after process queryMsg is "+ len + queryMsg);
    	MySocket mySocket = new MySocket();
    	
    	ByteBuffer retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len+queryMsg).getBytes());
                
    	ISOUtil.log("@@@@retStr is " + getStringFromByteBuffer(retBf));
        return parseMessage(getStringFromByteBuffer(retBf));
    }

    /**
     * Sends the same request as the six-argument Interface2001 but returns the reply as a JSON
     * string built by parseRetMessage instead of a Map.
     */
    public static String balanceQueryfunc(final String acqBin, final String cardNo, final String dateStr,
    									  final String timeStr, final String acqSeq, final String signStr) throws Exception{

    	String queryMsg = new Inter2001(acqBin, cardNo, dateStr,timeStr, acqSeq, signStr).actionBySOAPSign();
        ISOUtil.log("@@@@new sdk, queryMsg is " +queryMsg);
    	
    	String len = String.format("%04d", queryMsg.length());
        ISOUtil.log("@@@@len =  "+len);
        ISOUtil.log("@@@@after process queryMsg is "+ len + queryMsg);
    	MySocket mySocket = new MySocket();
    	
    	ByteBuffer retBf = mySocket.send(Consts.SERVER_IP, Consts.SERVER_PORT, Consts.TIME_OUT, (len+queryMsg).getBytes());
                
    	ISOUtil.log("@@@@retStr is " + getStringFromByteBuffer(retBf));
        return parseRetMessage(getStringFromByteBuffer(retBf));
    }
    
    /**
     * Decodes from the buffer's current position to its limit; malformed UTF-8 or any other
     * exception is printed and gives "", which then makes the parsers throw on their first
     * substring.
     */
    public static String getStringFromByteBuffer(ByteBuffer buffer) {
        String s = "";
        try {
            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            // The read-only duplicate shares the bytes but has its own position, so decoding
            // leaves the caller's buffer unchanged and ready to decode again.
            s = decoder.decode((ByteBuffer) buffer.asReadOnlyBuffer()).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
        return s;
    }

    /**
     * Each value is the text between the first opening tag and the first closing tag after the
     * start of the reply; a missing closing tag gives an end index of -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static Map<String,String> parseMessage(final String result){
        String errCode = result.substring(result.indexOf("<errCode>")+"<errCode>".length(), result.indexOf("</errCode>"));
        String errMsg = result.substring(result.indexOf("<errMsg>")+"<errMsg>".length(), result.indexOf("</errMsg>"));
        // Turns HTML entities in the error message, such as &amp;, back into plain characters.
        errMsg = StringEscapeUtils.unescapeHtml(errMsg);
        // merchantId, merchantSeq, packetSignaTure, platformSeq, txnCode, txnDate, txnTime and
        // version are only printed below; none of them goes into the returned map.
        String merchantId = result.substring(result.indexOf("<merchantId>")+"<merchantId>".length(), result.indexOf("</merchantId>"));
        String merchantSeq = result.substring(result.indexOf("<merchantSeq>")+"<merchantSeq>".length(), result.indexOf("</merchantSeq>"));
        String packetSignaTure = result.substring(result.indexOf("<packetSignaTure>")+"<packetSignaTure>".length(), result.indexOf("</packetSignaTure>"));
        String platformSeq = result.substring(result.indexOf("<platformSeq>")+"<platformSeq>".length(), result.indexOf("</platformSeq>"));
        String txnCode = result.substring(result.indexOf("<txnCode>")+"<txnCode>".length(), result.indexOf("</txnCode>"));
        String txnDate = result.substring(result.indexOf("<txnDate>")+"<txnDate>".length(), result.indexOf("</txnDate>"));
        String txnTime = result.substring(result.indexOf("<txnTime>")+"<txnTime>".length(), result.indexOf("</txnTime>"));
        String version = result.substring(result.indexOf("<version>")+"<version>".length(), result.indexOf("</version>"));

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

        Map<String,String> retMapTmp ;
        // "000000" is the one code that leads to reading the card fields; any other code gives a
        // two-entry map holding just errCode and errMsg.
        if (errCode.equals("000000")){
            String cardType = result.substring(result.indexOf("<cardType>")+"<cardType>".length(), result.indexOf("</cardType>"));
            // The search is case-sensitive and looks for lowercase "<cardno>", not the "<cardNo>"
            // element used in the request.
            String cardno = result.substring(result.indexOf("<cardno>")+"<cardno>".length(), result.indexOf("</cardno>"));
            String cdBal = result.substring(result.indexOf("<cdBal>")+"<cdBal>".length(), result.indexOf("</cdBal>"));
            String status = result.substring(result.indexOf("<status>")+"<status>".length(), result.indexOf("</status>"));

            retMapTmp = new HashMap<String,String>();
            // The balance is stored under "Balance" rather than the tag name cdBal, so callers
            // must look up that key.
            retMapTmp.put("Balance", cdBal);
            retMapTmp.put("cardno", cardno);
            retMapTmp.put("errCode", errCode);
            retMapTmp.put("errMsg", errMsg);
            retMapTmp.put("status", status);
            retMapTmp.put("cardType", cardType);

            System.out.println("cardType:          " + cardType);
            System.out.println("cardno:            " + cardno);
            System.out.println("cdBal:             " + cdBal);
            System.out.println("status:            " + status);
        }else {
        	retMapTmp = new HashMap<String,String>();
            retMapTmp.put("errCode", errCode);
            retMapTmp.put("errMsg", errMsg);
        }

        return retMapTmp;
    }

    /**
     * Pulls out the same tags as parseMessage, with the same first-match rule and the same
     * exception on a missing tag, but builds a RetJson object instead of returning a Map.
     */
    public static String parseRetMessage(final String result){
        String errCode = result.substring(result.indexOf("<errCode>")+"<errCode>".length(), result.indexOf("</errCode>"));
        String errMsg = result.substring(result.indexOf("<errMsg>")+"<errMsg>".length(), result.indexOf("</errMsg>"));
        errMsg = StringEscapeUtils.unescapeHtml(errMsg);
        String merchantId = result.substring(result.indexOf("<merchantId>")+"<merchantId>".length(), result.indexOf("</merchantId>"));
        String merchantSeq = result.substring(result.indexOf("<merchantSeq>")+"<merchantSeq>".length(), result.indexOf("</merchantSeq>"));
        String packetSignaTure = result.substring(result.indexOf("<packetSignaTure>")+"<packetSignaTure>".length(), result.indexOf("</packetSignaTure>"));
        String platformSeq = result.substring(result.indexOf("<platformSeq>")+"<platformSeq>".length(), result.indexOf("</platformSeq>"));
        String txnCode = result.substring(result.indexOf("<txnCode>")+"<txnCode>".length(), result.indexOf("</txnCode>"));
        String txnDate = result.substring(result.indexOf("<txnDate>")+"<txnDate>".length(), result.indexOf("</txnDate>"));
        String txnTime = result.substring(result.indexOf("<txnTime>")+"<txnTime>".length(), result.indexOf("</txnTime>"));
        String version = result.substring(result.indexOf("<version>")+"<version>".length(), result.indexOf("</version>"));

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
        
        RetJson rj = new RetJson();
        resData rd = new resData();
        // When the code is "000000", a resData holding only cardno and cdBal is set on the result;
        // cardType and status are read but only printed.
        if (errCode.equals("000000")){
            String cardType = result.substring(result.indexOf("<cardType>")+"<cardType>".length(), result.indexOf("</cardType>"));
            String cardno = result.substring(result.indexOf("<cardno>")+"<cardno>".length(), result.indexOf("</cardno>"));
            String cdBal = result.substring(result.indexOf("<cdBal>")+"<cdBal>".length(), result.indexOf("</cdBal>"));
            String status = result.substring(result.indexOf("<status>")+"<status>".length(), result.indexOf("</status>"));

            Map<String,String> retMapTmp = new HashMap<String,String>();
            retMapTmp.put("Balance", cdBal);
            retMapTmp.put("cardno", cardno);
            retMapTmp.put("errCode", errCode);
            retMapTmp.put("errMsg", errMsg);
            rj.setErrCode(errCode);
            rj.setErrMsg(errMsg);
            rd.setCardno(cardno);
            rd.setCdBal(cdBal);
            rj.setResdata(rd);

            System.out.println("cardType:          " + cardType);
            System.out.println("cardno:            " + cardno);
            System.out.println("cdBal:             " + cdBal);
            System.out.println("status:            " + status);
        }else {
        	Map<String,String> retMapTmp = new HashMap<String,String>();
            retMapTmp.put("errCode", errCode);
            retMapTmp.put("errMsg", errMsg);
            rj.setErrCode(errCode);
            rj.setErrMsg(errMsg);
        }

        // JsonTools.createJsonString turns the RetJson into the string returned to
        // balanceQueryfunc's caller.
        return JsonTools.createJsonString(rj);
    }

    
    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of message, e.g. 32 characters for any
     * input; if hashing throws a caught exception, the trace is printed and the result stays "".
     */
    public static String MD5Encrypt(String message){
        String result = null;
        if (message!=null || "".equals(message)){
            result = "";
        }
        try{
        	result = byteToHex(encryptMD5(message.getBytes("utf-8")));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 采用MD5的方式
     * 对输入的字符串进行编码
     *
     * @param data
     * @return
     * @throws java.security.NoSuchAlgorithmException
     */
    private static byte[] encryptMD5(byte[] data) throws NoSuchAlgorithmException {

        // MD5 always yields a 16-byte digest, whatever the input length.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    /**
     * 将byte字节数组转成十六进制字符串
     *
     * @param inbuf
     * @return
     */
    private static String byteToHex(byte[] inbuf) {

    	// Two hex characters per byte, so a 16-byte digest gives a 32-character string.
    	StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < inbuf.length; i++) {
            // The & 0xff mask stops sign extension: byte -1 would otherwise become "ffffffff";
            // with it the result is "ff".
            String byteStr = Integer.toHexString(inbuf[i] & 0xff);
            // toHexString drops a leading zero, so 0x0a becomes "a" and is padded to "0a" to keep
            // every byte two characters wide.
            if (byteStr.length() != 2) {
                strBuf.append('0').append(byteStr);
            } else {
                strBuf.append(byteStr);
            }
        }
        return new String(strBuf);
    }

    /**
     * 采用公钥加密
     * @param publicKey
     * @param plainTextData
     * @return
     */
    public static byte[] encrypt(RSAPublicKey publicKey,byte[] plainTextData) {
        // Returns null when publicKey is null or any listed crypto exception occurs; callers get
        // no exception and must expect null.
        byte[] bs = null;
        if (publicKey == null) {
            System.out.println("加密公钥为空, 请设置");
        } else {
            Cipher cipher = null;
            try {
                // PKCS#1 v1.5 accepts at most the modulus size minus 11 bytes, e.g. 117 bytes for
                // a 1024-bit key, so the 32-byte hex digest fits; the output is always the modulus
                // size, 128 bytes in that case.
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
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
     * @param publicKeyStr
     * @return
     */
    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) {
        // Expects Base64 text of an X.509 SubjectPublicKeyInfo encoded RSA key; any of the three
        // caught exceptions is printed and the method returns null.
        try {
            byte[] buffer = Base64.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey)keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 调用webservice方法
     * @param wsdl
     * @param message
     * @return
     * @throws java.lang.Exception
     */
    public static String callWebService(String wsdl, byte[] message) throws Exception {
        // These system properties are JVM-wide defaults, 10 s to connect and 25 s to read, and
        // they also apply to other connections opened later through the default handler.
        System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
        System.setProperty("sun.net.client.defaultReadTimeout", "25000");
        URL url = new URL(wsdl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Length", String.valueOf(message.length));
        conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        // The per-connection connect timeout is also 10000 ms, matching the default set above.
        conn.setConnectTimeout(10000);

        // Closing the output stream finishes the request body; the connection sends the request
        // when the response is read below.
        OutputStream output = conn.getOutputStream();
        output.write(message);
        output.flush();
        output.close();

        // A 4xx or 5xx response makes getInputStream throw an IOException; the body is decoded
        // with the platform default charset.
        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
        BufferedReader br = new BufferedReader(isr);

        String str;
        StringBuilder sb = new StringBuilder();
        // readLine drops the line endings, so each line gets "\n" appended, including the last
        // one.
        while ((str = br.readLine()) != null) {
            sb.append(str + "\n");
        }
        br.close();
        isr.close();
        return sb.toString();
    }
    
    /**
     * Returns null only when the status starts with 'A'; every other case returns a message
     * string, and an unknown first letter or a null status gives the same fallback message.
     */
    public static String isCardStatusValid(String status){
        if (status==null){
            return "未知状态";
        }else if(status.charAt(0)=='A'){
            return null;
        }else if(status.charAt(0)=='P'){
            return "此卡处于制卡中";
        }else if(status.charAt(0)=='E'){
            return "此卡已入库";
        }else if(status.charAt(0)=='N'){
            return "此卡未激活";
        }else if(status.charAt(0)=='T'){
            return "此卡已换卡";
        }else if(status.charAt(0)=='G'){
            return "此卡已作废（可回收）";
        }else if(status.charAt(0)=='X'){
            return "此卡已过期";
        }else if(status.charAt(0)=='K'){
            return "此卡口头挂失";
        }else if(status.charAt(0)=='L'){
            return "此卡正式挂失";
        }else if(status.charAt(0)=='R'){
            return "此卡已回收";
        }else if(status.charAt(0)=='J'){
            return "此卡已换卡登记";
        }else if(status.charAt(0)=='D'){
            return "此卡已作废（不可回收）";
        }else if(status.charAt(0)=='M'){
            return "此卡已作废（已丢失）";
        }else {
            return "未知状态";
        }
    }
    
}
