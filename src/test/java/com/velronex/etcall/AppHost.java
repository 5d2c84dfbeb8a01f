package com.velronex.etcall;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.service.SipService;
import com.velronex.etcall.xmpp.AsMackUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.sip.SipEngine;
import stubs.xmpp.XmppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what the host and the outside world do for the app: the stand-in servers on the ports the code
 * fixes, the code's fixed hosts pointed at the backend through the JVM's HTTP proxy setting, the
 * permissions the manifest asks for granted as a user would, and SipService built with its binder
 * registered for the app's bind.
 */
public class AppHost {

    public static BackendServer backend;
    public static XmppServer xmpp;
    public static ServiceController<SipService> sip;

    public static void up() throws Exception {
        down();
        backend = BackendServer.start(8060);
        xmpp = XmppServer.start(5222, backend::checkUser);
        SipEngine.get().setAuthenticator(backend::checkUser);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        sip = Robolectric.buildService(SipService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), sip.get().onBind(null));
    }

    public static void down() {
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

    /** The activity the app started last, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getName() + ", started: " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
