/*
 * Touch interceptor for the PopupWindow that returns false, so each event is dispatched to the
 * popup as usual.
 */
package jp.co.obdavio.donketsu.popup;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final WebPopup popup;

    OutsideTouchListener(WebPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
