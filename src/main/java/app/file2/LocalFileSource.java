package app.file2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A {@link FileSource} implementation for files on the local filesystem.
 * <p>
 * The file size is calculated lazily when first accessed and cached thereafter.
 * <p>
 * <p>Usage example:</p>
 * <pre>
 * LocalFileSource source = new LocalFileSource("/sdcard/Documents/document.pdf");
 * long size = source.getSize();
 * InputStream input = source.openStream();
 * </pre>
 *
 * @see FileSource
 */
public final class LocalFileSource implements FileSource {
    /**
     * The local file at {@link #filePath}.
     */
    public File file;
    public final String filePath;
    public final Lazy<Long> size;

    /**
     * Constructs a new LocalFileSource for the specified file path.
     *
     * @param filePath the path to the file on the local filesystem
     */
    public LocalFileSource(String filePath) {
        this.filePath = filePath;
        this.file = new File(filePath);
        size = LazyKt.lazy(new FileSizeProvider(this));
    }

    @Override
    public long getSize() {
        return getFileSize();
    }

    @Override
    public InputStream openStream() {
        try {
            if (!file.exists()) return null;
            return new FileInputStream(filePath);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final long getFileSize() {
        return size.getValue();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class FileSizeProvider extends Lambda<Long> implements Function0<Long> {

        private final LocalFileSource localFileSource;

        FileSizeProvider(LocalFileSource localFileSource) {
            super(0);
            this.localFileSource = localFileSource;
        }

        @Override
        public Long invoke() {
            return new File(localFileSource.filePath).exists() ? new File(localFileSource.filePath).length() : 0L;
        }
    }
}
