package jp.co.obdavio.donketsu.billing.util;

import java.security.SecureRandom;

import jp.co.obdavio.donketsu.storage.LocalStore;

/**
 * Makes the nonce that a purchase carries, and keeps it until the purchase is consumed.
 */
public class NonceGenerator {
    private static final SecureRandom random = new SecureRandom();

    public static long generate() {
        long nonce = random.nextLong();
        LocalStore.getInAppStore().saveNonce(nonce);
        return nonce;
    }
}
