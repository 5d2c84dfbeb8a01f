package com.velronex.etcall;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.module.db.DBHelper;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.service.SipService;
import com.velronex.etcall.xmpp.AsMackUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.sip.SipEngine;
import stubs.xmpp.XmppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what the host and the outside world do for the app: the stand-in servers on the ports the code
 * fixes, the code's fixed hosts pointed at the backend through the JVM's HTTP proxy setting, the
 * permissions the manifest asks for granted as a user would, and SipService built with its binder
 * registered for the app's bind. Each up() starts the app's database afresh, as a new install's process
 * does; activities shown through open()/next()/login() that the app left up are destroyed by down().
 */
public class AppHost {

    public static BackendServer backend;
    public static XmppServer xmpp;
    public static ServiceController<SipService> sip;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static void up() throws Exception {
        down();
        Field db = DBHelper.class.getDeclaredField("instance"); // the helper of the last test's data: a new process opens its own
        db.setAccessible(true);
        if (db.get(null) != null) ((DBHelper) db.get(null)).close();
        db.set(null, null);
        backend = BackendServer.start(8060);
        xmpp = XmppServer.start(5222, backend::checkUser);
        SipEngine.get().setAuthenticator(backend::checkUser);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        startSip();
    }

    /** The system's part when the app starts or binds SipService and none runs: create it, register its binder. */
    public static void startSip() {
        Application app = RuntimeEnvironment.getApplication();
        sip = Robolectric.buildService(SipService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), sip.get().onBind(null));
    }

    public static void down() {
        for (ActivityController<?> c : opened) {
            try {
                if (!c.get().isDestroyed()) c.close();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        opened.clear();
        AsMackUtil.getInstance().closeConnection();
        FragmentFactory.clearFragment();
        if (sip != null) sip.destroy();
        if (xmpp != null) xmpp.stop();
        if (backend != null) backend.stop();
        sip = null;
        xmpp = null;
        backend = null;
    }

    /** Idles the main looper until the condition holds, for at most ms; the app's network answers come on other threads. */
    public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
    }

    /**
     * Idles the main looper and lets its clock run 20 ms a round, never ahead of real time, until the condition
     * holds, for at most ms of real time: a call's timers read that clock, its records the wall clock.
     */
    public static boolean until(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** The activity the app started last, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getName() + ", started: " + intent);
        }
        return open(cls, intent);
    }

    /** Creates and shows the activity as the system does for intent (null: a plain one); down() destroys it if the app has not. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** Taps the view as a user does, then lets the main looper run (ButterKnife's listeners take one tap a frame). */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the login form, types area code, number and password and taps login, as a user does. */
    public static void typeLogin(LoginActivity login, String areaCode, String number, String password) throws InterruptedException {
        if (!await(() -> login.findViewById(R.id.layout_login).isShown(), 10000)) throw new AssertionError("no login form");
        ((EditText) login.findViewById(R.id.et_area_code)).setText(areaCode);
        ((EditText) login.findViewById(R.id.et_telephone)).setText(number);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Waits at most ms for the app to start an activity of cls (passing over the others it starts) and shows it. */
    public static <T extends Activity> T next(Class<T> cls, long ms) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        }, ms);
        if (found[0] == null) throw new AssertionError("the app started no " + cls.getName());
        return open(cls, found[0]);
    }

    /** Opens the launcher's login screen, logs in and returns the main screen it opens (first run already past). */
    public static MainActivity login(String areaCode, String number, String password) throws InterruptedException {
        typeLogin(open(LoginActivity.class, null), areaCode, number, password);
        return next(MainActivity.class, 15000);
    }
}
