/*
 * invoke builds a fresh copy through create and runs invokeSuspend on it. invokeSuspend loads the
 * first file's thumbnail, possibly suspending while it does. It then builds a started DragFile
 * with a new drag id, the first file's type, the number of files and the thumbnail, and hands it
 * with the files and source to CarFileShareSdk.
 */
package remote;

import app.quanorex.ThumbnailDataLoader;
import app.share.Logger2;

import com.oplus.synergy.api.FileInfo;
import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.BaseDragInfo;
import com.torderen.fileshare.bean.DragAction;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.synergy.SynergyCarFileShareService;

import android.net.Uri;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that starts a drag of the given files toward the car: the first file's
 * thumbnail goes with the drag, and the files wait under the drag's id until the car drops it.
 */
public final class AuthCallback extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FileInfo firstFile;
    public final List files;
    public final String source;
    public final SynergyCarFileShareService service;
    /**
     * This is 0 on the first run and 1 while the coroutine waits on the thumbnail load; resuming
     * in any other state throws.
     */
    private int label;

    public AuthCallback(FileInfo firstFile, List files, String source, SynergyCarFileShareService service,
            kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.firstFile = firstFile;
        this.files = files;
        this.source = source;
        this.service = service;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new AuthCallback(this.firstFile, this.files, this.source, this.service, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((AuthCallback) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        byte[] thumbnail;
        switch (this.label) {
            case 0: {
                kotlin.ResultKt.throwOnFailure(result);
                Uri uri = this.firstFile.getFileUri();
                // With no URI there is nothing to load, so the drag goes out without a thumbnail.
                if (uri == null) {
                    thumbnail = null;
                    break;
                }
                // The label is set before the call so that, if the load suspends, resumption
                // enters case 1 with the loaded bytes as its result.
                this.label = 1;
                Object loaded = new ThumbnailDataLoader(uri.toString()).getThumbData(this);
                // The suspension marker means the loader will resume this coroutine later, so the
                // marker is passed up to the caller unchanged.
                if (loaded == suspended) {
                    return suspended;
                }
                thumbnail = (byte[]) loaded;
                break;
            }
            // This is the resumed path. The result holds either the thumbnail bytes or a failure,
            // which throwOnFailure rethrows before the drag is built.
            case 1:
                kotlin.ResultKt.throwOnFailure(result);
                thumbnail = (byte[]) result;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // The count is the size of the whole list while the type comes from firstFile alone, so a
        // mixed list is announced under the first file's type.
        DragFile dragFile = new DragFile(BaseDragInfo.Companion.createDragInfoId(), DragAction.ACTION_STARTED,
                this.firstFile.getFileType(), this.files.size(), thumbnail, null, 0, 0);
        Logger2.info("SynergyCarFileShareService", "sendDragActionStart dragFile: " + dragFile.getUniqueId()
                + ", files: " + this.files.size() + ", source: " + this.source);
        CarFileShareSdk.INSTANCE.sendDragFile$file_share_release(dragFile, this.files, this.source);
        return kotlin.Unit.INSTANCE;
    }
}
