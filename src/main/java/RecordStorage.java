import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one byte array per record store, in record 1.
 */
public final class RecordStorage {

    /**
     * Opens or creates the store and puts bytes in record 1, replacing what was there.
     */
    public static void write(byte[] bytes, String storeName) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Returns record 1 of the store. Throws when the store or the record is missing.
     */
    public static byte[] read(String storeName) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(storeName, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }
}
