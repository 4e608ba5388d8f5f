package app.quanorex;

import app.car.listener.TransmitCallbackForwarder;
import app.share.Logger2;
import kotlin.jvm.internal.Intrinsics;
import transmit.TransmitListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans each transmit event out to every registered listener, in registration order.
 */
public final class RemoteCallbackManager
    implements TransmitListener {
  public static final RemoteCallbackManager INSTANCE = new RemoteCallbackManager();
  /**
   * Every read and write holds this list's own lock. Unsynchronized access would race with
   * dispatch.
   */
  public static final ArrayList<TransmitListener> callbacks = new ArrayList<TransmitListener>();

  public static void registerTransmitCallback(
      TransmitCallbackForwarder transmitCallback
  ) {
    Intrinsics.checkNotNullParameter(transmitCallback, "transmitCallback");
    Logger2.info("RemoteCallbackManager", "registerTransmitCallback: " + transmitCallback.hashCode());
    ArrayList list = callbacks;
    synchronized (list) {
      // Duplicates are allowed. A forwarder added twice receives each event twice.
      callbacks.add(transmitCallback);
    }
  }

  public static void unregisterTransmitCallback(
      TransmitCallbackForwarder transmitCallback
  ) {
    Intrinsics.checkNotNullParameter(transmitCallback, "transmitCallback");
    Logger2.info("RemoteCallbackManager", "unregisterTransmitCallback: " + transmitCallback.hashCode());
    ArrayList list = callbacks;
    synchronized (list) {
      // Removes only the first matching entry. Unknown forwarders are ignored.
      callbacks.remove(transmitCallback);
    }
  }

  @Override
  public final void onTransmitProgress(
      boolean flag,
      String taskId,
      long curSize,
      long totalSize,
      int fileIndex,
      int totalFiles
  ) {
    Intrinsics.checkNotNullParameter(taskId, "taskId");
    ArrayList list = callbacks;
    // Listeners run while the lock is held, so registering from another thread waits until
    // dispatch ends.
    synchronized (list) {
      Iterator iterator = callbacks.iterator();

      while (iterator.hasNext()) {
        TransmitListener it = (TransmitListener) iterator.next();
        // A listener that throws stops delivery to the rest, and the exception reaches the caller.
        it.onTransmitProgress(flag, taskId, curSize, totalSize, fileIndex, totalFiles);
      }

      return;
    }
  }

  @Override
  public final void onTransmitInterrupt(
      boolean ok,
      String taskId,
      int code,
      int fileIndex,
      int totalFiles
  ) {
    Intrinsics.checkNotNullParameter(taskId, "taskId");
    ArrayList list = callbacks;
    // The lock is held for the whole loop, so the set of listeners cannot change mid-dispatch.
    synchronized (list) {
      Iterator iterator = callbacks.iterator();

      while (iterator.hasNext()) {
        TransmitListener it = (TransmitListener) iterator.next();
        it.onTransmitInterrupt(ok, taskId, code, fileIndex, totalFiles);
      }

      return;
    }
  }

  @Override
  public final void onTransmitFinish(
      boolean flag,
      String taskId,
      CopyOnWriteArrayList<String> paths
  ) {
    Intrinsics.checkNotNullParameter(taskId, "taskId");
    Intrinsics.checkNotNullParameter(paths, "paths");
    ArrayList list = callbacks;
    synchronized (list) {
      // The same paths list instance is handed to every listener.
      Iterator iterator = callbacks.iterator();

      while (iterator.hasNext()) {
        TransmitListener it = (TransmitListener) iterator.next();
        it.onTransmitFinish(flag, taskId, paths);
      }

    }
  }

  @Override
  public final void onTransmitStatusChange(
      int result,
      String taskId,
      boolean skipped
  ) {
    Intrinsics.checkNotNullParameter(taskId, "taskId");
    ArrayList list = callbacks;
    synchronized (list) {
      // Delivery is in registration order. A listener that registers or unregisters during this
      // loop changes the list under its own iterator.
      Iterator iterator = callbacks.iterator();

      while (iterator.hasNext()) {
        TransmitListener it = (TransmitListener) iterator.next();
        it.onTransmitStatusChange(result, taskId, skipped);
      }

    }
  }
}
