package jp.co.obdavio.donketsu.billing;

/**
 * Receives the end of a purchase flow.
 */
public interface OnPurchaseListener {
    void onPurchaseFinished(PurchaseResult result, PurchaseData purchase);
}
