/*
 * Runs ZYT transaction 2001 end to end against a local ZytCardServer. setUp saves the static
 * Consts address, port and public key, then points them at the fake server. tearDown puts the
 * saved values back before stopping the server. Each test calls the code under test and then
 * checks two things: the request the server recorded in received, and the map or JSON returned to
 * the caller.
 */
package com.obvalia.plugin.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvalia.plugin.query.TransactionUtil;
import com.obvalia.plugin.utils.Consts;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zyt.ZytCardServer;

/** ZYT txn 2001 (card info) as the plug-in's screens and the wallet send it over MySocket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Inter2001Test {
    private static final String ACQ_BIN = "29000003";
    private ZytCardServer server;
    private String ip, publicKey;
    private int port;

    @Before
    public void setUp() throws Exception {
        server = new ZytCardServer();
        // Consts fields are static and shared by every test in the JVM, so the originals are kept
        // for tearDown.
        ip = Consts.SERVER_IP;
        port = Consts.SERVER_PORT;
        publicKey = Consts.publicKey;
        Consts.SERVER_IP = "127.0.0.1";
        Consts.SERVER_PORT = server.port();
        // This key is the fake server's own, so the code under test uses the key that server
        // holds.
        Consts.publicKey = server.publicKeyBase64();
    }

    @After
    public void tearDown() throws Exception {
        Consts.SERVER_IP = ip;
        Consts.SERVER_PORT = port;
        Consts.publicKey = publicKey;
        server.stop();
    }

    /** ZytCardTransaction checks each card's status with Interface2001(acqBin, cardNo). */
    @Test
    public void cardStatusCheckSendsSignedFrameAndReadsStatus() throws Exception {
        // The third argument comes back as Balance and cdBal. With "L" as the second argument, the
        // card reads as formally reported lost.
        server.putCard("8888000011112222", "L", "12345", "01");

        Map<String, String> map = Inter2001.Interface2001(ACQ_BIN, "8888000011112222");

        ZytCardServer.Received r = server.received.get(0);
        // The length declared in the frame must match the payload the server actually got.
        assertEquals(r.payload.length(), r.declaredLength);
        assertEquals("2001", r.head.get("txnCode"));
        assertEquals(ACQ_BIN, r.head.get("acqBin"));
        assertEquals("8888000011112222", r.txn.get("cardNo"));
        assertTrue("packetSignaTure must verify", r.signatureValid);
        assertEquals("000000", map.get("errCode"));
        assertEquals("12345", map.get("Balance"));
        assertEquals("此卡正式挂失", Inter2001.isCardStatusValid(map.get("status")));
    }

    @Test
    public void unknownCardGivesServerMessage() throws Exception {
        // No card was added with putCard, so the server reports the card number as unknown
        // (200101, "card number does not exist").
        Map<String, String> map = Inter2001.Interface2001(ACQ_BIN, "8888000099999999");

        assertEquals("200101", map.get("errCode"));
        assertEquals("卡号不存在", map.get("errMsg"));
    }

    /** The wallet's balance query: signed 2001 with the institution's fields, answered as the JSON it reads. */
    @Test
    public void balanceQueryAnswersJsonWithCdBal() throws Exception {
        server.putCard("8888000011112222", "A", "12345", "01");

        String json = TransactionUtil.BalanceQuery(ACQ_BIN, "20240102", "030405", "20000007920240102030405", "ab12", "8888000011112222");

        ZytCardServer.Received r = server.received.get(0);
        assertTrue("packetSignaTure must verify", r.signatureValid);
        // The body argument "ab12" is passed through unchanged as encryptedBody.
        assertEquals("ab12", r.txn.get("encryptedBody"));
        assertEquals(Consts.PUBKEY_INDEX, r.txn.get("pubkeyIndex"));
        JSONObject o = new JSONObject(json);
        assertEquals("000000", o.getString("errCode"));
        // The balance comes back under resdata.cdBal in the JSON the caller parses.
        assertEquals("12345", o.getJSONObject("resdata").getString("cdBal"));
    }
}
