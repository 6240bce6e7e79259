// Stand-in for the band's secure element: powers up with an ATR, answers the card manager's commands and hands the other APDUs to the transit card application selected by its AID.
package band;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installed on a band with {@code band.se = new SecureElement()}; cards are put by their AID ({@link #put}), so any
 * card application that answers APDUs (a {@link TransitCard}, or another kind a later stand-in adds through
 * {@link Application}) can sit beside the others. The element answers:
 * <ul>
 * <li>SELECT by name ({@code 00A40400 Lc AID}): Lc 0 selects the card manager, an AID its application (6A82 when
 * the element has none);</li>
 * <li>with the card manager selected: GET DATA of the card image number ({@code 80CA0045}) answers tag 45, its
 * length and {@link #cin} (the app keeps length and number as the band's CID); INSTALL [for install]
 * ({@code 80E60C00 Lc}: load file AID, module AID, application AID, each length-prefixed) adds an empty
 * {@link TransitCard} under the application AID; DELETE ({@code 80E40000 Lc 4F len AID}) removes one;</li>
 * <li>any other command goes to the selected application, at power-up the {@link #defaultAid} one (6985 with none
 * selected or while powered off).</li>
 * </ul>
 * Every command received is kept in {@link #apdus}.
 */
public class SecureElement implements Band.SecureElement {

    /** A card application: the commands sent while it is selected. */
    public interface Application {
        /** Selected by its AID. */
        void selected();

        /** One command (hex, upper case); the answer with its status word (hex). */
        String transmit(String apdu);
    }

    public volatile String atr = "3B8F8001804F0CA000000306030001000000006A";
    /** The card image number, 16 bytes hex. */
    public volatile String cin = "4A4C0100000000000000000000000001";
    /** The applications by AID (hex, upper case). */
    public final Map<String, Application> apps = new ConcurrentHashMap<String, Application>();
    /** Every command received, hex. */
    public final List<String> apdus = new CopyOnWriteArrayList<String>();
    /** The application selected at power-up (GlobalPlatform's Default Selected), by AID; none when null. */
    public volatile String defaultAid;

    private boolean powered;
    private boolean manager;
    private Application selected;

    /** Puts a transit card under its AID, in place of one there. */
    public TransitCard put(TransitCard card) {
        apps.put(card.aid, card);
        return card;
    }

    /** Puts an application of another kind under an AID. */
    public void put(String aid, Application app) {
        apps.put(aid.toUpperCase(Locale.US), app);
    }

    /** The transit card under an AID, or null. */
    public TransitCard card(String aid) {
        Application a = apps.get(aid.toUpperCase(Locale.US));
        return a instanceof TransitCard ? (TransitCard) a : null;
    }

    /** The band's CID as the app reads it (CardManager.getCid): the length byte and the card image number. */
    public String cid() {
        return String.format("%02X", cin.length() / 2) + cin;
    }

    @Override
    public synchronized byte[] power(boolean on) {
        powered = on;
        manager = false;
        selected = on && defaultAid != null ? apps.get(defaultAid.toUpperCase(Locale.US)) : null;
        if (selected != null) {
            selected.selected();
        }
        return on ? TransitCard.bytes(atr) : new byte[0];
    }

    @Override
    public synchronized byte[] transmit(byte[] apdu) {
        String c = TransitCard.hex(apdu);
        apdus.add(c);
        return TransitCard.bytes(answer(c));
    }

    private String answer(String c) {
        if (!powered) {
            return "6985";
        }
        if (c.startsWith("00A40400") && c.length() >= 10) {
            int lc = Integer.parseInt(c.substring(8, 10), 16);
            if (lc == 0) {
                manager = true;
                selected = null;
                return "9000";
            }
            String aid = c.substring(10, Math.min(c.length(), 10 + lc * 2));
            Application app = apps.get(aid);
            if (app == null) {
                return "6A82";
            }
            manager = false;
            selected = app;
            app.selected();
            return "9000";
        }
        if (manager) {
            return manager(c);
        }
        return selected == null ? "6985" : selected.transmit(c);
    }

    /** The card manager's commands. */
    private String manager(String c) {
        if (c.startsWith("80CA0045")) {
            return "45" + cid() + "9000";
        }
        // INSTALL and DELETE are taken here without a secure channel; a GlobalPlatform card
        // manager refuses both until one has been opened with its keys.
        if (c.startsWith("80E60C00") && c.length() >= 10) {
            String data = c.substring(10);
            int i = 0;
            String aid = null;
            for (int n = 0; n < 3; n++) {
                if (data.length() < i + 2) {
                    return "6A80";
                }
                int len = Integer.parseInt(data.substring(i, i + 2), 16) * 2;
                aid = data.substring(i + 2, Math.min(data.length(), i + 2 + len));
                i += 2 + len;
            }
            if (aid.isEmpty() || apps.containsKey(aid)) {
                return "6A80";
            }
            put(new TransitCard(aid));
            return "009000";
        }
        if (c.startsWith("80E40000") && c.length() >= 14) {
            int len = Integer.parseInt(c.substring(12, 14), 16) * 2;
            String aid = c.substring(14, Math.min(c.length(), 14 + len));
            return apps.remove(aid) == null ? "6A88" : "009000";
        }
        return "6D00";
    }
}
