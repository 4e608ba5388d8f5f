package app.zipstream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class ChunkedZipOutputStream extends ZipOutputStream {
    public ChunkedZipOutputStream(OutputStream out) {
        super(out);
    }

    // 释放 Deflater 占用的资源
    public void endDeflater() {
        if (out != null) {
            def.end();
        }
    }

    // 只关闭底层输出流，不再写入 zip 结尾
    @Override
    public void close() throws IOException {
        // Setting out to null turns later close, finish and endDeflater calls into no-ops, so
        // closing twice is harmless.
        if (out != null) {
            out.close();
            out = null;
        }
    }

    @Override
    public void closeEntry() throws IOException {
        super.closeEntry();
    }

    @Override
    public void finish() throws IOException {
        if (out != null) {
            super.finish();
        }
    }
}
