package jp.co.obdavio.donketsu.billing;

/**
 * Receives the answer of {@link BillingHelper#startSetup}.
 */
public interface OnSetupListener {
    void onSetupFinished(PurchaseResult result);
}
