package jp.co.obdavio.donketsu;

import android.util.Log;

import jp.co.obdavio.donketsu.billing.OnConsumeListener;
import jp.co.obdavio.donketsu.billing.PurchaseData;
import jp.co.obdavio.donketsu.billing.PurchaseResult;
import jp.co.obdavio.donketsu.storage.InAppStore;
import jp.co.obdavio.donketsu.storage.LocalStore;

class ConsumeFinishedListener implements OnConsumeListener {

		final DonketsuMainActivity activity;	//Info Activity

		ConsumeFinishedListener(DonketsuMainActivity activity){

			this.activity = activity;
		}

		@Override
		public void onConsumeFinished(PurchaseData purchase, PurchaseResult result){

			Log.d("DonketsuMainActivity","Consumption finished. Purchase: " + purchase + ", result: " + result);

			activity.setProgressVisible(true);		// Progress Visible

			// If in app billing is not available
			if(activity.billingHelper == null)  {

				activity.setProgressVisible(false);		// Progress Invisible

				return;
			}

			// If it is consumed with success
			if(result.isSuccess()){

				// Update the in app store (success)

				InAppStore inAppStore = LocalStore.getInAppStore();

				inAppStore.removePurchaseState(purchase.getSignature());	// Retirer le produit consommé

				inAppStore.deleteNonce(Long.parseLong(purchase.getNonce()));	// Consommer le code nonce


				// Load the add coin page

				activity.webView.loadUrl(DonketsuMainActivity.addCoinUrl + "&nonce=" + purchase.getNonce());

				Log.d("DonketsuMainActivity", "Consumption successful. Provisioning.");

			}else{

				activity.logError("Error while consuming: " + result);

			}

			Log.d("DonketsuMainActivity", "End consumption flow.");
			activity.setProgressVisible(false);		// Progress Invisible
		}
	}
