package media.metadata;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

import image.ImageException;

/**
 * read returns metadata as a Bundle; a failed read throws IOException or ImageException.
 */
public interface MetadataReader {
    static interface Factory {
        public abstract MetadataReader create();
    }
    public abstract Bundle read(Context context, Uri uri, String outDir, String imageName, String videoName) throws IOException, ImageException;

}
