/*
 * Stand-in for the billing library's launch-counted trial. It answers as for an unpaid copy: the
 * launches let through are counted in a record store of its own, and once they reach the
 * allowance the trial has expired. Nothing skips or resets the count.
 */
package com.fourthpass.billing.midp;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TrialOnLaunches {
    private static final String STORE_NAME = "TrialOnLaunches";
    private static final int ALLOWED_LAUNCHES = 5;

    /**
     * True once the launches let through have reached the allowance.
     */
    public static boolean expirationOnLaunches(MIDlet midlet) {
        return launchesCounted() >= ALLOWED_LAUNCHES;
    }

    /**
     * Counts the launch just let through.
     */
    public static void setIsCheckedExpiration() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] count = new byte[] { (byte) (launchesCounted(store) + 1) };
            if (store.getNumRecords() == 0) {
                store.addRecord(count, 0, 1);
            } else {
                store.setRecord(1, count, 0, 1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static int launchesCounted() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            int count = launchesCounted(store);
            store.closeRecordStore();
            return count;
        } catch (RecordStoreException e) {
            // A store that cannot be read lets no launch through.
            return ALLOWED_LAUNCHES;
        }
    }

    private static int launchesCounted(RecordStore store) throws RecordStoreException {
        if (store.getNumRecords() == 0) {
            return 0;
        }
        return store.getRecord(1)[0];
    }
}
