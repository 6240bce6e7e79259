// Stand-in for the ZYT card server (com.obvalia.plugin): length-prefixed SOAP messages over a plain socket.
package zyt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Reads one frame per connection (4 decimal digits giving the payload length, then the SOAP
 * envelope), records it as a {@link Received} and answers txn 2001 (card info) from the cards
 * set with {@link #putCard}. The client signs with Consts.publicKey; point that at
 * {@link #publicKeyBase64()} and the stand-in checks packetSignaTure with its private key.
 */
public class ZytCardServer {

    /** One request as the server read it. */
    public static class Received {
        public int declaredLength;
        public String payload;
        public final Map<String, String> head = new LinkedHashMap<>();
        public final Map<String, String> txn = new LinkedHashMap<>();
        /** packetSignaTure decrypted to the MD5 of the signing string rebuilt from the fields. */
        public boolean signatureValid;
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> cards = new ConcurrentHashMap<>();
    private final KeyPair keyPair;
    private final ServerSocket serverSocket;

    public ZytCardServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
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

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** A card: status letter (A = normal), balance in fen, card type. */
    public void putCard(String cardNo, String status, String balanceFen, String cardType) {
        cards.put(cardNo, new String[] { status, balanceFen, cardType });
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        Received r = new Received();
        r.declaredLength = Integer.parseInt(new String(in.readNBytes(4), StandardCharsets.US_ASCII));
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (payload.toString("UTF-8").length() < r.declaredLength) {
            int n = in.read(buf);
            if (n < 0) {
                break;
            }
            payload.write(buf, 0, n);
        }
        r.payload = payload.toString("UTF-8");
        fields(section(r.payload, "head"), r.head);
        fields(section(r.payload, "txn"), r.txn);
        r.signatureValid = checkSignature(r);
        received.add(r);
        byte[] reply = frame(reply(r)).getBytes(StandardCharsets.UTF_8);
        socket.getOutputStream().write(reply);
        socket.getOutputStream().flush();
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

    private String reply(Received r) {
        String errCode = "000000";
        String errMsg = "交易成功";
        String txn = "";
        if ("2001".equals(r.head.get("txnCode"))) {
            String[] card = cards.get(r.txn.get("cardNo"));
            if (card == null) {
                errCode = "200101";
                errMsg = "卡号不存在";
            } else {
                txn = "<cardType>" + card[2] + "</cardType><cardno>" + r.txn.get("cardNo") + "</cardno>"
                        + "<cdBal>" + card[1] + "</cdBal><status>" + card[0] + "</status>";
            }
        } else {
            errCode = "999999";
            errMsg = "不支持的交易";
        }
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:executeResponse xmlns:ns2=\"http://interfaces.thirdpay.melvitix.com/\"><return><head>"
                + "<errCode>" + errCode + "</errCode><errMsg>" + StringEscapeUtils.escapeHtml(errMsg) + "</errMsg>"
                + "<merchantId></merchantId><merchantSeq>" + r.head.get("merchantSeq") + "</merchantSeq>"
                + "<packetSignaTure></packetSignaTure><platformSeq>" + r.head.get("merchantSeq") + "</platformSeq>"
                + "<txnCode>" + r.head.get("txnCode") + "</txnCode><txnDate>" + r.head.get("txnDate") + "</txnDate>"
                + "<txnTime>" + r.head.get("txnTime") + "</txnTime><version>" + r.head.get("version") + "</version>"
                + "</head><txn>" + txn + "</txn></return></ns2:executeResponse></soap:Body></soap:Envelope>";
    }

    private static String frame(String payload) {
        return String.format("%04d", payload.length()) + payload;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }
}
