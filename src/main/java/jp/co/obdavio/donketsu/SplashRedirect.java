package jp.co.obdavio.donketsu;

import android.content.Intent;

class SplashRedirect implements Runnable {

    final Splash1Activity activity;

    SplashRedirect(Splash1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplication(), DonketsuMainActivity.class);

        activity.startActivity(intent);

        activity.finish();
    }

}
