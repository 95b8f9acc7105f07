/*
 * Wraps MIDP record stores for single-record saves. Each method opens a store by its decoded name
 * and works on the record with the highest ID handed out, nextRecordID - 1. It then closes the
 * store whatever happens, swallowing every exception.
 */
package ca.lanredex.flight;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil
{
    public static int getRecordSize(final ByteString name) {
        int size = 0;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(ByteUtils.decodeString(name), true);
            // Opening creates the store if missing; any failure, such as an empty store, leaves
            // size at 0.
            size = store.getRecordSize(store.getNextRecordID() - 1);
        }
        catch (Throwable t) {}
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        }
        catch (Throwable t2) {}
        return size;
    }
    
    public static boolean recordStoreExists(final ByteString name) {
        RecordStore store = null;
        boolean exists = true;
        try {
            // Opening without create fails for a missing store, which reports false; a failed
            // close also reports false.
            store = RecordStore.openRecordStore(ByteUtils.decodeString(name), false);
        }
        catch (Throwable t) {
            exists = false;
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        }
        catch (Throwable t2) {
            exists = false;
        }
        return exists;
    }
    
    public static byte[] readWriteRecord(final ByteString name, byte[] array, final int n, final boolean write) {
        final String storeName = ByteUtils.decodeString(name);
        RecordStore store = null;
        // A write first reads the current record so it can be put back if the new write fails.
        final byte[] previous = write ? readWriteRecord(name, null, 0, false) : null;
        storeName.length();
        if (write) {
            try {
                // The store is deleted and recreated, so after a write it holds only the new
                // record.
                RecordStore.deleteRecordStore(storeName);
            }
            catch (Throwable t) {}
        }
        try {
            store = RecordStore.openRecordStore(storeName, write);
            if (write) {
                int length;
                // n of -1 means the whole array; otherwise n bytes from index 0 are stored.
                if ((length = n) == -1) {
                    length = array.length;
                }
                store.addRecord(array, 0, length);
            }
            else {
                // Reading returns the last record; on failure the passed array is returned, which
                // is null for the internal read.
                array = store.getRecord(store.getNextRecordID() - 1);
            }
        }
        catch (Throwable t2) {
            // If the write failed and an old record existed, it is added back to a store opened
            // with create.
            if (write && previous != null) {
                try {
                    if (store == null) {
                        store = RecordStore.openRecordStore(storeName, true);
                    }
                    store.addRecord(previous, 0, previous.length);
                }
                catch (Throwable t4) {}
            }
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        }
        catch (Throwable t3) {}
        // A write returns the array that was given.
        return array;
    }
}
