// Stand-in for a transit card application on the band's secure element: a PBOC e-purse with its public file, balance, transaction details and load.
package band;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import host.OrderCodes;

/**
 * One card application, selected by its AID on {@link SecureElement}. It answers:
 * <ul>
 * <li>READ BINARY of the public file, SFI 0x15 ({@code 00B095..}, 30 bytes): issuer (8), type (1), version (1),
 * application serial (10, the card number in its last 8 bytes, BCD), start date (4, BCD), end date (4, BCD), 2 more;
 * UPDATE BINARY of it ({@code 00D695..}) personalises the card (number and validity);</li>
 * <li>GET BALANCE ({@code 805C000204}): 4 bytes, fen;</li>
 * <li>READ RECORD of the transaction details, SFI 0x18 ({@code 00B2 nn C4}, record 1 the newest, 6A83 past the
 * last): online sequence (2), overdraft limit (3), amount (4, fen), type (1: 02 load, 06 purchase), terminal (6),
 * date and time (7, BCD yyyyMMddHHmmss);</li>
 * <li>the e-purse load: INITIALIZE FOR LOAD ({@code 805000020B 01 amount(4) terminal(6)}) answers balance (4),
 * online sequence (2), key version, algorithm, random (4), MAC1 (4); CREDIT FOR LOAD ({@code 805200000B date(4)
 * time(3) MAC2(4)}) checks MAC2, adds the amount and a load record and answers the TAC (4). The session key is
 * 3DES under {@link #loadKey} of random, online sequence and 8000; MACs are PBOC DES MACs under it.</li>
 * </ul>
 * A card not personalised (just installed) answers 6A82 to its reads. Other commands get 6D00.
 */
public class TransitCard implements SecureElement.Application {

    public static final int LOAD = 2;
    public static final int PURCHASE = 6;

    /** One transaction detail. */
    public static final class Record {
        public final int onlineSeq;
        public final int amount;
        public final int type;
        public final String terminal;
        /** yyyyMMddHHmmss */
        public final String time;

        public Record(int onlineSeq, int amount, int type, String terminal, String time) {
            this.onlineSeq = onlineSeq;
            this.amount = amount;
            this.type = type;
            this.terminal = terminal;
            this.time = time;
        }
    }

    public final String aid;
    /** The card number, 16 digits; null before personalisation. */
    public volatile String cardNo;
    /** yyyyMMdd */
    public volatile String startDate;
    /** yyyyMMdd */
    public volatile String endDate;
    /** The issuer id of the public file, 16 hex digits. */
    public volatile String issuer = "0000000000000000";
    /** In fen. */
    public volatile int balance;
    public volatile int onlineSeq;
    /** The load key (DLK) shared with the server that tops the card up, 16 bytes hex. */
    public volatile String loadKey = OrderCodes.LOAD_KEY;
    /** The transaction details, newest first. */
    public final List<Record> records = new CopyOnWriteArrayList<Record>();

    private final SecureRandom random = new SecureRandom();
    private String loadAmount;
    private String loadTerminal;
    private byte[] sessionKey;

    /** A card application as installed: no number, not personalised. */
    public TransitCard(String aid) {
        this.aid = aid.toUpperCase(Locale.US);
    }

    /** A personalised card with a number, a validity and a balance (fen). */
    public static TransitCard issued(String aid, String cardNo, String startDate, String endDate, int balance) {
        TransitCard card = new TransitCard(aid);
        card.cardNo = cardNo;
        card.startDate = startDate;
        card.endDate = endDate;
        card.balance = balance;
        return card;
    }

    public boolean isPersonalised() {
        return cardNo != null;
    }

    /** Adds a transaction detail as the newest (time yyyyMMddHHmmss), as a reader would write it. */
    public TransitCard record(int type, int amount, String time) {
        records.add(0, new Record(onlineSeq, amount, type, "000000000001", time));
        return this;
    }

    /** The 30 bytes of the public file of a card (hex). */
    public static String publicFile(String issuer, String cardNo, String startDate, String endDate) {
        return issuer + "01" + "01" + "0000" + cardNo + startDate + endDate + "0000";
    }

    @Override
    public synchronized void selected() {
        sessionKey = null;
    }

    @Override
    public synchronized String transmit(String c) {
        if (c.startsWith("00B095")) {
            if (!isPersonalised()) {
                return "6A82";
            }
            String file = publicFile(issuer, cardNo, startDate, endDate);
            int le = c.length() >= 10 ? Integer.parseInt(c.substring(8, 10), 16) : 0;
            int off = Integer.parseInt(c.substring(6, 8), 16) * 2;
            int end = le == 0 ? file.length() : Math.min(file.length(), off + le * 2);
            return file.substring(Math.min(off, file.length()), end) + "9000";
        }
        if (c.startsWith("00D695") && c.length() >= 10) {
            int lc = Integer.parseInt(c.substring(8, 10), 16);
            String data = c.substring(10);
            if (lc != 30 || data.length() < 60) {
                return "6700";
            }
            issuer = data.substring(0, 16);
            cardNo = data.substring(24, 40);
            startDate = data.substring(40, 48);
            endDate = data.substring(48, 56);
            return "9000";
        }
        if (!isPersonalised()) {
            return c.startsWith("80") || c.startsWith("00B2") ? "6A82" : "6D00";
        }
        if (c.startsWith("805C000204")) {
            return String.format("%08X", balance) + "9000";
        }
        if (c.startsWith("00B2") && c.length() >= 8) {
            int n = Integer.parseInt(c.substring(4, 6), 16);
            int sfi = Integer.parseInt(c.substring(6, 8), 16) >> 3;
            if (sfi != 0x18) {
                return "6A82";
            }
            if (n < 1 || n > records.size()) {
                return "6A83";
            }
            Record r = records.get(n - 1);
            return String.format("%04X000000%08X%02X", r.onlineSeq & 0xffff, r.amount, r.type) + r.terminal + r.time + "9000";
        }
        if (c.startsWith("805000020B01") && c.length() >= 32) {
            loadAmount = c.substring(12, 20);
            loadTerminal = c.substring(20, 32);
            byte[] rnd = new byte[4];
            random.nextBytes(rnd);
            String cardRandom = hex(rnd);
            String seq = String.format("%04X", onlineSeq & 0xffff);
            sessionKey = des("DESede", key24(bytes(loadKey)), bytes(cardRandom + seq + "8000"), true);
            String oldBalance = String.format("%08X", balance);
            String mac1 = mac(sessionKey, oldBalance + loadAmount + "02" + loadTerminal);
            return oldBalance + seq + "01" + "01" + cardRandom + mac1 + "9000";
        }
        if (c.startsWith("805200000B") && c.length() >= 32) {
            if (sessionKey == null) {
                return "6985";
            }
            String when = c.substring(10, 24);
            String mac2 = c.substring(24, 32);
            if (!mac2.equals(mac(sessionKey, loadAmount + "02" + loadTerminal + when))) {
                sessionKey = null;
                return "9302";
            }
            int amount = (int) Long.parseLong(loadAmount, 16);
            balance += amount;
            records.add(0, new Record(onlineSeq, amount, LOAD, loadTerminal, when));
            onlineSeq++;
            // The TAC here is a MAC under the load session key. A PBOC card computes it under its
            // own TAC key instead, so a TAC from this stub can be checked only this way.
            String tac = mac(sessionKey, String.format("%08X", balance) + loadAmount + "02" + loadTerminal + when);
            sessionKey = null;
            return tac + "9000";
        }
        return "6D00";
    }

    // --- PBOC crypto ---

    /**
     * The MAC2 the issuer's host answers to INITIALIZE FOR LOAD (all hex): under the session key of the load key, the
     * card's random and online sequence, over the amount, type 02, the terminal and the time (yyyyMMddHHmmss).
     */
    public static String mac2(String loadKey, String cardRandom, String onlineSeq, String amount, String terminal, String when) {
        byte[] key = des("DESede", key24(bytes(loadKey)), bytes(cardRandom + onlineSeq + "8000"), true);
        return mac(key, amount + "02" + terminal + when);
    }

    private static String mac(byte[] key8, String dataHex) {
        StringBuilder sb = new StringBuilder(dataHex).append("80");
        while (sb.length() % 16 != 0) {
            sb.append("00");
        }
        byte[] data = bytes(sb.toString());
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                block[j] ^= data[i + j];
            }
            block = des("DES", key8, block, true);
        }
        return hex(block).substring(0, 8);
    }

    private static byte[] key24(byte[] k16) {
        byte[] key = new byte[24];
        System.arraycopy(k16, 0, key, 0, 16);
        System.arraycopy(k16, 0, key, 16, 8);
        return key;
    }

    private static byte[] des(String algorithm, byte[] key, byte[] data, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
