package store;

import com.coloros.solleto.model.SharedRecord;
import com.oplus.solleto.transfer.history.History;

import java.util.ArrayList;

/**
 * What HandlerManager keeps of the items it opened: the latest history (viewed from the
 * notification) and the shared records of the current transfer.
 */
public class HistoryStore {
    private History latest;
    private final ArrayList<SharedRecord> sharedRecords = new ArrayList<>();

    public synchronized void addHistory(History history) {
        latest = history;
    }

    public synchronized History getLatest() {
        return latest;
    }

    public synchronized void resetRecent() {
        latest = null;
    }

    public synchronized void addSharedRecord(SharedRecord record) {
        sharedRecords.add(record);
    }

    public synchronized void removeSharedRecord(SharedRecord record) {
        sharedRecords.remove(record);
    }

    public synchronized ArrayList<SharedRecord> getSharedRecords() {
        return new ArrayList<>(sharedRecords);
    }

    public synchronized void clearSharedRecords() {
        sharedRecords.clear();
    }
}
