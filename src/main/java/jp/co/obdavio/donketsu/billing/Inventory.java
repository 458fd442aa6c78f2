package jp.co.obdavio.donketsu.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that an inventory query found.
 */
public class Inventory {
    final List<PurchaseData> purchases = new ArrayList<PurchaseData>();
}
