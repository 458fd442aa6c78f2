package jp.co.obdavio.donketsu.billing;

/**
 * The answer of a billing operation: the billing service's response code and a message.
 */
public class PurchaseResult {
    int response;
    String message;

    public PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() { return response == 0; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "PurchaseResult: " + message + " (response: " + response + ")";
    }
}
