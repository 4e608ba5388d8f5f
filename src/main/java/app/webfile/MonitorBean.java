package app.webfile;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What one listener of the phone's file watching wants: the event bits and the folders (absolute
 * paths) it watches.
 */
public final class MonitorBean {
    private final int event;
    private final CopyOnWriteArrayList<String> paths;

    public MonitorBean(int event, CopyOnWriteArrayList<String> paths) {
        this.event = event;
        this.paths = paths;
    }

    public int getEvent() {
        return event;
    }

    public CopyOnWriteArrayList<String> getPaths() {
        return paths;
    }
}
