package jp.co.obdavio.donketsu.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void open() {
        LocalStore.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        LocalStore.closeAll();
    }

    @Test
    public void keyValueStorePutsReadsUpdatesRemovesAndClears() {
        KeyValueStore store = LocalStore.getKeyValueStore();
        assertNull(store.get("stage"));
        assertTrue(store.put("stage", "1"));
        assertTrue(store.put("stage", "2"));
        assertTrue(store.put("it's", "quoted"));
        assertEquals("2", store.get("stage"));
        assertEquals("quoted", store.get("it's"));
        store.remove("stage");
        assertNull(store.get("stage"));
        assertEquals("quoted", store.get("it's"));
        store.clear();
        assertNull(store.get("it's"));
    }

    @Test
    public void inAppStoreKeepsNoncesAndPurchaseStates() {
        InAppStore store = LocalStore.getInAppStore();
        store.saveNonce(-5);
        store.saveNonce(42);
        store.saveNonce(42);
        assertTrue(store.hasNonce(-5));
        assertTrue(store.hasNonce(42));
        assertFalse(store.hasNonce(43));
        store.deleteNonce(42);
        assertFalse(store.hasNonce(42));
        assertTrue(store.hasNonce(-5));

        store.savePurchaseState("sig'1", "{\"productId\":\"bc100_coin\"}");
        store.savePurchaseState("sig'1", "{\"productId\":\"bc300_coin\"}");
        assertEquals(1, count("sig'1"));
        store.removePurchaseState("sig'1");
        assertEquals(0, count("sig'1"));
    }

    /** the purchase states saved under the signature */
    public static long count(String signature) {
        return DatabaseUtils.longForQuery(((InAppDatabase) LocalStore.getInAppStore()).db,
                "select count(*) from purchase_state_changed where signature = ?", new String[] { signature });
    }

    @Test
    public void closedStoresOpenAgainWithTheirData() {
        LocalStore.getKeyValueStore().put("gcm_registration_id", "registration-1");
        LocalStore.getInAppStore().saveNonce(7);
        LocalStore.closeAll();
        assertEquals("registration-1", LocalStore.getKeyValueStore().get("gcm_registration_id"));
        assertTrue(LocalStore.getInAppStore().hasNonce(7));
    }

    @Test
    public void raisedVersionRecreatesTheTables() {
        String[] tables = { "settings" };
        String[][][] schema = { { { "key", "text" } } };
        new SchemaHelper(RuntimeEnvironment.getApplication(), "upgrade.db", 1, tables, schema).getWritableDatabase().close();
        SQLiteDatabase db = new SchemaHelper(RuntimeEnvironment.getApplication(), "upgrade.db", 2, tables, schema).getWritableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "settings"));
        db.close();
    }
}
