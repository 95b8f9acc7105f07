/*
 * Stores and reads byte records in MIDP RecordStores named by a decoded ByteString, using only the
 * last record of each store. Each method does its work in one try block and closes the store in a
 * second, so a failed operation still closes any store it opened. Writing deletes the whole store
 * and adds the new data as its only record. If that write fails, the bytes read beforehand are
 * added back.
 */
package ca.lanredex.flight;

import javax.microedition.rms.RecordStore;

/**
 * Each store name has its own RecordStore. Only the last record of a store is read.
 */
public final class RecordStoreUtil
{
    // -----------------------------------------------------------------------
    // getRecordSize2(ByteString)
    // Opens (creating if needed) the slot's RecordStore, returns the size of
    // the last record, closes the store. Returns 0 on exception.
    // -----------------------------------------------------------------------
    public static int getRecordSize2(ByteString id)
    {
        RecordStore rs = null;
        int size = 0;
        try
        {
            String name = StringBytes.decodeString(id);
            rs = RecordStore.openRecordStore(name, true);
            // Record IDs count up from 1, so next ID minus one is the last ID handed out; an empty
            // store gives 0, which throws, and size stays 0.
            int lastId = rs.getNextRecordID() - 1;
            size = rs.getRecordSize(lastId);
        }
        catch (Exception e)
        {
            size = 0;
        }
        try
        {
            if (rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        return size;
    }

    public static boolean recordStoreExists(ByteString id)
    {
        boolean exists = true;
        RecordStore rs = null;
        try
        {
            String name = StringBytes.decodeString(id);
            // With create false the open throws when the store is absent, which is how absence is
            // detected here.
            rs = RecordStore.openRecordStore(name, false);
        }
        catch (Exception e)
        {
            exists = false;
        }
        try
        {
            if (rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            // A failed close also reports the store as missing.
            exists = false;
        }
        return exists;
    }

    public static byte[] transferRecord(ByteString id, byte[] data, int length, boolean write)
    {
        RecordStore rs = null;
        byte[] result = data;
        // A write first reads the current last record through the read path, so it can be restored
        // if the write fails.
        byte[] previous = write ? transferRecord(id, null, 0, false) : null;
        String recordName = StringBytes.decodeString(id);
        if (write)
        {
            try
            {
                // Removing the whole store leaves the new record as its only one, so a later read
                // of the last ID finds it.
                RecordStore.deleteRecordStore(recordName);
            }
            catch (Exception e)
            {
                // Record may not exist
            }
        }

        try
        {
            rs = RecordStore.openRecordStore(recordName, write);
            if (write)
            {
                int dataLen = length;
                // A length of -1 writes the whole array.
                if (dataLen == -1)
                {
                    dataLen = data.length;
                }
                rs.addRecord(data, 0, dataLen);
            }
            else
            {
                // Read last record
                int lastId = rs.getNextRecordID() - 1;
                // If this read fails, result stays the passed data, which is null when called from
                // the write path.
                result = rs.getRecord(lastId);
            }
        }
        catch (Exception e)
        {
            if (write)
            {
                result = null;
                // Puts back the old bytes, reopening with create when the failure came before the
                // store was open.
                if (previous != null)
                {
                    try
                    {
                        if (rs == null)
                        {
                            rs = RecordStore.openRecordStore(recordName, true);
                        }
                        rs.addRecord(previous, 0, previous.length);
                    }
                    catch (Exception e2)
                    {
                        // the old record stays lost
                    }
                }
            }
        }
        try
        {
            if (rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            // done
        }
        return result;
    }
}
