// Stand-in for the ZYT card server (com.obvalia.plugin): length-prefixed SOAP messages over a plain socket, and its one SOAP call over HTTP (TXN2001).
package zyt;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Reads one frame per connection (4 decimal digits giving the payload length in characters, then
 * the SOAP envelope), records it as a {@link Received} and answers from the cards it keeps:
 * <ul>
 * <li>4000 top-up limits ({@link #minLimit}, {@link #maxLimit}, fen);</li>
 * <li>2001 card info (cardno, cdBal, status, cardType), also over HTTP at ZYT_TXN2001_URL;</li>
 * <li>2103 a top-up: keeps it under the request's merchantSeq and answers the UnionPay order number
 * (platformSeq, the plug-in's sn). Nothing here takes a payment: a top-up is paid only when a test
 * calls {@link #pay};</li>
 * <li>2104 the top-up's check: a paid top-up is credited to the card once (with a record),
 * an unpaid one is refused;</li>
 * <li>2002 the card's records, newest first, 10 a page (rtnInd 1 while more follow; the next page
 * starts after the record named by rtnindNo);</li>
 * <li>1402 change the payment password, 1401 reset it with the holder's id, 1202 the holder's
 * details, 2000 the institution's check.</li>
 * </ul>
 * Passwords come as the secure keyboard stand-in (stubs/native/csiipowerenter.c) makes them: hex of
 * RSA("timeStamp:password") under its own key, whose private half is {@link #KEYBOARD_PRIVATE_KEY}.
 * The client signs with Consts.publicKey; point that at {@link #publicKeyBase64()} and the stand-in
 * checks packetSignaTure with its private key (it answers either way). Replies are UTF-8, framed
 * with their length in bytes.
 */
public class ZytCardServer {

    /** PKCS#8 (Base64) private half of the secure keyboard stand-in's own key; made for this machine. */
    public static final String KEYBOARD_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKySvSDKI6QgBCXC93RjtKftBMJKSxZkpPYcnWQU/w8+Mgp9jcCn08yQ7NXZe2fv1ihpPiXmQghofJ9tKcNzEhO5qWef510+tKofU4c06SdJOfKxFHiSjapiIp5XPngm1gWM71Rru64J3JmoSYQhJI4MzwyfN2btqvQvFpNynUDhAgMBAAECgYBAfCCR5RbGWHRUS/M9mZhC+41AsJQ4TOlbUbv6TuI0JvB5/QqAB/ZbxXfKPRcg8nza4uCnNtBL5gdTZ24oq5IAEXOMoA+y3ZVuPy53Apw0fquTTe7D8ek4ZAdSHTwYQtZHd8GiCwLjasx+3UhIMLK/qtXE4KfRc2ibsCuJBzI8wQJBAOFwOz9mVRh5It4tzTPTokP+PnVvtRMSsg2ORkG7njw7o0L73NL63vM8JGgY0+egnKIbuMW0etKyr6bbq7opSfkCQQDD99ZLh9PWEhd85KPXdzqfefdkfEHIHwbebLPHIJeL+IQd2I+/ltqXN+S4d/ePjL2/pybqUvhdebbrJp96XagpAkBPqfBV5ByYDF6E8tx7vwKtUk/SAgqT1dxzq94p5lnxYQW9avFK4PoeLBeVbYicZoZTRsaRnsh0Yk5uAVx66ZJJAkABfHKqlfgcSnzVHKLFcokGRpWCtJKHIv0ZWLewTeX4UMUnuMm2ST2VIf5hC7/b3dRejLT11/U8OD0T4XIaKnWpAkEAzUpVLkBDEm51t1f2/LlWgdUlm09NvuKj9fMIOvZBiRHtucaJLu3njHuJnOJY4ePTFpyMgYuNy69uhAoZBVTF6Q==";

    /** One request as the server read it. */
    public static class Received {
        public int declaredLength;
        public String payload;
        public final Map<String, String> head = new LinkedHashMap<>();
        public final Map<String, String> txn = new LinkedHashMap<>();
        /** packetSignaTure decrypted to the MD5 of the signing string rebuilt from the fields. */
        public boolean signatureValid;
    }

    /** A card the server keeps. */
    public static class Card {
        public String status;
        public String cardType;
        /** Balance in fen. */
        public long balance;
        /** The payment password, or null while none is set. */
        public String password;
        public String mobile, name, idType, idCode;
        /** Newest last. */
        public final List<Record> records = new CopyOnWriteArrayList<>();
    }

    /** One transaction of a card. */
    public static class Record {
        public String tranNo, tranDate, tranTime, tranCode, tranDesc, shopName = "";
        /** Signed amount in fen: positive for a top-up, negative for spending. */
        public long amount;
        public long balanceAfter;
    }

    /** A top-up asked for with 2103. */
    public static class TopUp {
        public String cardNo, sn;
        public long amount;
        public volatile boolean paid, credited;
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final Map<String, Card> cards = new ConcurrentHashMap<>();
    /** Top-ups by the merchantSeq of their 2103. */
    public final Map<String, TopUp> topUps = new ConcurrentHashMap<>();
    public volatile long minLimit = 1;
    public volatile long maxLimit = 100000;

    private final KeyPair keyPair;
    private final ServerSocket serverSocket;
    private HttpServer http;
    private int seq;

    public ZytCardServer() throws Exception {
        this("127.0.0.1", 0);
    }

    public ZytCardServer(String host, int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    serve(socket);
                } catch (Exception e) {
                    // closed, or a client gave up
                }
            }
        }, "zyt-card-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts on ZYT_SERVER_IP:ZYT_SERVER_PORT and ZYT_TXN2001_URL of the properties file. */
    public static ZytCardServer start(File properties) throws Exception {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(properties)) {
            props.load(in);
        }
        ZytCardServer server = new ZytCardServer(props.getProperty("ZYT_SERVER_IP"),
                Integer.parseInt(props.getProperty("ZYT_SERVER_PORT")));
        server.serveHttp(new URL(props.getProperty("ZYT_TXN2001_URL")));
        return server;
    }

    /** Answers the SOAP call posted to the URL (TXN2001) as the socket does. */
    public void serveHttp(URL url) throws IOException {
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext(url.getPath(), ex -> {
            Received r = read(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), -1);
            byte[] reply = reply(r).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        http.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** A card: status letter (A = normal), balance in fen, card type. */
    public Card putCard(String cardNo, String status, String balanceFen, String cardType) {
        Card card = new Card();
        card.status = status;
        card.balance = Long.parseLong(balanceFen);
        card.cardType = cardType;
        cards.put(cardNo, card);
        return card;
    }

    /** What the payment channel tells the issuer when the user has paid the order sn; only a test calls it. */
    public void pay(String sn) {
        for (TopUp t : topUps.values()) {
            if (t.sn.equals(sn)) {
                t.paid = true;
                return;
            }
        }
        throw new IllegalArgumentException("no top-up " + sn);
    }

    /** Adds a record to a card and moves its balance. */
    public synchronized Record record(String cardNo, long amount, String tranCode, String tranDesc, Date when) {
        Card card = cards.get(cardNo);
        card.balance += amount;
        Record rec = new Record();
        String t = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(when);
        rec.tranDate = t.substring(0, 8);
        rec.tranTime = t.substring(8);
        rec.tranNo = String.format("%012d", ++seq);
        rec.tranCode = tranCode;
        rec.tranDesc = tranDesc;
        rec.amount = amount;
        rec.balanceAfter = card.balance;
        card.records.add(rec);
        return rec;
    }

    /** The password in a value of the secure keyboard: "timeStamp:password" decrypted, or null. */
    public static String password(String hex) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEYBOARD_PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            String plain = new String(cipher.doFinal(java.util.HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            return colon < 0 ? null : plain.substring(colon + 1);
        } catch (Exception e) {
            return null;
        }
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        int declared = Integer.parseInt(new String(in.readNBytes(4), StandardCharsets.US_ASCII));
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (payload.toString("UTF-8").length() < declared) {
            int n = in.read(buf);
            if (n < 0) {
                break;
            }
            payload.write(buf, 0, n);
        }
        Received r = read(payload.toString("UTF-8"), declared);
        byte[] body = reply(r).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(String.format("%04d", body.length).getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        // one write: the client takes a reply that comes in one read
        socket.getOutputStream().write(out.toByteArray());
        socket.getOutputStream().flush();
    }

    private Received read(String payload, int declared) {
        Received r = new Received();
        r.declaredLength = declared < 0 ? payload.length() : declared;
        r.payload = payload;
        fields(section(r.payload, "head"), r.head);
        fields(section(r.payload, "txn"), r.txn);
        r.signatureValid = checkSignature(r);
        received.add(r);
        return r;
    }

    private static String section(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        return start < 0 || end < 0 ? "" : xml.substring(start + tag.length() + 2, end);
    }

    private static void fields(String xml, Map<String, String> into) {
        Matcher m = Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(xml);
        while (m.find()) {
            into.put(m.group(1), m.group(2));
        }
    }

    /** "[TXNCODE=..,VERSION=..,ACQBIN=..,MERCHANTSEQ=..,TXNDATE=..,TXNTIME=..,<txn fields upper-cased, in order>]" */
    private boolean checkSignature(Received r) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[TXNCODE=").append(r.head.get("txnCode"));
            sb.append(",VERSION=").append(r.head.get("version"));
            sb.append(",ACQBIN=").append(r.head.get("acqBin"));
            sb.append(",MERCHANTSEQ=").append(r.head.get("merchantSeq"));
            sb.append(",TXNDATE=").append(r.head.get("txnDate"));
            sb.append(",TXNTIME=").append(r.head.get("txnTime"));
            for (Map.Entry<String, String> e : r.txn.entrySet()) {
                sb.append(',').append(e.getKey().toUpperCase()).append('=').append(e.getValue());
            }
            sb.append(']');
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b & 0xFF));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            String signed = new String(cipher.doFinal(Base64.getDecoder().decode(r.head.get("packetSignaTure"))), StandardCharsets.US_ASCII);
            return signed.equals(md5.toString());
        } catch (Exception e) {
            return false;
        }
    }

    /** A refusal: errCode and errMsg. */
    private static class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private Card card(String cardNo) throws Refused {
        Card card = cardNo == null ? null : cards.get(cardNo);
        if (card == null) {
            throw new Refused("200101", "卡号不存在");
        }
        return card;
    }

    private static String cardInfo(String cardNo, Card card) {
        return "<cardType>" + card.cardType + "</cardType><cardno>" + cardNo + "</cardno>"
                + "<cdBal>" + card.balance + "</cdBal><status>" + card.status + "</status>";
    }

    private synchronized String reply(Received r) {
        String errCode = "000000";
        String errMsg = "交易成功";
        String txn = "";
        String platformSeq = r.head.get("merchantSeq");
        String txnCode = r.head.get("txnCode");
        Map<String, String> t = r.txn;
        try {
            switch (String.valueOf(txnCode)) {
                case "4000":
                    txn = "<minLimit>" + minLimit + "</minLimit><maxLimit>" + maxLimit + "</maxLimit>";
                    break;
                case "2001": {
                    txn = cardInfo(t.get("cardNo"), card(t.get("cardNo")));
                    break;
                }
                case "2103": {
                    Card card = card(t.get("cardNo"));
                    if (!"A".equals(card.status)) {
                        throw new Refused("210301", "卡状态不正常");
                    }
                    long amount = Long.parseLong(t.get("amount"));
                    if (amount < minLimit || card.balance + amount > maxLimit) {
                        throw new Refused("210302", "充值金额超出限额");
                    }
                    TopUp topUp = new TopUp();
                    topUp.cardNo = t.get("cardNo");
                    topUp.amount = amount;
                    topUp.sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                            + String.format("%06d", ++seq);
                    topUps.put(r.head.get("merchantSeq"), topUp);
                    platformSeq = topUp.sn;
                    break;
                }
                case "2104": {
                    TopUp topUp = topUps.get(String.valueOf(t.get("origMerchantSeq")));
                    if (topUp == null || !topUp.cardNo.equals(t.get("cardNo"))) {
                        throw new Refused("210401", "原交易不存在");
                    }
                    if (!topUp.paid) {
                        throw new Refused("210402", "未收到支付结果");
                    }
                    if (!topUp.credited) {
                        topUp.credited = true;
                        record(topUp.cardNo, topUp.amount, "2103", "充值", new Date());
                    }
                    break;
                }
                case "2002":
                    txn = records(t);
                    break;
                case "1402": {
                    Card card = card(t.get("cardNo"));
                    String oldPass = password(t.get("oldPass"));
                    String newPass = password(t.get("newPass"));
                    if (oldPass == null || newPass == null) {
                        throw new Refused("140203", "密码格式错误");
                    }
                    if (card.password == null || !card.password.equals(oldPass)) {
                        throw new Refused("140201", "原密码错误");
                    }
                    card.password = newPass;
                    errMsg = "修改密码成功";
                    break;
                }
                case "1401": {
                    Card card = card(t.get("cardNo"));
                    String newPass = password(t.get("newPass"));
                    if (card.idCode == null || !card.idCode.equals(t.get("idCode"))
                            || !String.valueOf(card.idType).equals(t.get("idType"))) {
                        throw new Refused("140101", "证件信息不符");
                    }
                    if (newPass == null) {
                        throw new Refused("140103", "密码格式错误");
                    }
                    card.password = newPass;
                    txn = cardInfo(t.get("cardNo"), card);
                    break;
                }
                case "1202": {
                    Card card = card(t.get("cardNo"));
                    card.mobile = t.get("mobile");
                    card.name = t.get("name");
                    card.idType = t.get("idType");
                    card.idCode = t.get("idCode");
                    break;
                }
                case "2000":
                    break;
                default:
                    throw new Refused("999999", "不支持的交易");
            }
        } catch (Refused e) {
            errCode = e.code;
            errMsg = e.getMessage();
            txn = "";
        } catch (RuntimeException e) {
            errCode = "999998";
            errMsg = "报文格式错误";
            txn = "";
        }
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:executeResponse xmlns:ns2=\"http://interfaces.thirdpay.melvitix.com/\"><return><head>"
                + "<errCode>" + errCode + "</errCode><errMsg>" + errMsg + "</errMsg>"
                + "<merchantId>" + nz(r.head.get("merchantId")) + "</merchantId><merchantSeq>" + r.head.get("merchantSeq") + "</merchantSeq>"
                + "<packetSignaTure></packetSignaTure><platformSeq>" + platformSeq + "</platformSeq>"
                + "<txnCode>" + txnCode + "</txnCode><txnDate>" + r.head.get("txnDate") + "</txnDate>"
                + "<txnTime>" + r.head.get("txnTime") + "</txnTime><version>" + r.head.get("version") + "</version>"
                + "</head><txn>" + txn + "</txn></return></ns2:executeResponse></soap:Body></soap:Envelope>";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** 2002: a page of records, newest first, after the one named by rtnindNo. */
    private String records(Map<String, String> t) throws Refused {
        Card card = card(t.get("cardNo"));
        List<Record> newest = new ArrayList<>(card.records);
        java.util.Collections.reverse(newest);
        int from = 0;
        String after = t.get("rtnindNo");
        if (after != null && !after.isEmpty()) {
            for (int i = 0; i < newest.size(); i++) {
                if (newest.get(i).tranNo.equals(after)) {
                    from = i + 1;
                }
            }
        }
        List<Record> page = newest.subList(Math.min(from, newest.size()), Math.min(from + 10, newest.size()));
        boolean more = from + page.size() < newest.size();
        StringBuilder sb = new StringBuilder();
        sb.append("<rtnInd>").append(more ? "1" : "0").append("</rtnInd><count>").append(page.size())
                .append("</count><cardNo>").append(t.get("cardNo")).append("</cardNo>");
        for (Record rec : page) {
            String sign = rec.amount >= 0 ? "+" : "-";
            sb.append("<list><tranCode>").append(rec.tranCode).append("</tranCode>")
                    .append("<amtTrans>").append(sign).append(String.format("%012d", Math.abs(rec.amount))).append("</amtTrans>")
                    .append("<amtBill>").append(sign).append(String.format("%012d", Math.abs(rec.amount))).append("</amtBill>")
                    .append("<tranDate>").append(rec.tranDate).append("</tranDate>")
                    .append("<tranTime>").append(rec.tranTime).append("</tranTime>")
                    .append("<tranDesc>").append(rec.tranDesc).append("</tranDesc>")
                    .append("<sysDate>").append(rec.tranDate).append("</sysDate>")
                    .append("<sysTime>").append(rec.tranTime).append("</sysTime>")
                    .append("<tranNo>").append(rec.tranNo).append("</tranNo>")
                    .append("<acctType>01</acctType>")
                    .append("<bal>+").append(String.format("%012d", rec.balanceAfter)).append("</bal>")
                    .append("<currBill>156</currBill><merchType>0000</merchType><operCode>01</operCode>")
                    .append("<revInd>0</revInd><shopName>").append(rec.shopName).append("</shopName></list>");
        }
        // after the records: the parsers take the first <bal> after a record's start as its balance
        sb.append("<bal>").append(card.balance).append("</bal>");
        return sb.toString();
    }

    public void stop() throws IOException {
        serverSocket.close();
        if (http != null) {
            http.stop(0);
        }
    }
}
