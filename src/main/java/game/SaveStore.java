package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * One record store; slot n is record n and holds one int. Slot 1 holds 1971 once a game is saved,
 * slot 2 the sound setting (0 = off), slot 3 the saved level. Each call opens and closes the
 * store.
 */
class SaveStore {

    static final String NAME = "game";

    /**
     * 0 when the store or the record is missing.
     */
    int readInt(int slot) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(NAME, false);
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(slot))).readInt();
        } catch (Exception e) {
            return 0;
        } finally {
            close(rs);
        }
    }

    /**
     * Records missing below the slot are added holding 0.
     */
    void writeInt(int slot, int value) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(NAME, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new DataOutputStream(out).writeInt(value);
            byte[] data = out.toByteArray();
            while (rs.getNextRecordID() <= slot) {
                rs.addRecord(new byte[4], 0, 4);
            }
            rs.setRecord(slot, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            close(rs);
        }
    }

    private void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

}
