package com.oplus.documentsreader.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the phone maker's document-thumbnail service client: renders the first page of a
 * PDF with android.graphics.pdf.PdfRenderer on a worker thread; other documents give a failed
 * result. Builder a_2 (b: executor for the result, null = main thread; a: build), k: available,
 * l: load, m: release.
 */
public class OplusDocThumbnailLoader {

    /** Receives the result of l(). */
    public interface OnLoadedListener {
        void onLoadedResult(e_2 result);
    }

    public static class a_2 {
        private final Context context;
        private Executor resultExecutor;

        public a_2(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public a_2 b(Executor executor) {
            this.resultExecutor = executor;
            return this;
        }

        public OplusDocThumbnailLoader a() {
            return new OplusDocThumbnailLoader(context, resultExecutor);
        }
    }

    private final Context context;
    private final Executor resultExecutor;
    private ExecutorService worker = Executors.newSingleThreadExecutor();

    OplusDocThumbnailLoader(Context context, Executor resultExecutor) {
        this.context = context;
        if (resultExecutor == null) {
            Handler main = new Handler(Looper.getMainLooper());
            resultExecutor = main::post;
        }
        this.resultExecutor = resultExecutor;
    }

    /** Whether the loader can take requests (false after m()). */
    public synchronized boolean k() {
        return worker != null;
    }

    /** Loads a thumbnail of at most width x height; keepRatio false fills the whole box. */
    public synchronized void l(Uri uri, int width, int height, boolean keepRatio, OnLoadedListener listener) {
        if (worker == null) {
            resultExecutor.execute(() -> listener.onLoadedResult(new e_2(null)));
            return;
        }
        worker.execute(() -> {
            Bitmap bitmap = render(uri, width, height, keepRatio);
            resultExecutor.execute(() -> listener.onLoadedResult(new e_2(bitmap)));
        });
    }

    /** Releases the worker; requests already queued still finish. */
    public synchronized void m() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    private Bitmap render(Uri uri, int width, int height, boolean keepRatio) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return null;
            }
            try (PdfRenderer renderer = new PdfRenderer(pfd)) {
                if (renderer.getPageCount() == 0) {
                    return null;
                }
                try (PdfRenderer.Page page = renderer.openPage(0)) {
                    int w = width;
                    int h = height;
                    if (keepRatio && page.getWidth() > 0 && page.getHeight() > 0) {
                        float scale = Math.min(width / (float) page.getWidth(), height / (float) page.getHeight());
                        w = Math.max(1, Math.round(page.getWidth() * scale));
                        h = Math.max(1, Math.round(page.getHeight() * scale));
                    }
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    return bitmap;
                }
            }
        } catch (Exception | LinkageError e) {
            // Not a PDF, unreadable, or no renderer: a failed result.
            return null;
        }
    }
}
