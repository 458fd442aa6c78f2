package jp.co.obdavio.donketsu;

//Method of using a Handler to be able to mimic the fullscreen mode

	class FullscreenRunnable implements Runnable {

		final DonketsuMainActivity activity;

		FullscreenRunnable(DonketsuMainActivity activity){

			this.activity = activity;

		}

		@Override
		public void run(){

			activity.getWindow().setFlags(1024, 1024);

		}

}
