package jp.co.obdavio.donketsu;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final MainWebViewClient outer;

    ExitClickListener(MainWebViewClient outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.finish();
    }

}
