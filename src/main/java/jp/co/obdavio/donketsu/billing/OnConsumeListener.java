package jp.co.obdavio.donketsu.billing;

/**
 * Receives the answer of {@link BillingHelper#consumeAsync}.
 */
public interface OnConsumeListener {
    void onConsumeFinished(PurchaseData purchase, PurchaseResult result);
}
