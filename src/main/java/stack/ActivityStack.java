package stack;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open screens (and the themed contexts of its inline views), most recent last. Held
 * weakly, so a finished activity or a dropped context leaves the stack by itself.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<WeakReference<Context>> contexts = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        register(activity);
    }

    public synchronized void register(Context context) {
        Iterator<WeakReference<Context>> it = contexts.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        contexts.add(new WeakReference<>(context));
    }
}
