package account.bridge;

import com.platform.usercenter.account.ams.AcAccountConfig;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.a_2;
import com.platform.usercenter.common.util.AcLogUtil;

import app.threading.ThreadScheduler;

import tracing.TracedCallback;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Merges concurrent calls to the same method. The first call runs the work, later calls only queue
 * their callback, and one response goes to every queued callback. All maps are keyed by method id.
 */
public final class AsyncCallDispatcher {
    public final HashMap<String, Long> lastCallTimes;
    public final String tag;
    public long timeoutMillis;

    public final String appId;
    public final HashMap<String, ArrayList<TracedCallback>> pendingCallbacks;
    public final HashMap<String, AcCallback> runningCallbacks;

    public AsyncCallDispatcher(String tag, String baseAppId) {
        this.tag = tag;
        this.appId = baseAppId;
        this.timeoutMillis = AcAccountConfig.DEFAULT_REQ_TIMEOUT;
        this.lastCallTimes = new HashMap<>();
        this.pendingCallbacks = new HashMap<>();
        this.runningCallbacks = new HashMap<>();
    }

    public final String getTag() {
        return this.tag;
    }

    public final long getTimeout() {
        return this.timeoutMillis;
    }

    public final void setTimeout(long value) {
        this.timeoutMillis = value;
    }

    // True while an earlier call of the same method is still pending; a call older than the
    // timeout is failed first and the new call is started instead.
    public final boolean isExecuting(String methodId) {
        long now = System.currentTimeMillis();
        Object stored = this.lastCallTimes.get(methodId);
        long lastCallTime;
        // First call for this method stamps its start time and reads 0, so it is treated as not
        // executing.
        if (stored == null) {
            this.lastCallTimes.put(methodId, now);
            lastCallTime = 0L;
        } else {
            Number lastCall = (Number) this.lastCallTimes.get(methodId);
            if (lastCall == null) {
                lastCall = (Number) 0L;
            }

            lastCallTime = lastCall.longValue();
        }

        boolean timedOut;
        // A stamp in the future, from the clock moving back, also counts as timed out. Example:
        // with a timeout of 10000, a stamp at 1000 and now at 12000, 11000 > 10000, so the call
        // has timed out.
        if (lastCallTime > 0L && (now - lastCallTime > this.timeoutMillis || lastCallTime > now)) {
            this.onAsyncTimeout(methodId);
            // Must come after onAsyncTimeout, which clears the stamp through requestFinishImpl.
            // Re-stamping makes the replacement call the one being tracked.
            this.lastCallTimes.put(methodId, now);
            timedOut = true;
        } else {
            timedOut = false;
        }

        if (timedOut || lastCallTime <= 0L) {
            return false;
        }
        return true;
    }

    public final void onAsyncTimeout(String methodId) {
        AcLogUtil.e(this.tag, "onAsyncTimeout, methodId: " + methodId + ", appId: " + this.appId);
        this.runningCallbacks.remove(methodId);
        a_2 errorCode = a_2.ERROR_REQUEST_TIMEOUT;
        // Fails every callback queued so far with a timeout error.
        this.requestFinishImpl(methodId, new AcApiResponse(errorCode.b(), errorCode.c(), null, 4, null));
    }

    public final void addPendingCallback(String methodId, String traceId, AcCallback innerCallback) {
        TracedCallback tracedCallback = new TracedCallback(traceId, innerCallback);
        ArrayList<TracedCallback> list = this.pendingCallbacks.get(methodId);
        Object added;
        // With no list yet for this method, a new one is created holding this callback. Callbacks
        // keep their arrival order.
        if (list == null) {
            added = null;
        } else {
            added = Boolean.valueOf(list.add(tracedCallback));
        }

        if (added == null) {
            ArrayList<TracedCallback> newList = new ArrayList<>();
            this.pendingCallbacks.put(methodId, newList);
            newList.add(tracedCallback);
        }

    }

    public void executeAsync(String methodId, String traceId, AcCallback callback, Function1 run) {
        AcLogUtil.INSTANCE.i(this.tag, "executeAsync " + methodId + " , appId: " + this.appId + ", traceId: " + traceId);
        // isExecuting and the queueing run on the thread pool, while the work itself runs on a
        // worker thread.
        ThreadScheduler.scheduler.executeOnThreadPool(() -> {
            AsyncCallDispatcher.runExecuteAsync(AsyncCallDispatcher.this, methodId, traceId, callback, run);
        });
    }

    public void executeAsyncImpl(String methodId, String traceId, AcCallback callback, Function1 run) {
        boolean executing = this.isExecuting(methodId);
        AcLogUtil.INSTANCE.i(this.tag, "executeAsyncImpl " + methodId + " , isExecuting: " + executing + ", appId: " + this.appId + ", traceId: " + traceId);
        // The callback is queued even when another call is running, so it receives that call's
        // response. After a timeout the old list is already gone, so this starts a new one.
        this.addPendingCallback(methodId, traceId, callback);
        // Only a call that is not joining an earlier one starts the work.
        if (!executing) {
            final AcCallback innerCallback = new AcCallback() {

                @Override
                public void call(Object response) {
                    forwardResponse(AsyncCallDispatcher.this, traceId, methodId, response);
                }
            };
            this.runningCallbacks.put(methodId, innerCallback);
            ThreadScheduler.scheduler.executeOnWorkerThread(() -> {
                invokeAsyncRun(AsyncCallDispatcher.this, methodId, run, innerCallback);
            });
        }

    }

    public static final void runExecuteAsync(AsyncCallDispatcher dispatcher, String methodId, String traceId, AcCallback callback, Function1 run) {
        dispatcher.executeAsyncImpl(methodId, traceId, callback, run);
    }

    public static final void invokeAsyncRun(AsyncCallDispatcher dispatcher, String methodId, Function1 run, AcCallback innerCallback) {
        AcLogUtil.INSTANCE.i(dispatcher.getTag(), "executeAsyncImpl " + methodId + " on " + Thread.currentThread().getId() + ", appId: " + dispatcher.appId);
        run.invoke(innerCallback);
    }

    public static final void forwardResponse(AsyncCallDispatcher dispatcher, String traceId, String methodId, Object response) {
        dispatcher.requestFinish(traceId, methodId, response);
    }

    public final void requestFinish(String traceId, String methodId, Object response) {
        AcLogUtil.INSTANCE.i(this.tag, "requestFinish response traceId:" + traceId + " " + methodId + " on " + Thread.currentThread().getId() + ",appId: " + this.appId + "}");
        ThreadScheduler.scheduler.executeOnThreadPool(() -> {
            AsyncCallDispatcher.finishRequest(AsyncCallDispatcher.this, methodId, response);
        });
    }

    public static final void finishRequest(AsyncCallDispatcher dispatcher, String methodId, Object response) {
        dispatcher.requestFinishImpl(methodId, response);
    }

    public final void requestFinishImpl(String methodId, Object response) {
        // The response must be an AcApiResponse, or this cast throws.
        AcApiResponse apiResponse = (AcApiResponse) response;
        AcLogUtil.INSTANCE.i(this.tag, "requestFinishImpl response " + methodId + " on " + Thread.currentThread().getId() + ", code: " + apiResponse.getCode() + ", appId: " + this.appId + ", size: " + (this.pendingCallbacks.get(methodId) == null ? null : this.pendingCallbacks.get(methodId).size()));
        // The list is removed before delivery, so a second response for the same method finds no
        // callbacks to call again.
        final ArrayList<TracedCallback> list = this.pendingCallbacks.remove(methodId);
        if (list != null) {
            for (TracedCallback tracedCallback : list) {
                AcLogUtil.INSTANCE.i(this.getTag(), "requestFinishImpl callback traceId: " + (tracedCallback == null ? null : tracedCallback.getTraceId()));
                // Each callback is posted to the UI thread separately.
                ThreadScheduler.scheduler.runOnUiThread(() -> {
                    deliverCallback(AsyncCallDispatcher.this, tracedCallback, response);
                });
            }
        }


        this.runningCallbacks.remove(methodId);
        // Clearing the stamp lets the next call of this method start fresh work.
        this.lastCallTimes.remove(methodId);
    }

    public static final void deliverCallback(AsyncCallDispatcher dispatcher, TracedCallback tracedCallback, Object response) {
        AcLogUtil.INSTANCE.i(dispatcher.getTag(), "runOnSchedulerCallBackThread callback call traceId: " + tracedCallback.getTraceId());
        tracedCallback.getCallback().call(response);
        AcLogUtil.INSTANCE.i(dispatcher.getTag(), "runOnSchedulerCallBackThread callback finish traceId: " + tracedCallback.getTraceId());
    }
}
