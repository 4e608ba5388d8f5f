package p2p;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Robolectric's file descriptor shadow, closing only the file it opened: the framework's own close
 * moves java.io.FileDescriptor's private field, which Java 17 does not open to Robolectric.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowPlainCloseParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    @Override
    protected void close() throws IOException {
        try {
            Field file = ShadowParcelFileDescriptor.class.getDeclaredField("file");
            file.setAccessible(true);
            RandomAccessFile opened = (RandomAccessFile) file.get(this);
            if (opened != null) {
                opened.close();
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
