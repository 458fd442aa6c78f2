/*
 * Runs after the inventory query that SetupFinishedListener starts. When the query reports
 * failure, it reads owned in-app items directly through billingHelper.getPurchases. It then starts
 * asynchronous consumption of each parsed item with the activity's shared consume listener, which
 * updates local storage and the page.
 */
package jp.co.obdavio.donketsu;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import jp.co.obdavio.donketsu.billing.Inventory;
import jp.co.obdavio.donketsu.billing.OnInventoryListener;
import jp.co.obdavio.donketsu.billing.PurchaseData;
import jp.co.obdavio.donketsu.billing.PurchaseResult;

class InventoryFinishedListener implements OnInventoryListener {

		final DonketsuMainActivity activity;	//Info Activity

		InventoryFinishedListener(DonketsuMainActivity activity){

			this.activity = activity;
		}

		@Override
		public void onQueryInventoryFinished(PurchaseResult result, Inventory inventory){

			Log.d("billing", "Query inventory finished.");

			// Owned purchases are only read back when the inventory query failed
			if(!result.isFailure()) {

				return;

			}

			// Asks for API version 3, this app's package and type "inapp". A null continuation
			// token reads only the first page of owned items.
			Bundle ownedItems =activity.billingHelper.getPurchases(3, activity.getPackageName(),"inapp", null);

			ArrayList<String> purchaseDataList =ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			ArrayList<String> item_ids =ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

			// The three lists are read at the same index i, so they must stay aligned and equal in
			// length.
			for (int i=0; i<purchaseDataList.size(); i++) {

				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				String sku = item_ids.get(i);

				//If there is consumption item that not used yet

				Log.d("billing==sku",sku);
				PurchaseData purchase = null;

					// An entry that fails to parse leaves purchase null, so it is skipped silently
					// and not consumed.
					try{

						purchase = new PurchaseData("inapp",purchaseData,signature);

					}catch(Exception e){

					}

					if(purchase != null){

						activity.billingHelper.consumeAsync(purchase, activity.consumeListener);

					}

				}

			}

		}
