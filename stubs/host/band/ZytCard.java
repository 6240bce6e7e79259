// Stand-in for the ZYT card application on the band's secure element: takes the STORE DATA of its personalisation.
package band;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.ZytCodes;

/**
 * Put with {@code se.put(ZytCard.AID, new ZytCard())}; selected by its AID, it answers STORE DATA
 * ({@code 80E20000 Lc data}, kept in {@link #stored}) with 9000 and anything else with 6D00.
 */
public class ZytCard implements SecureElement.Application {

    public static final String AID = ZytCodes.AID;

    /** The data of each STORE DATA taken, hex. */
    public final List<String> stored = new CopyOnWriteArrayList<String>();

    @Override
    public void selected() {
    }

    @Override
    public String transmit(String apdu) {
        if (apdu.startsWith("80E20000") && apdu.length() >= 10) {
            stored.add(apdu.substring(10));
            return "9000";
        }
        return "6D00";
    }
}
