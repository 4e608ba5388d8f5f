package p2p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.TileService;

import com.oplus.solleto.ReceivingHost;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolleToServer;
import com.oplus.solleto.SolletoTileService;
import com.oplus.solleto.mac.channel.TestMediaStore;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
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
    /** The phone's receiving server, once switched on. */
    public Service server;
    private final Context base;

    /**
     * Phone B as a test of two phones starts it: the phones' debug logs, each line marked with the
     * phone that wrote it; the P2P address both phones' servers bind; the storage and media store
     * where what B receives goes; receiving switched on from each phone's tile, and A's share
     * service bound.
     */
    public static SecondPhone start() throws Exception {
        ShadowSystemProperties.override("persist.sys.assert.panic", "true");
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                super.println((Air.B.equals(Air.caller()) ? "B " : "A ") + line);
            }
        };
        Application phone = RuntimeEnvironment.getApplication();
        Settings.System.putInt(phone.getContentResolver(), "log_switch_type", 1);
        Settings.Global.putString(phone.getContentResolver(), "solleto_p2p_ip", "127.0.0.2");
        Loopback.mountStorage();
        TestMediaStore.install();
        ReceivingHost host = new ReceivingHost(ReceivingHost.SHARING);
        host.bindTile().onClick();
        host.runStartedServer();
        SecondPhone b = new SecondPhone();
        b.switchReceivingOn(host);
        host.bindShareService();
        return b;
    }

    /** How many of the files that landed in the media store hold these bytes. */
    public static int landed(byte[] bytes) {
        int count = 0;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://media/external/file"), new String[] {"_data"}, null, null, null)) {
            while (c.moveToNext()) {
                // A row being written may have no file yet.
                File file = new File(String.valueOf(c.getString(0)));
                count += file.length() == bytes.length && Arrays.equals(bytes, Files.readAllBytes(file.toPath())) ? 1 : 0;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return count;
    }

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
        attachCardProvider();
        app.onCreate();
    }

    /**
     * The phone's card provider, which its card service calls: the device has one provider for the
     * authority, so the call goes to the provider of the phone whose card service makes it.
     */
    private void attachCardProvider() throws Exception {
        String authority = "com.coloros.solleto.seedling.provider";
        ContentProvider own = ShadowContentResolver.getProvider(Uri.parse("content://" + authority));
        ContentProvider cards = (ContentProvider) load(own.getClass().getName()).getConstructor().newInstance();
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        cards.attachInfo(base, info);
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public Bundle call(String method, String arg, Bundle extras) {
                return (Air.B.equals(Air.caller()) ? cards : own).call(method, arg, extras);
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** The other phone's copy of the class. */
    public Class<?> load(String name) throws ClassNotFoundException {
        return loader.loadClass(name);
    }

    /**
     * What a wait checks, with the phone's receive dialogs opened as its program starts them,
     * but for those that offer takes.
     */
    public BooleanSupplier opening(Predicate<Intent> offer, BooleanSupplier done) {
        return () -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName().matches(".*\\.Receive(Common)?DialogActivity")
                        && !offer.test(started)) {
                    open(started);
                }
            }
            return done.getAsBoolean();
        };
    }

    /** The activity the phone's program started opens (Robolectric opens none by itself). */
    @SuppressWarnings("unchecked")
    public Activity open(Intent started) {
        try {
            return Robolectric.buildActivity((Class<Activity>) load(started.getComponent().getClassName()), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
        server = service(SolleToServer.class);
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
