/*
 * Only readXmp is replaced: MediaMetadataRetriever gives the XMP offset and length, those bytes
 * are read from the source stream, parsed, and passed back through JpegXmpParser. The inherited
 * read then places and exports the video just as for a JPEG. Every way of finding no motion photo
 * returns null, which read reports as export_code -1.
 */
package media.metadata;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;

import java.io.IOException;
import java.io.InputStream;

import app.jpeg.JpegXmpParser;
import container.path.XmpInfo;
import image.ImageException;
import uri.UriSource;

/**
 * The motion photo export of JpegMetadataReader for HEIF/HEIC stills, whose XMP packet the
 * platform's MediaMetadataRetriever locates (offset and length in the file).
 */
public class HeifMetadataReader extends JpegMetadataReader {
    public static class HeifFactory implements MetadataReader.Factory {
        @Override
        public MetadataReader create() {
            return new HeifMetadataReader();
        }
    }

    @Override
    protected XmpInfo readXmp(Context context, Uri uri, UriSource source) throws XMPException, ImageException {
        long offset;
        int length;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String offsetText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_XMP_OFFSET);
            String lengthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_XMP_LENGTH);
            // A missing offset or length means the file has no XMP, so there is no motion photo to
            // export.
            if (offsetText == null || lengthText == null) {
                return null;
            }
            // A number that does not parse throws NumberFormatException, which the
            // RuntimeException catch turns into ImageException, as it does for a failing
            // setDataSource.
            offset = Long.parseLong(offsetText);
            length = Integer.parseInt(lengthText);
        } catch (RuntimeException e) {
            throw new ImageException("cannot read " + uri, e);
        } finally {
            // Release runs on every path, the early null return included.
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing held
            }
        }
        byte[] xmp = new byte[length];
        try (InputStream in = source.openStream()) {
            if (in == null) {
                return null;
            }
            // A skip that returns 0 or less is treated as a file too short to hold the packet and
            // gives null rather than an exception.
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    return null;
                }
                skipped += n;
            }
            int read = 0;
            // read may return fewer bytes than asked, so this loops until exactly length bytes
            // fill the buffer; reaching end of stream first gives null.
            while (read < length) {
                int n = in.read(xmp, read, length - read);
                if (n == -1) {
                    return null;
                }
                read += n;
            }
        } catch (IOException e) {
            throw new ImageException("cannot read " + uri, e);
        }
        // A packet without motion photo data gives null; otherwise only the XmpInfo half of the
        // parser's pair is kept.
        XMPMeta meta = XMPMetaFactory.parseFromBuffer(xmp);
        if (!JpegXmpParser.INSTANCE.hasMotionPhoto(meta)) {
            return null;
        }
        return (XmpInfo) JpegXmpParser.INSTANCE.parseMotionPhotoMetadata(meta).getSecond();
    }
}
