/*
 * Wraps a uri as a FileSource: the constructor opens and closes a probe stream so a uri that
 * cannot be opened fails at once, getSize asks the provider for an asset descriptor length, and
 * openStream opens a fresh stream on each call.
 */
package uri;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import app.file2.FileSource;
import image.ImageException;

/**
 * A {@link FileSource} for content and file uris, read through the context's ContentResolver.
 */
public final class UriSource implements FileSource {
    private final Context context;
    private final Uri uri;

    /** Throws ImageException when the uri cannot be opened. */
    public UriSource(Context context, Uri uri) throws ImageException {
        this.context = context;
        this.uri = uri;
        // A null stream from the resolver becomes ImageException; the first catch rethrows it as
        // is, so the general catch does not wrap it again.
        try (InputStream probe = context.getContentResolver().openInputStream(uri)) {
            if (probe == null) {
                throw new ImageException("cannot open " + uri);
            }
        } catch (ImageException e) {
            throw e;
        } catch (Exception e) {
            throw new ImageException("cannot open " + uri, e);
        }
    }

    /** -1 when the provider reports no length. */
    @Override
    public long getSize() {
        try (AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return afd == null ? -1L : afd.getLength();
        } catch (Exception e) {
            return -1L;
        }
    }

    @Override
    public InputStream openStream() {
        try {
            // Missing files and denied access give null instead of an exception; the returned
            // stream is not closed here, so the caller must close it.
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            return null;
        }
    }
}
