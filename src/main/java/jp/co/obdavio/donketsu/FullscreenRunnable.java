package jp.co.obdavio.donketsu;

import android.view.WindowManager;

//Method of using a Handler to be able to mimic the fullscreen mode

	class FullscreenRunnable implements Runnable {

		final DonketsuMainActivity activity;

		FullscreenRunnable(DonketsuMainActivity activity){

			this.activity = activity;

		}

		@Override
		public void run(){

			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

}
