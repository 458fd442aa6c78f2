/*
 * Hosts a web game in a main WebView plus header, footer and popup views, and wires in-app billing
 * into it. All four views share one JavaScript bridge object registered as bbjbridge. onCreate
 * opens local storage, reads the app version, configures the views and starts billing setup. The
 * listeners made in the constructor then chain setup, inventory query, purchase and consumption
 * through the shared billingHelper field. A consumed purchase is reported by loading addCoinUrl
 * with its nonce in the main WebView, and onDestroy releases the views, billing and LocalStore.
 */
package jp.co.obdavio.donketsu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

import com.unicon_ltd.konect.sdk.b;

import jp.co.obdavio.donketsu.billing.BillingHelper;
import jp.co.obdavio.donketsu.billing.OnConsumeListener;
import jp.co.obdavio.donketsu.billing.OnInventoryListener;
import jp.co.obdavio.donketsu.billing.OnPurchaseListener;
import jp.co.obdavio.donketsu.billing.PurchaseData;
import jp.co.obdavio.donketsu.jsinterface.JavascriptInterface;
import jp.co.obdavio.donketsu.policy.PolicyActivity;
import jp.co.obdavio.donketsu.popup.WebPopup;
import jp.co.obdavio.donketsu.storage.LocalStore;
import jp.co.obdavio.donketsu.verification.LicenseVerifier;

/**
 * Classe principal de l'Activité
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class DonketsuMainActivity extends Activity {
	// Filled from PackageManager in onCreate; they keep "" and 0 if the package lookup fails.
	public static String appVersionName = "";
	public static int appVersionCode = 0;

	// ConsumeFinishedListener loads this URL in webView with "&nonce=" and the consumed purchase's
	// nonce appended.
	static String addCoinUrl = "https://app.example/donketsu/src/payment/add_coin.php";
	static String cancelUrl = "https://app.example/donketsu/src/payment/cancel.php";
	static String errorUrl = "https://app.example/donketsu/src/payment/error.php";

	// If set, onDestroy cancels this task and allows it to be interrupted.
	AsyncTask asyncTask;

	private MessageHandler appBridge;

	WebView webView = null;
	WebView headerWebView = null;
	WebView footerWebView = null;
	WebPopup popupView = null;
	private final int defaultResult = -2;
	private Handler handler;

	// Null until startBillingSetup runs and again after onDestroy. onActivityResult and the
	// purchase and consume listeners check for null before using it.
	BillingHelper billingHelper;
	String pendingData = "";
	boolean purchaseInProgress = false;

	OnInventoryListener inventoryListener;
	OnPurchaseListener purchaseListener;
	OnConsumeListener consumeListener;

	/**
	 * Constructeur
	 */
	public DonketsuMainActivity() {

		// Each listener keeps this activity and reads billingHelper through it when called, so the
		// listeners can be built here before billingHelper exists.
		inventoryListener = new InventoryFinishedListener(this);
		purchaseListener = new PurchaseFinishedListener(this);
		consumeListener = new ConsumeFinishedListener(this);
	}

	/**
	 * Configuration de la WebView
	 */
	@SuppressLint("NewApi")
	private void configureWebView(WebView webView) {

		webView.setBackgroundColor(Color.BLACK);
		// Scripts must be enabled for the pages to call the bbjbridge interface added in onCreate.
		webView.getSettings().setJavaScriptEnabled(true); // JS
		webView.setVerticalScrollbarOverlay(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// FROYO and later use setPluginState; older releases only offer the boolean
		// setPluginsEnabled.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {

			webView.getSettings().setPluginState(WebSettings.PluginState.ON); // Setting Flash

		} else {

			webView.getSettings().setPluginsEnabled(true); // Setting Flash
		}

		// Makes each touched WebView request focus without consuming the touch event.
		webView.setOnTouchListener(new FocusOnTouchListener(this));

	}

	/**
	 * Lance la configuration de la facturation in app
	 */
	private void startBillingSetup() {

		// Uses appBridge, so this must run after onCreate has created the MessageHandler.
		billingHelper = new BillingHelper(this, appBridge);
		// On success, SetupFinishedListener goes on to query the inventory.
		billingHelper.startSetup(new SetupFinishedListener(this));
	}

	/**
	 * Affiche l'erreur
	 */
	void logError(String msg) {
		Log.e("DonketsuMainActivity", "****Error: " + msg);
	}

	/**
	 * Définir la visibilité de la progression
	 */
	void setProgressVisible(boolean visible) {

		// The two layouts swap. true hides progressLayout and shows progressLayoutOne, and false
		// does the reverse.
		findViewById(R.id.progressLayout).setVisibility(visible ? View.GONE : View.VISIBLE);
		findViewById(R.id.progressLayoutOne).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Vérifie si l'achat est valide
	 */
	boolean isPurchaseValid(PurchaseData purchase) {
		boolean result = false;
		String nonce = purchase.getNonce();

		// A purchase is valid only if its nonce is non-empty, non-null and stored in the in-app
		// store. For example, nonce "42" passes only when hasNonce(42) is true. A non-numeric
		// nonce makes parseLong throw.
		if (!"".equals(nonce) && nonce != null) { // localstorage

			long n = Long.parseLong(nonce);

			if (LocalStore.getInAppStore().hasNonce(n)) {

				result = true;
			}
		}

		return result;

	}

	/**
	 * Résultat d'une activité - transmis à la facturation in app
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("DonketsuMainActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Shown before billing gets the result. The purchase listener hides it on failure, and the
		// consume listener hides it when consumption ends.
		setProgressVisible(true);

		if (billingHelper == null) {

			setProgressVisible(false);
			return;
		}

		// handleActivityResult returns false for results it does not handle, and those fall
		// through to the framework default.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {

			// Pas de traitement d'IABUtil. Exécutez traitement par défaut
			super.onActivityResult(requestCode, resultCode, data);

		} else {

			Log.d("DonketsuMainActivity", "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Demarrage application
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this setup comes first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Lire information localstorage

		LocalStore.init(this);

		// Created on the UI thread, so the delayed FullscreenRunnable posted in onResume also runs
		// there.
		handler = new Handler();

		setContentView(R.layout.activity_donketsu_main);

		// Récupere la version de l'application

		PackageInfo app_package_info = null;

		try {

			PackageManager packageManager = getPackageManager();
			// Looked up by a fixed package name; if the lookup fails, the version fields keep
			// their defaults.
			app_package_info = packageManager.getPackageInfo("jp.co.obdavio.donketsu", PackageManager.GET_META_DATA);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		if (app_package_info != null) {

			appVersionName = app_package_info.versionName;
			appVersionCode = app_package_info.versionCode;
		}

		// Shared by the JavaScript interface, the popup and BillingHelper, so it is created before
		// any of them.
		appBridge = new MessageHandler(this);

		// One bridge object goes into all four views. The main, header and footer views share one
		// client, and the popup gets its own.
		final JavascriptInterface jsInterface = new JavascriptInterface(this, appBridge);
		final MainWebViewClient webViewClient = new MainWebViewClient(this);

		// Configuration du webview
		webView = (WebView) findViewById(R.id.webView);
		configureWebView(webView);
		webView.addJavascriptInterface(jsInterface, "bbjbridge");
		webView.setWebViewClient(webViewClient);

		Context appContext = getApplicationContext();
		// Points WebView storage at the app-private "localstorage" directory, with DOM storage
		// turned on.
		File cache = appContext.getDir("localstorage", Context.MODE_PRIVATE);
		String dbPath = cache.getPath();
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabasePath(dbPath);

		webView.loadUrl("https://app.example/donketsu/src/index.php");

		headerWebView = (WebView) findViewById(R.id.subWebViewOne);
		configureWebView(headerWebView);
		headerWebView.setWebViewClient(webViewClient);
		headerWebView.addJavascriptInterface(jsInterface, "bbjbridge");
		// Header and footer are set up like the main view but start hidden; no page is loaded into
		// them here.
		headerWebView.setVisibility(View.GONE);

		footerWebView = (WebView) findViewById(R.id.subWebViewTwo);
		configureWebView(footerWebView);
		footerWebView.setWebViewClient(webViewClient);
		footerWebView.addJavascriptInterface(jsInterface, "bbjbridge");
		footerWebView.setVisibility(View.GONE);

		// Configure WebViewPopup
		popupView = new WebPopup(this, appBridge);
		popupView.setWebViewClient(new PopupWebViewClient(this));
		popupView.addJavascriptInterface(jsInterface, "bbjbridge");

		LicenseVerifier.setUserAgent(this.webView.getSettings().getUserAgentString());

		// SecurityUtil.isEnabled always returns true, so billing setup always starts here.
		if (SecurityUtil.isEnabled()) {

			// Lancement de la facturation in app
			startBillingSetup();
		}
	}

	/**
	 * Création du menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Ids 1, 3 and 2 match the cases in onOptionsItemSelected; the order of the add calls sets
		// the display order.
		menu.add(0, 1, 0, "終了");
		menu.add(0, 3, 0, "利用規約");
		menu.add(0, 2, 0, "個人情報保護方針");

		return true;

	}

	/**
	 * Action lorsque l'activité est détruite
	 */
	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}

		super.onDestroy();
		appBridge = null;
		// Assumes onCreate created all three WebViews, since destroy is called on each without a
		// null check.
		webView.destroy();
		headerWebView.destroy();
		footerWebView.destroy();
		popupView = null;

		// Uses the same flag as onCreate, so billingHelper was created there. Setting it to null
		// makes late purchase or consume callbacks treat billing as unavailable.
		if (SecurityUtil.isEnabled()) {

			billingHelper.dispose();
			billingHelper = null;

		}

		LocalStore.closeAll();
	}

	/**
	 * Interception de l'évènement "Appui sur le bouton de navigation"
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// Back is not passed to super. It only steps the main WebView back when it has history,
		// and it returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (this.webView.canGoBack() == true) {

				webView.goBack();

			}

		} else {

			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Réception d'une nouvelle intention
	 */
	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Keeps the new intent so that getIntent in onResume sees it rather than the launch
		// intent.
		setIntent(intent);
	}

	/**
	 * Sélection des options de menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 1 finishes the activity. Ids 2 and 3 open PolicyActivity with policy_flag 0 and 1
		// respectively.
		switch (item.getItemId()) {

			case 1:

				finish();
				break;

			case 2:

				Intent intent1 = new Intent(this, PolicyActivity.class);
				intent1.putExtra("policy_flag", 0);
				startActivity(intent1);
				break;

			case 3:

				Intent intent2 = new Intent(this, PolicyActivity.class);
				intent2.putExtra("policy_flag", 1);
				startActivity(intent2);
				break;
		}

		return true;
	}

	/**
	 * Action lorsque l'activité est en pause
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Action d'activité lorsqu'il est en position de reprise
	 */
	@Override
	public void onResume() {

		super.onResume();

		// Passes the current intent, as updated by onNewIntent, to b.b on each resume.
		b.b(getIntent());

		// Fullscreen flags are set right away and set again one second later by FullscreenRunnable
		// through handler.
		handler.postDelayed(new FullscreenRunnable(this), 1000);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
}
