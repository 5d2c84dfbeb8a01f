/*
 * Robolectric tests that drive the login screen and check what a login leaves behind: saved
 * preferences, the fragment shown, toasts, started activities, and whether the shared XMPP
 * connection ends up authenticated as the expected user. AppHost.up runs before each test and
 * AppHost.down after it, and the backend a test talks to is held in AppHost.backend. Each test
 * opens or builds LoginActivity, fills the form or clicks through it, then polls with
 * AppHost.await or waits for the next activity with AppHost.next, because login answers arrive
 * asynchronously.
 */
package com.velronex.etcall.module.fragment.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.activity.SettingActivity;
import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.db.AccountDAO;
import com.velronex.etcall.module.db.AccountStatusDAO;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppHost.up();
        // Stored before any activity opens, so every test starts from the same stored flag value.
        SPTool.saveBoolean("first_login", false);
    }

    @After
    public void tearDown() {
        AppHost.down();
    }

    static boolean xmppUser(String number) {
        AsMackUtil xmpp = AsMackUtil.getInstance();
        return xmpp.connection != null && xmpp.connection.isAuthenticated() && xmpp.connection.getUser().startsWith(number + "@etcall");
    }

    @Test
    public void logsInWithAreaCodeNumberAndPassword() throws Exception {
        // The XMPP user checked below is the area code joined to the number: "010" + "60000002"
        // gives "01060000002".
        MainActivity main = AppHost.login("010", "60000002", "123456");
        // With no server saved in settings, the looked-up address on port 8060 is stored.
        assertEquals("http://127.0.0.1:8060", SPTool.getString("lan_app", ""));
        assertEquals(200, new AccountStatusDAO(main).getAccountState().getStatusCode());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fl_content) instanceof CallRecordFragment);
        assertTrue(AppHost.await(() -> xmppUser("01060000002"), 10000));
    }

    @Test
    public void logsInOnTheAccountOnlyTab() throws Exception {
        LoginActivity login = AppHost.open(LoginActivity.class, null);
        assertTrue(AppHost.await(() -> login.findViewById(R.id.layout_login).isShown(), 10000));
        // Switches to the account-only tab, where the full number "01060000003" goes into one
        // field.
        login.findViewById(R.id.tv_phone_number).performClick();
        assertTrue(login.findViewById(R.id.layout_account).isShown());
        ((EditText) login.findViewById(R.id.et_account)).setText("01060000003");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        AppHost.next(MainActivity.class, 15000);
        // The account-tab login is recorded as login_type 1.
        assertEquals(1, SPTool.getInt("login_type", 0));
        assertTrue(AppHost.await(() -> xmppUser("01060000003"), 10000));
    }

    @Test
    public void refusesEmptyFieldsAWrongPasswordAndAnUnboundNumber() throws Exception {
        LoginActivity login = AppHost.open(LoginActivity.class, null);
        // Empty fields are refused before any request is sent, so the toast is read at once
        // without awaiting.
        AppHost.typeLogin(login, "", "", "");
        assertEquals("账号或密码不能为空！", ShadowToast.getTextOfLatestToast());
        // "654321" is the wrong password for 60000003, which logs in elsewhere with "123456". The
        // SIP failure must leave the form visible.
        AppHost.typeLogin(login, "010", "60000003", "654321");
        assertTrue(AppHost.await(() -> "SIP登录出现异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(login.findViewById(R.id.layout_login).isShown());
        AppHost.typeLogin(login, "010", "60000001", "123456"); // on the company's books, never registered
        assertTrue(AppHost.await(() -> "手机非法注册，请联系管理人员！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // None of the three refused attempts started another activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void showsTheFormAgainWhenNothingAnswersFor9Seconds() throws Exception {
        LoginActivity login = AppHost.open(LoginActivity.class, null);
        assertTrue(AppHost.await(() -> login.findViewById(R.id.layout_login).isShown(), 10000));
        // With the backend stopped, nothing answers the login. The 12 s await leaves room past the
        // 9 s timeout named in the test.
        AppHost.backend.stop();
        AppHost.backend = null;
        AppHost.typeLogin(login, "010", "60000002", "123456");
        assertTrue(AppHost.await(() -> "登录超时，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 12000));
        assertTrue(login.findViewById(R.id.layout_login).isShown());
        // The typed number survives the timeout, so the user need not retype it.
        assertEquals("60000002", ((EditText) login.findViewById(R.id.et_telephone)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void logsInThroughTheSavedServerSetting() throws Exception {
        LoginActivity login = AppHost.open(LoginActivity.class, null);
        assertTrue(AppHost.await(() -> login.findViewById(R.id.layout_login).isShown(), 10000));
        // The setting saved with right_tv, before returning with left_img, replaces the looked-up
        // server for the next login.
        login.findViewById(R.id.bt_set).performClick();
        SettingActivity setting = AppHost.next(SettingActivity.class);
        ((EditText) setting.findViewById(R.id.etSip)).setText("localhost");
        setting.findViewById(R.id.right_tv).performClick();
        setting.findViewById(R.id.left_img).performClick();
        AppHost.typeLogin(login, "010", "60000004", "123456");
        AppHost.next(MainActivity.class, 15000);
        // Both the app URL and the stored server address take the saved "localhost".
        assertEquals("http://localhost:8060", SPTool.getString("lan_app", "")); // not the looked-up 127.0.0.1
        assertEquals("localhost", SPTool.getString("mServerAddr", ""));
        assertTrue(AppHost.await(() -> xmppUser("01060000004"), 10000));
    }

    @Test
    public void aNumberOnNoCompanysBooksFailsAtOnce() throws Exception {
        AppHost.typeLogin(AppHost.open(LoginActivity.class, null), "010", "69999999", "123456");
        // The 8 s limit is under the 9 s timeout, so this toast must come from an answer and not
        // from the timeout.
        assertTrue(AppHost.await(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()), 8000)); // not the 9 s timeout
    }

    @Test
    public void backFromTheSettingsTheScreenStillHearsAnswers() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // Stopping and restarting the activity must not leave it deaf to EventBus posts. The code
        // -5 response posted next has to reach it and show its toast.
        c.pause().stop().restart().start().resume(); // the settings screen over it, then back
        EventBus.getDefault().post(new Gson().fromJson("{\"code\":-5}", EtResponse.class));
        assertEquals("区号有误", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    @Test
    public void accountNullShowsTheAreaCodeFormOfAnAreaCodeLogin() throws Exception {
        // Marks an earlier successful login before the screen opens.
        SPTool.saveInt("first_login_success", 1);
        LoginActivity login = AppHost.open(LoginActivity.class, null);
        AppHost.typeLogin(login, "010", "60000003", "654321");
        assertTrue(AppHost.await(() -> "SIP登录出现异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Sent after a failed area-code login. The main looper is idled so the receiver runs
        // before the layouts are checked.
        login.sendBroadcast(new Intent("com.velronex.etcall.service.ACCOUNT_NULL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.layout_telephone).isShown());
        assertFalse(login.findViewById(R.id.layout_account).isShown());
    }

    @Test
    public void aSavedAccountKeepsItsActiveFlagAndItsAbsentFieldsStayAbsent() {
        // Only some fields are set. After saving and reading back by acc_id, active must stay true
        // and the unset realm and rtp_bound_addr must come back null.
        SipProfile p = new SipProfile();
        p.acc_id = "<sip:01060000002@127.0.0.1>";
        p.username = "01060000002";
        p.proxies = new String[]{"sip:127.0.0.1:9960"};
        p.active = true;
        new AccountDAO(RuntimeEnvironment.getApplication()).saveAccount(p);
        SipProfile read = new AccountDAO(RuntimeEnvironment.getApplication()).getAccountByAccID(p.acc_id);
        assertTrue(read.active);
        assertNull(read.realm);
        assertNull(read.rtp_bound_addr);
    }
}
