package jp.co.obdavio.donketsu;

import android.util.Log;

import jp.co.obdavio.donketsu.billing.OnSetupListener;
import jp.co.obdavio.donketsu.billing.PurchaseResult;

//Android billing
class SetupFinishedListener implements OnSetupListener {

	final DonketsuMainActivity activity;	//Info Activity

	// set information about activity

	SetupFinishedListener(DonketsuMainActivity activity){

		this.activity = activity;
	}

	@Override
	public void onSetupFinished(PurchaseResult result){

		Log.d("billing", "Setup finished.");

		if(result.isFailure()){

			return;
		}
		// Access to the list of Google products that are already bought

		Log.d("billing", "Setup successful. Querying inventory.");

		activity.billingHelper.queryInventoryAsync(activity.inventoryListener);		// Call inventory information

	}

}
