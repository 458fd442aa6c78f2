/*
 * Application subclass whose onCreate passes this application and a new KonectNotificationCallback
 * to b.a, then calls b.b.
 */
package jp.co.obdavio.donketsu;

import android.app.Application;

import com.unicon_ltd.konect.sdk.b;

public class WebApplication extends Application {

	// Inicializa o SDK Konect
	@Override
	public void onCreate() {

		super.onCreate();
		b.a(this, new KonectNotificationCallback());
		b.b();

	}
}
