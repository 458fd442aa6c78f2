/*
 * Finishes the given PolicyActivity when the view it is attached to is clicked, which ends the
 * policy screen.
 */
package jp.co.obdavio.donketsu.policy;

import android.view.View;

/**
 * 閉じるボタンのクリックイベントを受け取るクラス
 */
class CloseClickListener implements View.OnClickListener {
	final PolicyActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            アクティビティ
	 */
	CloseClickListener(PolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
