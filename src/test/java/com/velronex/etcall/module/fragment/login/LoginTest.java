package com.velronex.etcall.module.fragment.login;

import android.widget.EditText;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.xmpp.AsMackUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppHost.up();
        SPTool.saveBoolean("first_login", false);
    }

    @After
    public void tearDown() {
        AppHost.down();
    }

    @Test
    public void logsInWithAreaCodeNumberAndPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(AppHost.await(() -> login.findViewById(R.id.layout_login).isShown(), 10000));
        ((EditText) login.findViewById(R.id.et_area_code)).setText("010");
        ((EditText) login.findViewById(R.id.et_telephone)).setText("60000002");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        MainActivity main = AppHost.next(MainActivity.class);
        assertTrue(AppHost.await(() -> AsMackUtil.getInstance().connection != null && AsMackUtil.getInstance().connection.isAuthenticated(), 10000));
    }
}
