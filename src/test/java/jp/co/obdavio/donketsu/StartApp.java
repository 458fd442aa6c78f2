package jp.co.obdavio.donketsu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, Robolectric playing the host: the README's start command runs it.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("started " + type.getSimpleName());
        return activity;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        AppTest.idleUntil(() -> AppTest.logged("billing", "Query inventory finished."));

        System.out.println("main view: " + ((WebView) main.findViewById(R.id.webView)).getUrl());
        for (String name : new String[] { "subWebViewOne", "webView", "subWebViewTwo", "progressLayout", "progressLayoutOne" }) {
            int id = R.id.class.getField(name).getInt(null);
            System.out.println(name + (main.findViewById(id).getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("billing")) {
            System.out.println("billing: " + item.msg);
        }
    }
}
