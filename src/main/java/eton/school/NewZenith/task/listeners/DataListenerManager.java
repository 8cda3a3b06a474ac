/*
 * Keeps one process-wide list of date listeners. Each call passes the position and date to them in
 * the order they were added.
 */
package eton.school.NewZenith.task.listeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each picked date to every registered listener.
 */
public class DataListenerManager {

    private static final DataListenerManager instance = new DataListenerManager();
    private final List<DataGotListener> listeners = new ArrayList<>();

    public static DataListenerManager getInstance() {
        return instance;
    }

    /**
     * A listener added twice is told twice, and it stays registered for the life of the process.
     */
    public void addDataGotListeners(DataGotListener listener) {
        listeners.add(listener);
    }

    public void callOnlineDataListeners(int position, String data) {
        for (DataGotListener listener : listeners) {
            listener.onDataGot(position, data);
        }
    }
}
