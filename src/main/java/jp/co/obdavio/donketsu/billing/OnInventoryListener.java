package jp.co.obdavio.donketsu.billing;

/**
 * Receives the answer of {@link BillingHelper#queryInventoryAsync}.
 */
public interface OnInventoryListener {
    void onQueryInventoryFinished(PurchaseResult result, Inventory inventory);
}
