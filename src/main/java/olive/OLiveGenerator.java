package olive;

import android.content.Context;

import gallery.olive.JpegOLiveGenerator;
import gallery.olive.NullOLiveGenerator;

/**
 * Packs an image, an optional HDR gain map and a video into one OLive (live photo) file. Both
 * calls return 1 on success.
 */
public interface OLiveGenerator {
    int generate(Context context, String imagePath, String videoPath, String targetPath);

    int generateWithGainmap(Context context, String imagePath, String gainmapPath, String videoPath, String targetPath);

    /** "jpeg" gets the JPEG packer; any other format a packer that writes nothing. */
    static OLiveGenerator forFormat(String format) {
        if ("jpeg".equals(format)) {
            return new JpegOLiveGenerator.JpegGeneratorFactory().create();
        }
        return new NullOLiveGenerator.NullGeneratorFactory().create();
    }
}
