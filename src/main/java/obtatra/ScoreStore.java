/*
 * Keeps one settings record and score records keyed by an int tag in a record store, through two
 * fixed-size byte buffers that mirror the record layouts. open must run first, because the other
 * store calls use the field it sets. open loads any existing settings record. saveSettings writes
 * the tag and then selectRecord loads or prepares the score record for that tag. saveScore writes
 * into the selected record and getScore reads from the buffer.
 */
package obtatra;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * Record layouts: settings = [type 1][int tag];
 * score = [type 2][int tag][int score][int value].
 */
class ScoreStore {
    private RecordStore store;
    /**
     * A value of 0 means no record exists yet, because record store IDs start at 1; the next save
     * adds a record instead of updating one.
     */
    private int scoreRecordId;
    private byte[] scoreData;
    private int settingsRecordId = 0;
    private byte[] settingsData = new byte[5];

    public ScoreStore() {
        settingsData[0] = 1;
        writeInt(settingsData, 1, 0);
        scoreRecordId = 0;
        scoreData = new byte[13];
        scoreData[0] = 2;
        writeInt(scoreData, 1, 0);
    }

    boolean open() {
        try {
            // The store is created if missing. On failure the field stays null and open returns
            // false.
            store = RecordStore.openRecordStore("ObtaTraScores", true);
        } catch (RecordStoreException e) {
        }
        if (store == null) {
            return false;
        }
        try {
            settingsRecordId = 0;
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                int recordID = re.nextRecordId();
                // The size check comes before getRecord so the copy fits the 5-byte buffer. A
                // match leaves the stored tag in settingsData.
                if (store.getRecordSize(recordID) == settingsData.length
                        && store.getRecord(recordID, settingsData, 0) == settingsData.length
                        && settingsData[0] == 1) {
                    settingsRecordId = recordID;
                    return true;
                }
            }
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            return false;
        }
        // No settings record was found, so settingsRecordId stays 0 and the next saveSettings adds
        // one.
        return true;
    }

    boolean saveSettings(int score) {
        // Both buffers take the tag before the null check, so they change even when nothing is
        // saved.
        writeInt(settingsData, 1, score);
        writeInt(scoreData, 1, score);
        if (store == null) {
            return false;
        }
        try {
            if (settingsRecordId == 0)
                settingsRecordId = store.addRecord(settingsData, 0, settingsData.length);
            else
                store.setRecord(settingsRecordId, settingsData, 0, settingsData.length);
        } catch (RecordStoreException e) {
            System.out.println("RecordStoreException");
            e.printStackTrace();
            return false;
        }
        // The result is ignored; this points scoreData and scoreRecordId at the record for the new
        // tag.
        selectRecord(score);
        return true;
    }

    boolean selectRecord(int tag) {
        try {
            scoreRecordId = 0;
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                int recordID = re.nextRecordId();
                if (store.getRecordSize(recordID) == scoreData.length
                        && store.getRecord(recordID, scoreData, 0) == scoreData.length
                        && scoreData[0] == 2
                        && readInt(scoreData, 1) == tag) {
                    scoreRecordId = recordID;
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        // No matching record yet: start a fresh one for this tag
        scoreData[0] = 2;
        writeInt(scoreData, 1, tag);
        writeInt(scoreData, 5, 0);
        return true;
    }

    /**
     * Reads four bytes big-endian; for example, bytes 00 00 01 2C give 300.
     */
    private int readInt(byte[] d, int pos) {
        return (d[pos + 0] & 0xff) << 24
                | (d[pos + 1] & 0xff) << 16
                | (d[pos + 2] & 0xff) << 8
                | (d[pos + 3] & 0xff) << 0;
    }

    /**
     * Writes val big-endian at pos to pos + 3, the inverse of readInt.
     */
    private void writeInt(byte[] d, int pos, int val) {
        d[pos + 0] = (byte) ((val >> 24) & 0xff);
        d[pos + 1] = (byte) ((val >> 16) & 0xff);
        d[pos + 2] = (byte) ((val >> 8) & 0xff);
        d[pos + 3] = (byte) ((val >> 0) & 0xff);
    }

    /**
     * Fills the score (offset 5) and value (offset 9) of the selected tag's buffer, then adds or
     * updates its record.
     */
    boolean saveScore(int score, int value) {
        writeInt(scoreData, 5, score);
        writeInt(scoreData, 9, value);
        try {
            if (scoreRecordId == 0)
                scoreRecordId = store.addRecord(scoreData, 0, scoreData.length);
            else
                store.setRecord(scoreRecordId, scoreData, 0, scoreData.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    int getScore() {
        // Returns the selected record's score, which is 0 for a tag that had no record.
        return readInt(scoreData, 5);
    }
}
