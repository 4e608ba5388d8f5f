/*
 * Builds a small JPEG preview for a transfer task from the first item in its data list that yields
 * a picture, and stores the bytes as the task's payload. prepareTaskThumbnail starts the scan at
 * index 0 through tryLoadThumbnail. Images and videos are decoded on the spot. The first document
 * found stops the loop and hands off to an asynchronous document loader, whose callback
 * onThumbnailLoaded either stores the preview or resumes the scan at the next index. Every preview
 * is scaled with a 192 by 192 target and compressed at quality 80.
 */
package app.share;

import android.graphics.Bitmap;
import android.net.Uri;

import com.oplus.documentsreader.thumbnail.OplusDocThumbnailLoader;
import com.oplus.documentsreader.thumbnail.DocThumbnailResult;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.task.Data;

import java.util.concurrent.CopyOnWriteArrayList;

import app.solleto.task.TransferTask;

public abstract class DocThumbnailUtil {
    public static final String TAG = "a2";

    /**
     * Callback from the document loader. On failure it resumes scanning at currentIndex + 1, so a
     * later image or video can still supply the payload. On success with a null bitmap it sets
     * nothing and does not resume. The loader is released after either outcome.
     */
    public static void onThumbnailLoaded(TransferTask task, int currentIndex,
        CopyOnWriteArrayList<Data> dataList, OplusDocThumbnailLoader docThumbnailLoader,
        DocThumbnailResult thumbnailResult) {
        SolleToLog.logError(TAG, "prepareTaskThumbnail loadDocThumbnail onLoadedResult isSuccess: "
            + thumbnailResult.isSuccess());
        if (thumbnailResult.isSuccess()) {
            Bitmap bitmap = thumbnailResult.getBitmap();
            if (bitmap != null) {
                Bitmap previewBitmap = BitmapScaler.createScaledBitmap(bitmap, 192, 192);
                byte[] previewBytes = BitmapUtils.bitmapToJpegBytes(previewBitmap, 80);
                SolleToLog.logDebug(TAG, "prepareTaskThumbnail loadDocThumbnail"
                    + " onSuccess previewBitmap: " + previewBitmap.getWidth() + "-"
                    + previewBitmap.getHeight());
                // The preview's size is logged before recycling, and the bytes are already taken,
                // so both bitmaps can be freed here.
                previewBitmap.recycle();
                bitmap.recycle();
                task.setPayload(previewBytes);
            }
        } else {
            tryLoadThumbnail(task, dataList, currentIndex + 1);
        }
        docThumbnailLoader.release();
    }

    public static void prepareTaskThumbnail(TransferTask task) {
        SolleToLog.logDebug(TAG, "prepareTaskThumbnail dataIndex");
        CopyOnWriteArrayList<Data> dataList = task.getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            tryLoadThumbnail(task, dataList, 0);
        }
        // A document load returns before its callback runs, so the payload can still be null here.
        // An empty array is set so callers see a non-null payload; a later callback may overwrite
        // it with preview bytes.
        if (task.getPayload() == null) {
            task.setPayload(new byte[0]);
        }
    }

    /**
     * Scans from startIndex for the first item that produces a bitmap. The method returns at the
     * first document whether or not the loader supports export, so items after a document are
     * reached only through the callback.
     */
    public static void tryLoadThumbnail(TransferTask task, CopyOnWriteArrayList<Data> dataList,
        int startIndex) {
        for (int index = startIndex; index < dataList.size(); index++) {
            Data data = dataList.get(index);
            final Uri uri = data.getUri();
            Bitmap bitmap = null;
            if (FileTypes.isDocument(SolleToApplication.getContext(), uri)) {
                // Copied into a final local so the lambda can capture the index of this item.
                final int currentIndex = index;
                OplusDocThumbnailLoader docThumbnailLoader =
                    new OplusDocThumbnailLoader.Builder(SolleToApplication.getContext())
                    .setTimeoutMillis(null)
                    .build();
                if (docThumbnailLoader.isExporterSupported()) {
                    // Asks for up to 1024 by 1024; the callback scales the result down to the
                    // preview size.
                    docThumbnailLoader.loadThumbnail(uri, 1024, 1024, false,
                        thumbnailResult -> onThumbnailLoaded(task, currentIndex, dataList,
                            docThumbnailLoader, thumbnailResult));
                }
                return;
            } else if (FileTypes.isImage(SolleToApplication.getContext(), uri)) {
                bitmap = BitmapUtils.decodeUriBitmap(SolleToApplication.getContext(), uri);

            } else if (FileTypes.isVideo(SolleToApplication.getContext(), uri)) {
                bitmap = BitmapUtils.getVideoThumbnail(SolleToApplication.getContext(), uri);
            }
            // Items that are neither image, video nor document, or that fail to decode, leave
            // bitmap null and the loop moves on to the next item.
            if (bitmap != null) {
                Bitmap previewBitmap = BitmapScaler.createScaledBitmap(bitmap, 192, 192);
                SolleToLog.logError(TAG, "prepareTaskThumbnail previewBitmap: "
                    + previewBitmap.getWidth() + "-" + previewBitmap.getHeight());
                byte[] previewBytes = BitmapUtils.bitmapToJpegBytes(previewBitmap, 80);
                previewBitmap.recycle();
                bitmap.recycle();
                task.setPayload(previewBytes);
                return;
            }
        }
    }
}
