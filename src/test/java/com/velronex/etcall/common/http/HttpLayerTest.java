/*
 * Calls the HTTP layer two ways and checks the answers. Business classes come from
 * BusinessFactory, get their parameters and answer on EventBus, collected by Events as an
 * EtResponse or an EventNull. NetUtils calls answer a listener with the result and a type. Each
 * test starts a BackendServer on a free port and points the JVM's http.proxyHost and
 * http.proxyPort at it, so requests to the fixed hosts reach it; tearDown unregisters, stops the
 * server and clears both properties. next and reply block on waitFor until an answer arrives, and
 * each consumes what it returns.
 */
package com.velronex.etcall.common.http;

import android.os.Looper;

import com.velronex.etcall.beans.AcodeBean;
import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.beans.LoginNotificationRequest;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.business.imp.AcodeBusi;
import com.velronex.etcall.common.business.imp.LoginNotifyBiz;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.http.xutils.NetUtils;
import com.velronex.etcall.requestBeans.CityRequest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Retrofit business calls answer on EventBus by BaseBusinessImp's rules; NetUtils answers its
 * listener. The fixed hosts reach the backend stand-in through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Subscriber on the default EventBus; its onEventMainThread methods run on the main looper,
     * which is why waitFor idles that looper between checks.
     */
    public static class Events {
        /**
         * Thread-safe list, so answers added on any thread can be read and removed by the test.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();

        public void onEventMainThread(EtResponse response) {
            got.add(response);
        }

        public void onEventMainThread(EventNull event) {
            got.add(event);
        }
    }

    private final Events events = new Events();
    private final List<Object[]> replies = new CopyOnWriteArrayList<>();
    private BackendServer backend;

    @Before
    public void setUp() {
        // Port 0 lets the server take a free port, which proxyTo then publishes as the JVM proxy.
        backend = BackendServer.start(0);
        proxyTo(backend.port());
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        backend.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void businessAnswersArePostedOnEventBusByTheirRules() {
        acode("北京");
        // The answer for the first city is an EtResponse whose AcodeBean carries "010".
        assertEquals("010", ((AcodeBean) ((EtResponse) next()).getData()).getAcode());

        acode("火星");  // an error code is posted as the answer itself
        assertEquals(-5, ((EtResponse) next()).getCode());

        LoginNotificationRequest status = new LoginNotificationRequest();
        status.setUserid("01060000002");
        status.setStatus(1);
        business(LoginNotifyBiz.class, status);  // code 0 without data
        // A reply with code 0 and no data is posted as an EventNull carrying -400.
        assertEquals(-400, ((EventNull) next()).getHttpStatusCode());
    }

    @Test
    public void serverDownPostsEventNullError() throws Exception {
        // Binds a free port and closes it at once, so the proxy points at a port where nothing
        // listens and the request fails to connect; that failure is expected to arrive as an
        // EventNull with -200.
        try (ServerSocket s = new ServerSocket(0)) {
            proxyTo(s.getLocalPort());
        }
        acode("北京");
        assertEquals(-200, ((EventNull) next()).getHttpStatusCode());
    }

    @Test
    public void friendRequestIsAgreedThroughNetUtils() {
        // NetUtils is given a full URL on the backend's own port, so these calls do not need the
        // proxy.
        String lanApp = "http://127.0.0.1:" + backend.port();
        NetUtils.getInstance().getDataFromNet(friendParams(lanApp + "/ETCallServer/contact/add_friend",
                "01060000002", "01060000003", "content", "你好"), (result, type) -> replies.add(new Object[]{result, type}), 1);
        assertEquals("好友请求已发送", msg(reply(1)));

        // agreeFriendOrNot takes no type argument, yet its reply is expected to carry type 2.
        NetUtils.getInstance().agreeFriendOrNot(friendParams(lanApp + "/ETCallServer/contact/set_friend",
                "01060000003", "01060000002", "rstatus", "1"), (result, type) -> replies.add(new Object[]{result, type}));
        assertEquals("已添加好友", msg(reply(2)));
    }

    private void acode(String city) {
        CityRequest request = new CityRequest();
        request.setCity(city);
        business(AcodeBusi.class, request);
    }

    /**
     * Raw Class, because getBusinessInstance is called with whichever business class the test
     * names.
     */
    private static void business(Class clazz, Object parameters) {
        BusinessInterface business = BusinessFactory.getInstance().getBusinessInstance(clazz);
        business.setParameters(parameters);
        business.doBusiness();
    }

    /**
     * Builds a JSON body with compid "000", the two numbers and one extra key, e.g. rstatus "1"
     * for agreeing.
     */
    private static RequestParams friendParams(String url, String telno, String peer, String key, String value) {
        RequestParams params = new RequestParams(url);
        Map<String, String> map = new HashMap<>();
        map.put("compid", "000");
        map.put("telno", telno);
        map.put("peertelno", peer);
        map.put(key, value);
        params.setAsJsonContent(true);
        params.setBodyContent(new Gson().toJson(map));
        return params;
    }

    private static String msg(Object result) {
        // Parses the reply text as JSON and returns its "msg" field; a reply that is not a JSON
        // String fails here with an exception.
        return new Gson().fromJson((String) result, Map.class).get("msg").toString();
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The first event posted since the last call, waited for at most 10 s. */
    private Object next() {
        waitFor(events.got);
        // Removing the first entry makes the next call see the following answer, in posting order.
        return events.got.remove(0);
    }

    /** The next listener reply, which must carry the given type. */
    private Object reply(int type) {
        waitFor(replies);
        Object[] r = replies.remove(0);
        assertEquals(type, r[1]);
        return r[0];
    }

    private static void waitFor(List<?> list) {
        // At most 200 rounds of a 50 ms sleep plus an idle of the main looper, i.e. 10 s, ending
        // early once the list holds something.
        for (int i = 0; i < 200 && list.isEmpty(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer within 10 s", !list.isEmpty());
    }
}
