package jp.co.obdavio.donketsu.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import jp.co.obdavio.donketsu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    static PolicyActivity open(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("policy_flag", flag);
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    static String page(PolicyActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.policywebView)).getLastLoadedUrl();
    }

    @Test
    public void showsThePageOfItsFlagAndClosesOnTheButton() throws Exception {
        assertEquals("file:///android_asset/privacypolicy.html", page(open(0)));
        assertEquals("file:///android_asset/userpolicy.html", page(open(1)));
        assertEquals("file:///android_asset/sctl.html", page(open(2)));
        assertEquals("file:///android_asset/privacypolicy.html", page(open(7)));
        for (String asset : new String[] { "privacypolicy.html", "userpolicy.html", "sctl.html", "error.html" }) {
            RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        }

        PolicyActivity activity = open(1);
        Button close = (Button) activity.findViewById(R.id.policybutton);
        assertEquals("閉じる", close.getText().toString());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
