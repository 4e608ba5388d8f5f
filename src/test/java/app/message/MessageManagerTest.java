/*
 * Sends 102 files that do not exist and then one that does through MessageManager, using a fake
 * FileServerApi. It checks that the last file still reaches the listener's onSending.
 */
package app.message;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.fileserver.FileInfo2;
import app.fileserver.FileServerApi;
import app.fileserver.TransferHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    /** Files that are missing must not pile up in the send queue and hold back later files. */
    @Test
    public void missingFilesDoNotBlockALaterFile() throws Exception {
        MessageManager manager = new MessageManager();
        // The fake transport throws FileNotFoundException for any missing file and returns null
        // for any existing one. Its other calls do nothing.
        manager.setTransfer(new FileServerApi() {
            public void sendCommand(int commond, String value, boolean async) { }
            public FileInfo2 writeFile(File file, String uid, int transferType, int flag, boolean async, long fileLen)
                    throws FileNotFoundException {
                if (!file.exists()) {
                    throw new FileNotFoundException(file.getPath());
                }
                return null;
            }
            public FileInfo2 writeUriFile(Uri uri, File file, String uid, int transferType, int flag, boolean async, long fileLen) {
                return null;
            }
            public void setListener(TransferHandler listener) { }
            public void destroy() { }
        });
        manager.onStop();
        // A CopyOnWriteArrayList is used because onSending may run on the sending thread while the
        // test thread reads the list.
        List<Message2> sending = new CopyOnWriteArrayList<>();
        manager.registerMessageListener(new MessageManager.MessageListener() {
            public void onSending(Message2 msg) { sending.add(msg); }
            public void onSent(Message2 msg) { }
            public void onReceive(Message2 msg) { }
            public void onReceiveFileList(Message2 msg) { }
            public void onConnected() { }
            public void onClosed() { }
        });
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File present = new File(dir, "present.jpg");
        // createNewFile leaves an empty file that exists, so the fake writeFile returns null for
        // it instead of throwing.
        present.createNewFile();
        FileMessage last = new FileMessage(present, "present.jpg", 0, false);
        // The sends run on a daemon thread and join waits at most 10 s, so a blocked send fails
        // the assertion instead of hanging the run.
        Thread send = new Thread(() -> {
            for (int i = 0; i < 102; i++) {
                // None of the files gone0.jpg through gone101.jpg is ever created, so every one of
                // them throws in writeFile.
                manager.sendMessage(new FileMessage(new File(dir, "gone" + i + ".jpg"), "gone" + i + ".jpg", 0, false));
            }
            manager.sendMessage(last);
        });
        send.setDaemon(true);
        send.start();
        send.join(10000);
        assertTrue(sending.contains(last));
    }
}
