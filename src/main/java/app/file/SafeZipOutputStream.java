/*
 * ZipOutputStream whose close only closes the wrapped stream, without writing the archive's end
 * records, and whose finish does nothing once closed.
 */
package app.file;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class SafeZipOutputStream extends ZipOutputStream {
    public SafeZipOutputStream(OutputStream outputStream) {
        super(outputStream);
    }

    /**
     * Frees the deflater's native resources, but only while the wrapped stream is still open.
     */
    public void endDeflater() {
        if(this.out != null) {
            this.def.end();
        }
    }

    @Override  // java.util.zip.ZipOutputStream
    public void close() throws IOException {
        if(this.out != null) {
            this.out.close();
            this.out = null;
        }
    }

    @Override  // java.util.zip.ZipOutputStream
    public void closeEntry() throws IOException {
        super.closeEntry();
    }

    @Override  // java.util.zip.ZipOutputStream
    public void finish() throws IOException {
        if(this.out != null) {
            super.finish();
        }
    }
}
