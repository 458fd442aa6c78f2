/*
 * Asks the touched view for focus and returns false, so the view still handles the touch itself.
 */
package jp.co.obdavio.donketsu;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {

		final DonketsuMainActivity activity;	//Info Activity

		FocusOnTouchListener(DonketsuMainActivity activity){

			this.activity = activity;

		}

		@Override
		public boolean onTouch(View v, MotionEvent m){

			v.requestFocus();

			return false;
		}
	}
