/*
 * Checks that the extension is split off at the name's last dot only, that its case is kept, and
 * that dots in parent folders are ignored.
 */
package app.io;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The web file list picks a file's type from FileNameUtils.getExtension (MimeTypeUtils.getFileType). */
public class FileNameUtilsTest {
    @Test
    public void extensionIsTheTextAfterTheLastDotOfTheName() {
        File file = new File("/sdcard/my.dir/report.final.PDF");
        assertEquals("PDF", FileNameUtils.getExtension(file));
        assertEquals("report.final", FileNameUtils.getNameWithoutExtension(file));
        // A name with no dot has an empty extension.
        assertEquals("", FileNameUtils.getExtension(new File("/sdcard/my.dir/README")));
    }
}
