// Stand-in for the Kunshan transit card application (215300) on the band's secure element: a TransitCard that also takes the file selects, GET CHALLENGE, VERIFY and the secure-messaging writes lib_ksclient sends.
package band;

import java.security.SecureRandom;

/**
 * Put with {@code se.put(KunshanCard.issued(...))}; lib_ksclient selects no AID, only files, so the card is the
 * element's default application ({@code se.defaultAid = KunshanCard.AID}). Besides the commands of
 * {@link TransitCard} (balance, load with its MACs under the load key the Kunshan card server stand-in shares) it
 * answers:
 * <ul>
 * <li>SELECT by file id ({@code 00A4000002}): the MF 3F00 and the e-purse ADF 1001 (6A82 for others);</li>
 * <li>GET CHALLENGE ({@code 0084000004}): 4 random bytes;</li>
 * <li>VERIFY of the PIN ({@code 0020000003}): any PIN;</li>
 * <li>UPDATE BINARY of the public file with secure messaging ({@code 04D695 offset Lc data MAC}): at 0x18 the end
 * date (4 bytes), at 0x06 the interchange flag (6 bytes, {@link #interchange}); the MAC is not checked (the card
 * server stand-in holds no maintenance key).</li>
 * </ul>
 */
public class KunshanCard extends TransitCard {

    /** The Kunshan card's AID, as the wallet XML selects it. */
    public static final String AID = "A00000000386980706";

    /** The interchange flag last written, 12 hex digits; null before. */
    public volatile String interchange;

    private final SecureRandom random = new SecureRandom();

    public KunshanCard() {
        super(AID);
    }

    /** A personalised Kunshan card with a number, a validity and a balance (fen). */
    public static KunshanCard issued(String cardNo, String startDate, String endDate, int balance) {
        KunshanCard card = new KunshanCard();
        card.cardNo = cardNo;
        card.startDate = startDate;
        card.endDate = endDate;
        card.balance = balance;
        return card;
    }

    @Override
    public synchronized String transmit(String c) {
        if (c.startsWith("00A4000002")) {
            return c.startsWith("3F00", 10) || c.startsWith("1001", 10) ? "9000" : "6A82";
        }
        if (c.equals("0084000004")) {
            byte[] rnd = new byte[4];
            random.nextBytes(rnd);
            return hex(rnd) + "9000";
        }
        if (c.startsWith("0020000003")) {
            return "9000";
        }
        if (c.startsWith("04D6951808") && c.length() >= 26) {
            endDate = c.substring(10, 18);
            return "9000";
        }
        if (c.startsWith("04D695060A") && c.length() >= 30) {
            interchange = c.substring(10, 22);
            return "9000";
        }
        return super.transmit(c);
    }
}
