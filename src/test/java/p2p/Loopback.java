package p2p;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.oplus.solleto.task.Data;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the loopback transfer tests share: the files sent, the items received, the wait. */
public final class Loopback {
    private Loopback() {
    }

    /** The received item of that name in the media store, as the file it was written to. */
    public static File find(Iterable<?> receivedUris, String name) {
        for (Object uri : receivedUris) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query((Uri) uri,
                    new String[] {"_display_name", "_data"}, null, null, null)) {
                if (c.moveToFirst() && name.equals(c.getString(0))) {
                    return new File(c.getString(1));
                }
            }
        }
        throw new AssertionError("not received: " + name);
    }

    public static Data data(File f, String type) {
        Data d = new Data();
        d.setUri(Uri.fromFile(f));
        d.setPath(f.getAbsolutePath());
        d.setSize(f.length());
        d.setType(type);
        d.setName(f.getName());
        return d;
    }

    public static File write(File dir, String name, byte[] bytes) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
