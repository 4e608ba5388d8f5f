/*
 * Cancels a 32 MiB socket transfer from the receiving side partway through the file and checks
 * that nothing counts as received. HeldMediaStore and HeldChannel stop the receiver inside its
 * second write to the file, so the cancel always arrives mid-file. The two static latches link the
 * receiver's writing thread to the test thread: held opens when that write starts, and resume lets
 * it continue. The steps run in a fixed order: wait for held, cancel and confirm, wait until the
 * sender's message channel drops, then release resume.
 */
package p2p;

import static p2p.Loopback.data;
import static p2p.Loopback.idleUntil;
import static p2p.Loopback.nextDialogIntent;
import static p2p.Loopback.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.solleto.task.TransferTask;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.ReceiveOfferTest;
import com.oplus.solleto.mac.channel.TestMediaStore;
import com.oplus.solleto.ui.ReceiveDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The receiver's cancel while a file arrives over the socket transport: the progress dialog's
 * cancel, confirmed, stops the program's sender; no completed dialog opens and the part of the file
 * that came is not left as received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlainCloseParcelFileDescriptor.class, ReceiveOfferTest.P2pDeviceInfo.class})
public class ReceiveDialogTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theReceiversCancelMidFileStopsTheSenderAndLeavesNothingReceived() throws Exception {
        // Points the P2P address setting at loopback, so both ends connect on this machine.
        Settings.Global.putString(app.getContentResolver(), "solleto_p2p_ip", "127.0.0.1");
        Loopback.mountStorage();
        // Registers the holding store as the "media" authority before the offer is accepted, so
        // the receiver's insert of big.mp4 goes through it.
        Robolectric.setupContentProvider(HeldMediaStore.class, "media");
        File dir = app.getExternalFilesDir("src");
        // More than the link's buffers hold, so the sender is still sending when the user cancels.
        TransferTask task = Loopback.sendTask("receive-cancel", data(write(dir, "big.mp4", new byte[32 * 1024 * 1024]), "video/*"));
        // The receiver and the sender are both made for the same name as the task.
        P2pClient receiver = Loopback.receiverAsGroupOwner("receive-cancel");
        P2pServer sender = Loopback.sender("receive-cancel");
        // Opens the offer dialog from the intent the program queued. Idling lets the dialog show
        // before its positive button accepts the offer.
        Robolectric.buildActivity(ReceiveDialogActivity.class, nextDialogIntent()).setup();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The first part of the file is written; the user cancels in the progress dialog and
        // confirms: the sender stops.
        idleUntil(() -> HeldMediaStore.held.getCount() == 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The first negative click is the cancel in the progress dialog. Idling shows the
        // confirmation, which is now the latest dialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The sender's closed message channel shows that the cancel reached it. The receiver is
        // still parked in its second write.
        idleUntil(() -> !sender.messageChannel.isConnected());
        // Releasing the write only now means the receiver goes on into a closed link with part of
        // the file written. Releasing it earlier could let the file finish first.
        HeldMediaStore.resume.countDown();
        // The receiver's link closed: it stops and drops the part of the file that came.
        Uri big = (Uri) receiver.fileUris.get(0);
        // Polls until the item's Uri returns no rows, which means the partial item was removed
        // from the media store.
        idleUntil(() -> {
            try (Cursor c = app.getContentResolver().query(big, null, null, null, null)) {
                return c.getCount() == 0;
            }
        });
        assertEquals(OplusSolletoState.TRANSIT_REJECT, task.getTask().getState());
        Intent started;
        // Drains every activity the program started. An intent without the extra reads as -1, so
        // only a started state of 2 fails the test.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(2, started.getIntExtra("key_receive_state", -1));
        }
        // Stops the sender so its socket does not outlive the test.
        sender.stop();
    }

    /**
     * The media store, holding the receiver at its second write to the big file (the first part is
     * in) until the test lets it go on.
     */
    public static class HeldMediaStore extends TestMediaStore {
        /**
         * Static so that the provider Robolectric creates and the test share them. Each latch
         * opens once.
         */
        static final CountDownLatch held = new CountDownLatch(1);
        static final CountDownLatch resume = new CountDownLatch(1);

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row is inserted as usual. Only a row named big.mp4 gets the held stream.
            Uri item = super.insert(uri, values);
            if ("big.mp4".equals(values.getAsString("_display_name"))) {
                File file;
                // Reads back the _data path the base store gave the row; this is the file the
                // supplied stream writes.
                try (Cursor c = query(item, new String[] {"_data"}, null, null, null)) {
                    c.moveToFirst();
                    file = new File(c.getString(0));
                }
                // Every openOutputStream on this Uri gets a new FileOutputStream on that file.
                // Only writes made through its getChannel() pass through HeldChannel; writes on
                // the stream itself do not.
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                    try {
                        return new FileOutputStream(file) {
                            @Override
                            public FileChannel getChannel() {
                                return new HeldChannel(super.getChannel());
                            }
                        };
                    } catch (IOException e) {
                        // The supplier cannot throw checked exceptions, so the
                        // FileNotFoundException from opening the file is wrapped.
                        throw new IllegalStateException(e);
                    }
                });
            }
            return item;
        }
    }

    /** A file channel whose second write waits until the test resumes it. */
    private static final class HeldChannel extends FileChannel {
        private final FileChannel file;
        /**
         * Counts only single-buffer write calls.
         */
        private int writes;

        HeldChannel(FileChannel file) {
            this.file = file;
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            // The first write goes through, so part of the file is stored. The second write opens
            // held and waits on resume. The result of await is not checked, so after 20 s the
            // write goes on anyway.
            if (++writes == 2) {
                HeldMediaStore.held.countDown();
                try {
                    HeldMediaStore.resume.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return file.write(src);
        }

        /**
         * Every other operation goes straight to the wrapped channel. Scattering and positional
         * writes are neither counted nor held.
         */
        @Override public int read(ByteBuffer dst) throws IOException { return file.read(dst); }
        @Override public long read(ByteBuffer[] dsts, int offset, int length) throws IOException { return file.read(dsts, offset, length); }
        @Override public long write(ByteBuffer[] srcs, int offset, int length) throws IOException { return file.write(srcs, offset, length); }
        @Override public long position() throws IOException { return file.position(); }
        @Override public FileChannel position(long newPosition) throws IOException { return file.position(newPosition); }
        @Override public long size() throws IOException { return file.size(); }
        @Override public FileChannel truncate(long size) throws IOException { return file.truncate(size); }
        @Override public void force(boolean metaData) throws IOException { file.force(metaData); }
        @Override public long transferTo(long position, long count, WritableByteChannel target) throws IOException { return file.transferTo(position, count, target); }
        @Override public long transferFrom(ReadableByteChannel src, long position, long count) throws IOException { return file.transferFrom(src, position, count); }
        @Override public int read(ByteBuffer dst, long position) throws IOException { return file.read(dst, position); }
        @Override public int write(ByteBuffer src, long position) throws IOException { return file.write(src, position); }
        @Override public MappedByteBuffer map(MapMode mode, long position, long size) throws IOException { return file.map(mode, position, size); }
        @Override public FileLock lock(long position, long size, boolean shared) throws IOException { return file.lock(position, size, shared); }
        @Override public FileLock tryLock(long position, long size, boolean shared) throws IOException { return file.tryLock(position, size, shared); }
        /**
         * Closing this channel closes the wrapped one.
         */
        @Override protected void implCloseChannel() throws IOException { file.close(); }
    }
}
