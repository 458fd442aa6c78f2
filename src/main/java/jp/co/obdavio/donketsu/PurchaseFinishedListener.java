package jp.co.obdavio.donketsu;

import android.util.Log;

import jp.co.obdavio.donketsu.billing.OnPurchaseListener;
import jp.co.obdavio.donketsu.billing.PurchaseData;
import jp.co.obdavio.donketsu.billing.PurchaseResult;

class PurchaseFinishedListener implements OnPurchaseListener {

	final DonketsuMainActivity activity;	//Info Activity

	// Set information about Activity
	PurchaseFinishedListener(DonketsuMainActivity activity){

		this.activity = activity;
	}

	// when is finished the purchase
	@Override
	public void onPurchaseFinished(PurchaseResult result, PurchaseData purchase){

		Log.d("DonketsuMainActivity","Purchase finished: " + result + ", purchase: "+ purchase);

		// si la facturation in app n'est pas disponible
		if(activity.billingHelper == null)  {

			activity.setProgressVisible(false);		// Progress invisible

			return;

		}

		// if the purchase failed
		if(result.isFailure()){

			activity.setProgressVisible(false);		// Progress invisible
			activity.logError("Error purchasing: "+ result);

			return;

		}

		// verify the request

		if(!activity.isPurchaseValid(purchase)){

			activity.setProgressVisible(false);		// Progress invisible
			activity.logError("Error purchasing. Authenticity verification failed.");

			return;

		}

		Log.d("DonketsuMainActivity","Purchase successful.");

		// Consumption

		activity.billingHelper.consumeAsync(purchase, activity.consumeListener);
	}

}
