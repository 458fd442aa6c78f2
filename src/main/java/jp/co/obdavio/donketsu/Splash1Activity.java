/*
 * Splash screen that shows its layout without a title bar, then runs SplashRedirect with this
 * activity on the UI thread three seconds later.
 */
package jp.co.obdavio.donketsu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class Splash1Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash1);

		Handler hdlr=new Handler();
		hdlr.postDelayed(new SplashRedirect(this), 3000);
	}

}
