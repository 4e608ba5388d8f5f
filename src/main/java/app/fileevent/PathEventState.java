package app.fileevent;

import java.io.File;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

import kotlin.Pair;
import kotlin.LazyKt;
import kotlin.Lazy;

/**
 * State kept per watched path. Equality and hash use only pathKey, so two instances for the same
 * path count as the same key even when their listeners, title or flags differ.
 */
public final class PathEventState {
    public boolean enabled;
    public boolean flagged;
    public Job listener;
    public String title;
    public final String pathKey;
    /**
     * The listener list is a CopyOnWriteArrayList, so the loops below walk a snapshot and do not
     * throw if entries are added or removed meanwhile.
     */
    private final Lazy listeners = LazyKt.lazy(() -> createListeners());
    private final Lazy file = LazyKt.lazy(() -> createFile(this));
    private final Lazy hidden = LazyKt.lazy(() -> isHiddenFile(this));
    private final Lazy recycler = LazyKt.lazy(() -> isInRecycler(this));

    public PathEventState(String pathKey) {
        this.pathKey = pathKey;
    }

    public static final CopyOnWriteArrayList<Pair<String, Integer>> createListeners() {
        return new CopyOnWriteArrayList<>();
    }

    public static final File createFile(PathEventState state) {
        return new File(state.pathKey);
    }

    public static final boolean isHiddenFile(PathEventState state) {
        return state.getFile().isHidden();
    }

    public static final boolean isInRecycler(PathEventState state) {
        // True when the recycler folder name appears anywhere in pathKey, not only as the last
        // path segment.
        return StringsKt.contains(state.pathKey, ".FileManagerRecycler", false);
    }

    public final String getPathKey() {
        return this.pathKey;
    }

    public final CopyOnWriteArrayList<Pair<String, Integer>> getListeners() {
        return (CopyOnWriteArrayList<Pair<String, Integer>>) this.listeners.getValue();
    }

    public final Job getListener() {
        return this.listener;
    }

    public final File getFile() {
        return (File) this.file.getValue();
    }

    public final boolean isRecycler() {
        return ((Boolean) this.recycler.getValue()).booleanValue();
    }

    public final boolean isHidden() {
        return ((Boolean) this.hidden.getValue()).booleanValue();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setListener(Job pathListener) {
        this.listener = pathListener;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** OR-combines the flags of all registered entries. */
    public final int combinedFlags() {
        Iterator it = getListeners().iterator();
        int flags = 0;
        while (it.hasNext()) {
            // Each entry is a ChannelMessage whose second element holds an int flag mask. For
            // example, entries 1 and 256 give 257. An empty list gives 0.
            flags |= ((Number) ((Pair) it.next()).getSecond()).intValue();
        }
        return flags;
    }

    /** Returns true once any registered entry carries the flag 256; the result is then remembered. */
    public final synchronized boolean hasSpecialFlag() {
        // Once set, flagged is never cleared here, so removing the matching entry later still
        // returns true.
        if (this.flagged) {
            return true;
        }
        Iterator it = getListeners().iterator();
        Object next = null;
        while (it.hasNext()) {
            Object candidate = it.next();
            // Exact match only: an entry whose mask is 257 does not count.
            if (((Number) ((Pair) candidate).getSecond()).intValue() == 256) {
                next = candidate;
                break;
            }
        }
        if (next != null) {
            this.flagged = true;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only pathKey, to agree with equals. A null pathKey throws here, while equals
        // tolerates it.
        return this.pathKey.hashCode();
    }

    @Override
    public String toString() {
        return "PathEventState(pathKey=" + this.pathKey + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PathEventState)) {
            return false;
        }
        PathEventState pathEventState = (PathEventState) o;
        if (!Objects.equals(this.pathKey, pathEventState.pathKey)) {
            return false;
        }
        return true;
    }
}
