package app.file2;

import java.io.InputStream;

/**
 * A source interface that abstracts access to file data.
 * <p>
 * All implementations provide two essential operations:
 * <ul>
 *     <li>Getting the size of the file
 *     <li>Creating an input stream to read the file content
 * </ul>
 *
 * @see LocalFileSource
 */
public interface FileSource {
    /**
     * Returns the size of the file in bytes.
     *
     * @return the file size in bytes
     */
    long getSize();

    /**
     * Opens an input stream to read the file content.
     * <p>
     * The caller is responsible for closing the returned stream.
     *
     * @return an {@link InputStream} to read the file content, or null if the file is not available
     */
    InputStream openStream();
}
