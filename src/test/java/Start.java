import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velronex.etcall.AppHost;
import com.velronex.etcall.R;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.module.fragment.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: first what it needs from stubs/ through AppHost.up() (the backend
 * on 8060, the XMPP server on 5222, the SIP engine's PBX checking the backend's users, the fixed
 * hosts pointed at the backend by the proxy setting, the manifest's permissions granted, SipService
 * created with its binder registered), then the Application and the launcher activity that the
 * manifest names (or the activity given by -Dactivity=...). It follows each screen the app starts,
 * prints its name and saves a PNG of it under target/screens/. On the guide it waits for the last
 * page and taps its button, as a user does; on the login form, given -Dlogin=010-60000002 (and
 * -Dpassword=..., default 123456), it types area code, number and password and taps login.
 * Not a test: run it with mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.up();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent;
            String name = System.getProperty("activity");
            if (name != null && !name.isEmpty()) {
                intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
            } else {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            }
            for (int i = 0; intent != null && i < 10; i++) {
                if (intent.getComponent() == null) { // a system screen, e.g. the battery-optimisation prompt
                    System.out.println("screen: (system) " + intent.getAction());
                    intent = shadowOf(app).getNextStartedActivity();
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = AppHost.open(cls, intent);
                settle(activity);
                System.out.println("screen: " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
                if (!activity.isFinishing()) {
                    save(activity, i + "-" + cls.getSimpleName());
                    act(activity);
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            AppHost.down();
        }
    }

    /** Lets the screen's own work show (layout, images, network answers): about 1.5 s, the app's clock kept in step. */
    private static void settle(Activity activity) throws InterruptedException {
        if (activity instanceof LoginActivity) {
            AppHost.await(() -> activity.findViewById(R.id.layout_login).isShown() || activity.isFinishing(), 10000);
        }
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** What a user does on the screen, if anything. */
    private static void act(Activity activity) throws Exception {
        if (activity instanceof SplashActivity) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager); // a page every 3 s, three pages
            for (int i = 0; pager.getCurrentItem() % 3 != 2 && i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the slide ends
            save(activity, "guide-last-page");
            for (View v : activity.getWindow().getDecorView().getTouchables()) {
                if (v.getId() == R.id.tv_immediately) v.performClick(); // shown on the last page only
            }
        } else if (activity instanceof LoginActivity && System.getProperty("login", "").length() > 0) {
            String login = System.getProperty("login");
            int cut = login.indexOf('-') > 0 ? login.indexOf('-') : 3;
            AppHost.typeLogin((LoginActivity) activity, login.substring(0, cut), login.substring(cut).replace("-", ""),
                    System.getProperty("password", "123456"));
            save(activity, "login-typed");
            AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file);
    }
}
