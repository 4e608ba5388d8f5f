package app.share;

import android.os.RemoteException;
import android.text.TextUtils;

import com.coloros.solleto.TransferCallback;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntSupplier;

public class SolleToGlobalUtils {
  public static volatile SolleToGlobalUtils mGlobalUtils;

  public String mDeviceName;

  public HashSet<String> mPendingTaskIds = new HashSet<>();

  public boolean mPaused = false;

  public volatile int mSocketPort;

  public volatile int mState;

  public final TransferCallbackManager mDispatcher = new TransferCallbackManager();

  public final Map<String, Integer> mAppliedPortPool = new ConcurrentHashMap<>();

  public volatile boolean mConnected;

  public boolean mEnabled;

  public volatile boolean mRunning;

  public Set<String> mActiveTaskIds = Collections.synchronizedSet(new HashSet<String>());

  /**
   * This is double-checked locking. Because mGlobalUtils is volatile, other threads never see a
   * partly built instance.
   */
  public static SolleToGlobalUtils getInstance() {
    if (mGlobalUtils == null) {
      synchronized (SolleToGlobalUtils.class) {
        if (mGlobalUtils == null) {
          mGlobalUtils = new SolleToGlobalUtils();
        }
      }
    }
    return mGlobalUtils;
  }

  public static void notifyResult(
      String concurrentTaskId, int port, TransferCallback callback)
      throws RemoteException {
    // A null task id is sent as "", so the callback never receives null.
    if (concurrentTaskId == null) {
      concurrentTaskId = "";
    }

    callback.onResult(concurrentTaskId, port);
  }

  /**
   * Null or empty ids are ignored here, as in removeActiveTaskId and isActiveTask.
   */
  public void addActiveTaskId(String taskId) {
    if (!TextUtils.isEmpty(taskId)) {
      mActiveTaskIds.add(taskId);
    }
  }

  public void addCallback(TransferCallbackManager.CallbackAction action) {
    mDispatcher.dispatch(action);
  }

  public int applyPort(String taskId) {
    // The map is concurrent, but the check, the retry loop and the put must run as one step. Every
    // compound access therefore locks the map itself.
    synchronized (mAppliedPortPool) {
      // A task holds at most one port. Asking again returns -1 and keeps the existing port.
      if (mAppliedPortPool.containsKey(taskId)) {
        SolleToLog.logWarn(
            "SolleToGlobalUtils",
            "Current applied failed, because the task has applied, taskId is: " + taskId);
        return -1;
      }

      int port = generatePort();
      int attempts = 0;
      // Up to 30 redraws avoid a port another task holds; if all collide, the last draw is stored
      // anyway. containsValue scans every entry.
      while (mAppliedPortPool.containsValue(port) && attempts < 30) {
        port = generatePort();
        attempts++;
      }

      mAppliedPortPool.put(taskId, port);
      SolleToLog.logDebug("SolleToGlobalUtils", "Applied the port: " + port);
      return port;
    }
  }

  public void clearSocketPort() {
    SolleToLog.logDebug("SolleToGlobalUtils", "clearSocketPort");
    // This method is not synchronized, but the volatile write makes 0 visible. After that,
    // setSocketPort and getOrSetSocketPort accept a new port.
    mSocketPort = 0;
  }

  public String getDeviceName() {
    return mDeviceName;
  }

  public int getState() {
    return mState;
  }

  /**
   * The supplier runs only while the port is 0 or negative. A non-positive result is stored, and
   * the next call invokes the supplier again.
   */
  public synchronized int getOrSetSocketPort(IntSupplier supplier) {
    if (mSocketPort > 0) {
      return mSocketPort;
    }
    int port = supplier.getAsInt();
    mSocketPort = port;
    SolleToLog.logDebug("SolleToGlobalUtils", "getOrSetSocketPort set " + port);
    return port;
  }

  public int getPortByTaskId(String taskId) {
    SolleToLog.logDebug("SolleToGlobalUtils", "searchPortByTaskId taskId " + taskId);
    synchronized (mAppliedPortPool) {
      if (mAppliedPortPool.containsKey(taskId)) {
        // The -1 default never applies because the key was just checked. -1 means the task has no
        // port.
        int port = mAppliedPortPool.getOrDefault(taskId, -1);
        SolleToLog.logDebug("SolleToGlobalUtils", "searchPortByTaskId: " + port);
        return port;
      }
      return -1;
    }
  }

  public int getSocketPort() {
    return mSocketPort;
  }

  /**
   * Returns the live set, not a copy. It is a plain HashSet with no locking here.
   */
  public HashSet<String> getPendingTaskIds() {
    return mPendingTaskIds;
  }

  public boolean isRunning() {
    return mRunning;
  }

  public boolean hasActiveTasks() {
    return !mActiveTaskIds.isEmpty();
  }

  public boolean hasPendingCallbacks() {
    return mDispatcher.hasAliveCallback();
  }

  public boolean isActiveTask(String taskId) {
    return !TextUtils.isEmpty(taskId) && mActiveTaskIds.contains(taskId);
  }

  public boolean isConnected() {
    return mConnected;
  }

  /** Whether received files go to the external (SD card) volume; set when a transfer starts. */
  public boolean isEnabled() {
    return mEnabled;
  }

  public boolean isPaused() {
    return mPaused;
  }

  /** Picks a random port in the dynamic range starting at 49152. */
  public static int generatePort() {
    // nextInt(16383) yields 0..16382, so ports fall in 49152..65534.
    return new SecureRandom().nextInt(16383) + 49152;
  }

  public void releasePort(String taskId) {
    synchronized (mAppliedPortPool) {
      if (mAppliedPortPool.containsKey(taskId)) {
        mAppliedPortPool.remove(taskId);
        SolleToLog.logMessage(
            " mAppliedPortPool.remove,  mAppliedPortPool.size() = " + mAppliedPortPool.size());
      } else {
        SolleToLog.logWarn("SolleToGlobalUtils", " Release port failed, not contains the taskId: " + taskId);
      }
    }
  }

  public void registerCallback(TransferCallback callback, String pkg) {
    mDispatcher.register(callback, pkg);
  }

  public void unregisterCallback(TransferCallback callback) {
    mDispatcher.unregister(callback);
  }

  public void removeActiveTaskId(String taskId) {
    if (!TextUtils.isEmpty(taskId)) {
      mActiveTaskIds.remove(taskId);
    }
  }

  public void sendPortResult(String concurrentTaskId, int port) {
    mDispatcher.dispatch(callback -> notifyResult(concurrentTaskId, port, callback));
  }

  public void sendResult(TransferCallback callback, String concurrentTaskId) {
    mDispatcher.register(callback, concurrentTaskId);
  }

  public void setConnected(boolean connected) {
    mConnected = connected;
  }

  public void setDeviceName(String deviceName) {
    mDeviceName = deviceName;
  }

  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public void setPaused(boolean paused) {
    mPaused = paused;
  }

  /**
   * Overwrites any existing port for the task, whereas applyPort refuses a task that already has
   * one.
   */
  public void setPortForTask(String taskId, int port) {
    SolleToLog.logDebug("SolleToGlobalUtils", "setPortByConcurrentTaskId taskId " + taskId);
    synchronized (mAppliedPortPool) {
      mAppliedPortPool.put(taskId, port);
    }
  }

  /**
   * The first positive value wins. Later calls are ignored until clearSocketPort resets the port
   * to 0.
   */
  public synchronized void setSocketPort(int port) {
    if (mSocketPort <= 0) {
      mSocketPort = port;
      SolleToLog.logDebug("SolleToGlobalUtils", "setSocketPort " + port);
    } else {
      SolleToLog.logDebug("SolleToGlobalUtils", "setSocketPort ignored, already set to " + mSocketPort);
    }
  }

  public synchronized void setState(int nearbyState) {
    mState = nearbyState;
  }

  public void setRunning(boolean running) {
    mRunning = running;
  }
}
