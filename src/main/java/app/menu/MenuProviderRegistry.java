package app.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the menu providers of one host and runs invalidateCallback after every change to the set,
 * so the host rebuilds its menu.
 */
public class MenuProviderRegistry {

    public final CopyOnWriteArrayList<FileNameEncoder> providers = new CopyOnWriteArrayList<>();
    public final Runnable invalidateCallback;
    /**
     * At most one lifecycle binding per provider; binding again drops the old observer first.
     */
    public final Map<FileNameEncoder, LifecycleBinding> bindings = new HashMap<>();

    public MenuProviderRegistry(Runnable runnable) {
        this.invalidateCallback = runnable;
    }

    /**
     * Keeps a lifecycle together with the observer registered on it.
     */
    public static class LifecycleBinding {

        public final Lifecycle lifecycle;
        public LifecycleEventObserver observer;

        /**
         * Registers the observer at once, so creating a binding is enough to start receiving
         * events.
         */
        public LifecycleBinding(Lifecycle lifecycle, LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            lifecycle.addObserver(observer);
        }

        /**
         * Detaches the observer so no further lifecycle events reach it.
         */
        public void unbind() {
            lifecycle.removeObserver(observer);
            observer = null;
        }
    }

    /**
     * Duplicates are not filtered: adding the same provider twice stores it twice.
     */
    public void addProvider(FileNameEncoder menuProvider) {
        providers.add(menuProvider);
        invalidateCallback.run();
    }

    /**
     * Adds the provider now and removes it on ON_DESTROY of the owner. Any earlier binding is
     * dropped first so two observers never act on the same provider.
     */
    public void addProviderWithLifecycle(FileNameEncoder menuProvider, LifecycleOwner owner) {
        addProvider(menuProvider);
        Lifecycle lifecycle = owner.getLifecycle();
        LifecycleBinding prev = bindings.remove(menuProvider);
        if (prev != null) {
            prev.unbind();
        }
        LifecycleEventObserver binding = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner provider, Lifecycle.Event state) {
                if (state == Lifecycle.Event.ON_DESTROY) {
                    removeProvider(menuProvider);
                }
            }
        };
        bindings.put(menuProvider, new LifecycleBinding(lifecycle, binding));
    }

    /**
     * Does not add the provider now. The observer adds it on the event that reaches state and
     * takes it out on the event that leaves it, so it comes back each time state is reached again.
     * Only ON_DESTROY removes the binding as well.
     */
    public void addProviderWithState(final FileNameEncoder menuProvider, LifecycleOwner owner, final Lifecycle.State state) {
        Lifecycle lifecycle = owner.getLifecycle();
        LifecycleBinding prev = bindings.remove(menuProvider);
        if (prev != null) {
            prev.unbind();
        }
        LifecycleEventObserver binding = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner provider, Lifecycle.Event event) {
                if (event == Lifecycle.Event.upTo(state)) {
                    addProvider(menuProvider);
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    removeProvider(menuProvider);
                } else if (event == Lifecycle.Event.downFrom(state)) {
                    // Keeps the binding, unlike removeProvider, so a later upTo(state) event can
                    // add the provider again.
                    providers.remove(menuProvider);
                    invalidateCallback.run();
                }
            }
        };
        bindings.put(menuProvider, new LifecycleBinding(lifecycle, binding));
    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        Iterator<FileNameEncoder> iterator = providers.iterator();
        if (iterator.hasNext()) {
            androidx.appcompat.app.v_2.a(iterator.next());
            // Any registered provider ends in a NullPointerException here.
            throw null;
        }
    }

    public void onPrepareMenu(Menu menu) {
        Iterator<FileNameEncoder> iterator = providers.iterator();
        if (iterator.hasNext()) {
            androidx.appcompat.app.v_2.a(iterator.next());
            // Any registered provider ends in a NullPointerException here.
            throw null;
        }
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        Iterator<FileNameEncoder> iterator = providers.iterator();
        if (iterator.hasNext()) {
            androidx.appcompat.app.v_2.a(iterator.next());
            // Any registered provider ends in a NullPointerException here.
            throw null;
        }
        return false;
    }

    public void onMenuClosed(Menu menu) {
        Iterator<FileNameEncoder> iterator = providers.iterator();
        if (iterator.hasNext()) {
            androidx.appcompat.app.v_2.a(iterator.next());
            // Any registered provider ends in a NullPointerException here.
            throw null;
        }
    }

    /**
     * Also works for providers added without a lifecycle; then there is no binding to drop.
     */
    public void removeProvider(FileNameEncoder menuProvider) {
        providers.remove(menuProvider);
        LifecycleBinding binding = bindings.remove(menuProvider);
        if (binding != null) {
            binding.unbind();
        }
        invalidateCallback.run();
    }
}
