/*
 * Checks JpegMetadataReader.locateVideo, which answers the embedded video's offset and length as a
 * two-element array, or null, for an XMP description and a file size.
 */
package media.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import container.path.XmpInfo;

/** Where the Live Photo export cuts the video out of a motion photo. */
public class JpegMetadataReaderTest {
    private static XmpInfo.ContainerItem item(String mime, String semantic, int length) {
        XmpInfo.ContainerItem item = new XmpInfo.ContainerItem();
        item.setMime(mime);
        item.setSemantic(semantic);
        item.setLength(length);
        return item;
    }

    @Test
    public void videoIsCountedBackFromTheEndOverTheItemsAfterIt() {
        XmpInfo info = new XmpInfo();
        List<XmpInfo.ContainerItem> items = new ArrayList<>();
        items.add(item("image/jpeg", "Primary", 0));
        items.add(item("video/mp4", "MotionPhoto", 300));
        items.add(item("image/jpeg", "GainMap", 50));
        info.setDirectory(items);

        // The 50-byte item after the video is counted back from the end: the video ends at 1000 -
        // 50 = 950 and starts at 950 - 300 = 650.
        assertArrayEquals(new long[]{650, 300}, JpegMetadataReader.locateVideo(info, 1000));
    }

    @Test
    public void withoutDirectoryTheOplusVideoLengthEndsTheFileAndTooLongIsNone() {
        XmpInfo info = new XmpInfo();
        info.setVideoLength(400);

        // With no directory, the video length alone ends the file: 1000 - 400 = 600.
        assertArrayEquals(new long[]{600, 400}, JpegMetadataReader.locateVideo(info, 1000));
        // A video as long as the whole file leaves no room for the image and gives null.
        assertNull(JpegMetadataReader.locateVideo(info, 400));
    }
}
