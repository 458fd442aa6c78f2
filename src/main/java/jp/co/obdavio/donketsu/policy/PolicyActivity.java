/*
 * Shows one of three bundled HTML pages, chosen by the int extra policy_flag, in a full-screen
 * untitled window over a transparent WebView. The screen closes when its button is pressed,
 * through CloseClickListener.
 */
package jp.co.obdavio.donketsu.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import jp.co.obdavio.donketsu.R;

/**
 * ポリシー等を表示する画面クラス
 */
public class PolicyActivity extends Activity {
	private WebView webView =null;
    private Button button =null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//フルスクリーンとする
        Window window = getWindow();
        // Both window changes come before setContentView, as requestWindowFeature requires.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//タイトルバー非表示
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		//画面デザインの適用
	    setContentView(R.layout.a_policy);
		Intent intent = getIntent();
		/** 表示フラグの取得 */
		int disp = intent.getIntExtra("policy_flag", 0);
	    
	    WebView wv = (WebView)this.findViewById(R.id.policywebView);
	    //背景色の設定（透過）
	    wv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	    wv.setVerticalScrollbarOverlay(true);
	    //表示コンテンツの指定
	    switch (disp) {
	    // Flag 1 selects the user terms and flag 2 the commercial-transactions notice.
	    case 1:
			//利用規約の表示
		    wv.loadUrl("file:///android_asset/userpolicy.html");
	    	break;
	    case 2:
			//特定商取引法に基づく表記の表示
		    wv.loadUrl("file:///android_asset/sctl.html");
	    	break;
	    // A missing flag reads as 0 and lands here, as does any value other than 1 or 2.
	    default:
			//プライバシーポリシーの表示
		    wv.loadUrl("file:///android_asset/privacypolicy.html");
	    	break;
	    }
		
	    //ボタンの設定
		Button button = (Button)this.findViewById(R.id.policybutton);
		// The listener finishes this activity.
		CloseClickListener listener =new CloseClickListener(this) ;
		button.setOnClickListener(listener);
	}
}
