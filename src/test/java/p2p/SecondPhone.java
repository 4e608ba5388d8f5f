package p2p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.service.quicksettings.TileService;

import com.oplus.solleto.ReceivingHost;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolleToServer;
import com.oplus.solleto.SolletoTileService;

import java.net.URL;
import java.net.URLClassLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The other phone, which runs this program too: its classes again, in a loader of their own so
 * that its managers are its own. Android (one device's worth: system services, settings) and the
 * accessory framework are not copied. Its Application, and the services it starts, are attached
 * to it as its process would attach them.
 */
public final class SecondPhone {
    /** The other phone's classes; null until one is made. */
    static volatile ClassLoader loader;
    public final Application app;
    private final Context base;

    /** The phone's program starts: its Application is made and set up. */
    public SecondPhone() throws Exception {
        ClassLoader host = SecondPhone.class.getClassLoader();
        String self = SolleToApplication.class.getName().replace('.', '/') + ".class";
        String url = host.getResource(self).toString();
        URL classes = new URL(url.substring(0, url.length() - self.length()));
        loader = new URLClassLoader(new URL[] {classes}, host) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null && !name.matches("(android|androidx|com\\.google|com\\.heytap\\.accessory)\\..*")
                            && findResource(name.replace('.', '/') + ".class") != null) {
                        c = findClass(name);
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
        app = (Application) load(SolleToApplication.class.getName()).getConstructor().newInstance();
        base = new ContextWrapper(RuntimeEnvironment.getApplication().getBaseContext()) {
            @Override
            public Context getApplicationContext() {
                return app;
            }
        };
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ClassParameter.from(Context.class, base));
        app.onCreate();
    }

    /** The other phone's copy of the class. */
    public Class<?> load(String name) throws ClassNotFoundException {
        return loader.loadClass(name);
    }

    private Service service(Class<? extends Service> own) throws Exception {
        return (Service) load(own.getName()).getConstructor().newInstance();
    }

    /** The phone's service, attached to its Application and created. */
    private Service create(Service service) {
        ReflectionHelpers.callInstanceMethod(Service.class, service, "attach", ClassParameter.from(Context.class, base),
                ClassParameter.from(ActivityThread.class, null), ClassParameter.from(String.class, service.getClass().getSimpleName()),
                ClassParameter.from(IBinder.class, null), ClassParameter.from(Application.class, app), ClassParameter.from(Object.class, null));
        service.onCreate();
        return service;
    }

    /**
     * The phone's user switches receiving on from its quick-settings tile; the system starts the
     * server the program asked for and hands it to the program's bind. The tile shows the one
     * setting both phones share, which the other phone's receiving has already turned on, so the
     * user taps it off and on again. Binds of the server then reach the host phone's server again.
     */
    public void switchReceivingOn(ReceivingHost host) throws Exception {
        Service server = service(SolleToServer.class);
        ReceivingHost.answerBinds(server);
        TileService tile = ReceivingHost.bindTile((TileService) create(service(SolletoTileService.class)));
        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Past the tile's 300 ms guard against double taps.
        Thread.sleep(400);
        tile.onClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SolleToServer.class.getName(), started.getComponent().getClassName());
        create(server).onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        host.answerBinds();
    }
}
