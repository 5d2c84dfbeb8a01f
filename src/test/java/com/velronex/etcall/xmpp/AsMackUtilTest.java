/*
 * Robolectric tests of AsMackUtil's XMPP login, receiving and sending against an in-process
 * XmppServer whose passwords are BackendServer's. setUp saves the server address, port and
 * credentials in SPTool and records every msgoper broadcast. login() runs toXMPPLogin and reports
 * which callback fired, and a second Smack connection made by peer() plays the other user.
 * Received messages are checked both as the broadcast and as the MsgDAO row, and tearDown closes
 * both connections before stopping the servers.
 */
package com.velronex.etcall.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.beans.MsgBody;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.MsgDAO;
import com.google.gson.Gson;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.xmpp.XmppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsMackUtilTest {

    /**
     * Bare JIDs in the etcall domain, the same service name that peer() connects with.
     */
    private static final String ME = "01060000002@etcall", PEER = "01060000003@etcall";

    private BackendServer backend;
    private XmppServer xmpp;
    private XMPPConnection peer;
    private final List<Intent> broadcasts = new ArrayList<>();
    private String result;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // Port 0 picks a free port; the real one is read back with xmpp.port() and saved below.
        xmpp = XmppServer.start(0, backend::checkUser);
        // as LoginActivity saves them after the company lookup and the login
        SPTool.saveString("mServerAddr", "127.0.0.1");
        SPTool.saveString("mServerPort", String.valueOf(xmpp.port()));
        SPTool.saveString("mUserName", ME);
        SPTool.saveString("mPassword", "123456");
        MsgDAO.deleteTableData(); // its DBHelper is one per JVM, so rows outlive a test
        // The receiver runs on the main looper, which assertStoredAndBroadcast idles while it
        // waits.
        EtApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("velronex.com.etcall.msgoper"));
    }

    @After
    public void tearDown() {
        AsMackUtil.getInstance().closeConnection();
        if (peer != null) peer.disconnect();
        xmpp.stop();
        backend.stop();
    }

    @Test
    public void loginCallsFailedForAWrongPasswordAndSuccessForTheRightOne() {
        SPTool.saveString("mPassword", "654321");
        // A wrong password makes the listener's Failed run, and the connection is closed before
        // the retry.
        assertEquals("Failed", login());
        AsMackUtil.getInstance().closeConnection();

        SPTool.saveString("mPassword", "123456");
        assertEquals("Success", login());
        // Smack appends its default resource, Smack, to the bare JID.
        assertEquals(ME + "/Smack", AsMackUtil.getInstance().getConnection().getUser());
    }

    @Test
    public void aTextMessageArrivesIsStoredAndBroadcastAndTheAppSendsOne() throws Exception {
        assertEquals("Success", login());
        peer = peer("01060000003");
        // The collector is made before the app replies, so the reply cannot arrive unseen.
        PacketCollector inbox = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

        // The body is PushInfo as JSON, and the Chinese and XML special characters check that the
        // text survives the trip unchanged.
        peer.getChatManager().createChat(ME, null).sendMessage(new Gson().toJson(text("hello 你好 <&>")));
        assertStoredAndBroadcast("hello 你好 <&>");

        assertTrue(AsMackUtil.getInstance().sendMessage(text("back"), PEER));
        Message got = (Message) inbox.nextResult(10000);
        assertEquals(ME + "/Smack", got.getFrom());
        assertEquals("back", new Gson().fromJson(got.getBody(), MsgBody.class).getContent());
    }

    @Test
    public void aMessageSentWhileOfflineArrivesAtTheNextLogin() throws Exception {
        peer = peer("01060000003");
        peer.getChatManager().createChat(ME, null).sendMessage(new Gson().toJson(text("while you were away")));
        peer.disconnect(); // returns once the server has closed the stream, so the message is kept by then
        // Cleared so that tearDown does not disconnect it a second time.
        peer = null;

        assertEquals("Success", login());
        assertStoredAndBroadcast("while you were away");
    }

    @Test
    public void aPlainTextEmptyOrBodilessMessageIsPassedOver() throws Exception {
        assertEquals("Success", login());
        Chat chat = AsMackUtil.getInstance().getConnection().getChatManager().createChat(PEER, null);
        // A body that is not JSON, an empty body and no body at all; none of them may produce a
        // stored row.
        for (String body : new String[]{"hello", "", null}) {
            Message m = new Message(ME, Message.Type.chat);
            m.setFrom(PEER + "/Smack");
            m.setBody(body);
            for (MessageListener l : chat.getListeners()) l.processMessage(chat, m); // as Smack delivers it
        }
        assertEquals(0, MsgDAO.queryMsg(PEER, ME, 0, 15).size());
    }

        private String login() {
        // Reset so that a login where neither callback fires returns null; the value is read as
        // soon as toXMPPLogin returns, so only callbacks made before that count.
        result = null;
        AsMackUtil.getInstance().toXMPPLogin(new OnConnectionListener() {
            @Override
            public void Success() {
                result = "Success";
            }

            @Override
            public void Failed() {
                result = "Failed";
            }
        });
        return result;
    }

    private XMPPConnection peer(String number) throws Exception {
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", xmpp.port(), "etcall"));
        c.connect();
        // The number must be a seeded user with password 123456 for checkUser to accept it.
        c.login(number, "123456");
        return c;
    }

    private static PushInfo text(String content) {
        PushInfo info = new PushInfo();
        // Type "1" is the type the stored row is expected to carry.
        info.setType("1");
        info.setContent(content);
        info.setSenderNickName("Peer");
        return info;
    }

    private void assertStoredAndBroadcast(String content) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s in all, and idles the main looper each round
        // because the message is handled off the main thread while the broadcast is delivered on
        // it.
        for (int i = 0; i < 200 && broadcasts.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Exactly one broadcast is expected, so a duplicate delivery fails here.
        assertEquals(1, broadcasts.size());
        Msg sent = new Gson().fromJson(broadcasts.get(0).getStringExtra("msgInfo"), Msg.class);
        assertEquals(content, sent.getContent());
        List<Msg> stored = MsgDAO.queryMsg(PEER, ME, 0, 15);
        assertEquals(1, stored.size());
        assertEquals(content, stored.get(0).getContent());
        assertEquals("1", stored.get(0).getType());
        // The matching uniqueId ties the broadcast to the stored row.
        assertEquals(sent.getUniqueId(), stored.get(0).getUniqueId());
    }
}
