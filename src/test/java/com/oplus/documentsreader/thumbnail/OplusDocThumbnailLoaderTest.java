/*
 * Checks that a documents-reader thumbnail request still answers its caller when the reader's load
 * call fails. The test registers a resolve entry for the reader's intent so the loader can find
 * the service, and binds that component to DeadReader. It then asks for a thumbnail and expects
 * the callback to be called with error code 2002.
 */
package com.oplus.documentsreader.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shared document gets its preview from the documents reader's thumbnail service (DocThumbnailUtil). */
@RunWith(RobolectricTestRunner.class)
public class OplusDocThumbnailLoaderTest {
    /** The reader service whose load call fails, as when its process has died. */
    static class DeadReader extends IOplusDocThumbnailReader.Stub {
        @Override public void registerThumbnailCallback(IOplusDocThumbnailCallback callback) {
        }

        @Override public void unRegisterThumbnailCallback(IOplusDocThumbnailCallback callback) {
        }

        @Override public String loadThumbnail(Uri uri, int width, int height, boolean onlyCache) throws RemoteException {
            // Every load reaches this throw, so the loader's failure path is the only way the
            // caller can be answered.
            throw new RemoteException("service died");
        }

        @Override public void cancelTask(List<String> taskIds) {
        }
    }

    @Test
    public void failedLoadCallAnswersTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("andes.oplus.documentsreader.GET_THUMBNAIL").setPackage("andes.oplus.documentsreader");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "andes.oplus.documentsreader";
        info.serviceInfo.name = "ThumbnailService";
        // Without this entry the package manager resolves nothing for the reader's intent, and the
        // loader has no service to bind.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // Binding the reader's component hands the loader this DeadReader as the service binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("andes.oplus.documentsreader", "ThumbnailService"), new DeadReader());

        OplusDocThumbnailLoader loader = new OplusDocThumbnailLoader.Builder(app).build();
        CountDownLatch answered = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger();
        loader.loadThumbnail(Uri.parse("content://docs/1"), 1024, 1024, false, result -> {
            code.set(result.getErrCode());
            answered.countDown();
        });
        // Robolectric delivers the bind connection through the main looper, so idling it lets the
        // connection and the load call run.
        shadowOf(Looper.getMainLooper()).idle();

        // The bounded wait makes the test fail after five seconds rather than hang if the callback
        // never runs.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals(2002, code.get());
    }
}
