package com.oplus.documentsreader.thumbnail;

import android.graphics.Bitmap;

/**
 * Stand-in for the document-thumbnail service's result (see OplusDocThumbnailLoader):
 * a() the thumbnail, b() whether one was made.
 */
public class e_2 {
    private final Bitmap bitmap;

    e_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap a() {
        return bitmap;
    }

    public boolean b() {
        return bitmap != null;
    }
}
