/*
 * Drives ChargePresenter's top-up against a local KsCardServer and checks both the JSON requests
 * it posts and the APDUs it sends to the card. setUp points the static Api.url at the server,
 * creates a paid order and queues the server's answers for tags 12, 13 and 15; tearDown restores
 * the url. topUp() starts validate() and then pumps the main looper until the completion listener
 * fills completed, because the replies arrive asynchronously. The card object records each APDU in
 * order and returns fixed data, so each test can check where every reply field ends up.
 */
package cn.com.cylalix.lib_ksclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.cylalix.lib_ksclient.http.Api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ks.KsCardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Kunshan top-up (圈存): the requests ChargePresenter posts and the replies it turns into card commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChargePresenterTest {
    private KsCardServer server;
    private String defaultUrl;
    private final List<String> apdus = new ArrayList<>();
    /**
     * Holds the result code and description from the completion listener. It stays null until the
     * listener fires.
     */
    private String[] completed;
    private String order;

    /** The card: balance 50.00 yuan, answers every write with 9000. */
    private final ChargePresenter.IWriter card = new ChargePresenter.IWriter() {
        public String[] getInfo(String balance, String num, String random) {
            return new String[] { "50", "3104000012345678", "1a2b3c4d" };
        }

        public String validate(String apdu) {
            apdus.add(apdu);
            return "9000";
        }

        public String[] writer8050(String apdu) {
            apdus.add(apdu);
            return new String[] { "00001388", "0007", "a1b2c3d4", "e5f6a7b8" };
        }

        public String[] writer8052(String apdu) {
            apdus.add(apdu);
            return new String[] { "c0ffee01", "11223344" };
        }

        public String modifyInterChangeDate(String apdu) {
            apdus.add(apdu);
            return "9000";
        }
    };

    @Before
    public void setUp() throws Exception {
        Api.getApiTag();
        server = new KsCardServer(0);
        // Saved so that tearDown can put the static url back for other tests.
        defaultUrl = Api.url;
        Api.url = server.url();
        // The order's initialOrderId is what topUp() passes to validate().
        order = server.order("13800000000", "3104000012345678", 20, KsCardServer.PAID).get("initialOrderId").getAsString();
        // Each answer sets one field of the server's reply to that tag, and these values are later
        // found inside the APDUs.
        server.answer("12", "applicationValidDate", "20301231");
        server.answer("12", "mac", "0A0B0C0D");
        server.answer("13", "hostTradeTime", "20240102030405");
        server.answer("13", "MAC2", "5E6F7A8B");
        server.answer("15", "interchangeDate", "20240102");
        server.answer("15", "mac", "01020304");
    }

    @After
    public void tearDown() {
        Api.url = defaultUrl;
        server.stop();
    }

    private void topUp(String yuan) throws InterruptedException {
        new ChargePresenter(RuntimeEnvironment.getApplication(), card, (result, description) -> completed = new String[] { result, description })
                .validate(yuan, order, "13800000000");
        // Gives up after at most 500 rounds of 20 ms, about 10 seconds. A test then fails when it
        // reads completed.
        for (int i = 0; i < 500 && completed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String field(int request, String name) {
        // Requests are indexed in the order the server received them.
        JsonObject json = server.requests.get(request);
        return json.get(name).getAsString();
    }

    @Test
    public void topUpRunsValidDateVerifyConfirmAndInterchange() throws Exception {
        topUp("20");

        assertEquals("00", completed[0]);
        assertEquals("圈存完成", completed[1]);
        // Four requests are expected, carrying tags 12, 13, 14 and 15 in that order.
        assertEquals(4, server.requests.size());
        assertEquals("12", field(0, "tag"));
        assertEquals("1A2B3C4D", field(0, "randomNumber"));
        assertEquals(Appcons.POS_ID, field(0, "orgCode"));
        // The first APDU is a fixed header followed by the tag-12 answer fields
        // applicationValidDate and mac.
        assertEquals("04d6951808" + "20301231" + "0A0B0C0D", apdus.get(0));
        // 20 yuan = 2000 fen = 0x7D0
        assertTrue(apdus.get(1).endsWith("805000020b01" + "000007D0" + Appcons.POS_ID));

        // Tag 13 sends both amounts with two decimals, plus the third and fourth fields of the
        // 8050 reply upper-cased.
        assertEquals("13", field(1, "tag"));
        assertEquals("50.00", field(1, "moneyBeforeTrade"));
        assertEquals("20.00", field(1, "moneyOfTrade"));
        assertEquals("A1B2C3D4", field(1, "falseRandomNumber"));
        assertEquals("E5F6A7B8", field(1, "mac1"));
        assertEquals("805200000b" + "20240102030405" + "5E6F7A8B", apdus.get(2));

        // Tag 14 reports the new balance, 50 + 20 = 70.00, and the first field of the 8052 reply
        // as tac.
        assertEquals("14", field(2, "tag"));
        assertEquals("70.00", field(2, "moneyOfCard"));
        assertEquals("C0FFEE01", field(2, "tac"));
        assertEquals("00", field(2, "writeCardStatus"));

        // Tag 15 carries the second field of the 8052 reply, and its answer makes up the last
        // APDU.
        assertEquals("15", field(3, "tag"));
        assertEquals("11223344", field(3, "randomNumber"));
        assertEquals("04D695060A" + "20240102" + "01020304", apdus.get(3));
    }

    @Test
    public void confirmRefusedWith9010AsksToContinue() throws Exception {
        // The server refuses tag 14 with 9010. The flow stops there, so no tag 15 is sent, and the
        // description is the server's message with a prompt appended.
        server.fail("14", "9010", "写卡结果待确认,");

        topUp("20");

        assertEquals("01", completed[0]);
        assertEquals("充值失败，写卡结果待确认,请继续充值", completed[1]);
        assertEquals(3, server.requests.size());
    }
}
