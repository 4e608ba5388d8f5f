package app.threading;

import android.os.Handler;
import android.os.Looper;

import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.LazyKt;
import kotlin.Lazy;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadScheduler {
    public static final int CORE_POOL_SIZE;
    public static final int MAX_POOL_SIZE;
    public final Lazy accountExecutor$delegate;
    public final Lazy callbackExecutor$delegate;
    public final Lazy mainHandler$delegate;
    public final Lazy singleExecutor$delegate;
    public final Lazy threadPool$delegate;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final ThreadScheduler INSTANCE = new ThreadScheduler();

    public static final Companion companion = new Companion(null);

    /**
     * Each delegate only wraps a factory, so nothing is built until its getter first runs. This
     * lets INSTANCE be created during class init before the static block sets the pool sizes that
     * ThreadPoolHolder later reads.
     */
    public ThreadScheduler() {
        this.singleExecutor$delegate = LazyKt.lazy(SingleExecutorHolder.INSTANCE);
        this.mainHandler$delegate = LazyKt.lazy(MainHandlerHolder.INSTANCE);
        this.callbackExecutor$delegate = LazyKt.lazy(CallbackExecutorHolder.INSTANCE);
        this.accountExecutor$delegate = LazyKt.lazy(AccountExecutorHolder.INSTANCE);
        this.threadPool$delegate = LazyKt.lazy(ThreadPoolHolder.INSTANCE);
    }

    public final ExecutorService getSingleExecutor() {
        return (ExecutorService) this.singleExecutor$delegate.getValue();
    }

    public final Handler getMainHandler() {
        return (Handler) this.mainHandler$delegate.getValue();
    }

    public final ExecutorService getCallbackExecutor() {
        return (ExecutorService) this.callbackExecutor$delegate.getValue();
    }

    public final ExecutorService getAccountExecutor() {
        return (ExecutorService) this.accountExecutor$delegate.getValue();
    }

    public final ThreadPoolExecutor getThreadPool() {
        return (ThreadPoolExecutor) this.threadPool$delegate.getValue();
    }

    public static final Object runBlocking(long timeoutMillis, Function1 async) {
        return companion.runBlocking(timeoutMillis, async);
    }

    public static final void runOnUiThread(Runnable runnable) {
        companion.runOnUiThread(runnable);
    }

    public static final void executeOnThreadPool(Runnable runnable) {
        companion.executeOnThreadPool(runnable);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        /**
         * Looper.myLooper() is null on threads without a looper, so those threads count as off the
         * main thread.
         */
        public final boolean isMainThread() {
            return Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
        }

        // Hands a result callback to async and waits for it; a timeout of 0 waits without limit.
        public final Object runBlocking(long timeoutMillis, Function1 async) {
            Intrinsics.checkNotNullParameter(async, "async");
            // A count of 1 means the first onResult call releases the wait.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final ObjectRef resultRef = new ObjectRef();
            try {
                async.invoke(new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The value is stored before countDown, so the waiting thread reads it
                        // once await returns.
                        resultRef.element = result;
                        countDownLatch.countDown();
                    }
                });
                // A timeout of 0 waits until onResult fires. If it never fires, this thread blocks
                // for good.
                if (timeoutMillis == 0) {
                    countDownLatch.await();
                } else {
                    // The boolean from the timed await is ignored. On timeout the method returns
                    // whatever resultRef held, which onResult never set.
                    countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
                AcLogUtil.e("AcThreadPoolUtils", Intrinsics.stringPlus("runInBlock error: ", e.getMessage()));
            }
            return resultRef.element;
        }

        public final void executeSingle(Runnable runnable) {
            Intrinsics.checkNotNullParameter(runnable, "runnable");
            // A single thread runs tasks one at a time in submission order.
            ThreadScheduler.getInstance().getSingleExecutor().execute(runnable);
        }

        public final void runOnUiThread(Runnable runnable) {
            Intrinsics.checkNotNullParameter(runnable, "runnable");
            // On the main thread the runnable runs now, before this method returns. Elsewhere it
            // is queued and runs later.
            if (isMainThread()) {
                runnable.run();
            } else {
                ThreadScheduler.getInstance().getMainHandler().post(runnable);
            }
        }

        public final void executeCallback(Runnable runnable) {
            Intrinsics.checkNotNullParameter(runnable, "runnable");
            // The cached pool starts a thread per concurrent task when none is idle. All of its
            // threads share one name.
            ThreadScheduler.getInstance().getCallbackExecutor().execute(runnable);
        }

        public final void executeAccount(Runnable runnable) {
            Intrinsics.checkNotNullParameter(runnable, "runnable");
            // A separate single thread keeps account tasks ordered and apart from executeSingle
            // work.
            ThreadScheduler.getInstance().getAccountExecutor().execute(runnable);
        }

        public final void executeOnThreadPool(Runnable runnable) {
            Intrinsics.checkNotNullParameter(runnable, "runnable");
            ThreadScheduler.getInstance().getThreadPool().execute(runnable);
        }
    }

    public static final class SingleExecutorHolder extends Lambda implements Function0 {
        public static final SingleExecutorHolder INSTANCE = new SingleExecutorHolder();

        @Override
        public final ExecutorService invoke() {
            return Executors.newSingleThreadExecutor();
        }

        public SingleExecutorHolder() {
            super(0);
        }
    }

    public static final class MainHandlerHolder extends Lambda implements Function0 {
        public static final MainHandlerHolder INSTANCE = new MainHandlerHolder();

        public MainHandlerHolder() {
            super(0);
        }

        @Override
        public final Handler invoke() {
            return new Handler(Looper.getMainLooper());
        }
    }

    public static final class CallbackExecutorHolder extends Lambda implements Function0 {
        public static final CallbackExecutorHolder INSTANCE = new CallbackExecutorHolder();

        @Override
        public final ExecutorService invoke() {
            return Executors.newCachedThreadPool(runnable -> createThread(runnable));
        }

        public CallbackExecutorHolder() {
            super(0);
        }

        public static final Thread createThread(Runnable runnable) {
            return new Thread(runnable, "schedulerCallBackThread");
        }
    }

    public static final class AccountExecutorHolder extends Lambda implements Function0 {
        public static final AccountExecutorHolder INSTANCE = new AccountExecutorHolder();

        @Override
        public final ExecutorService invoke() {
            return Executors.newSingleThreadExecutor(runnable -> createThread(runnable));
        }

        public AccountExecutorHolder() {
            super(0);
        }

        public static final Thread createThread(Runnable runnable) {
            return new Thread(runnable, "AcAccountSchedulerThread");
        }
    }

    public static final class ThreadPoolHolder extends Lambda implements Function0 {
        public static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();

        public ThreadPoolHolder() {
            super(0);
        }

        @Override
        public final ThreadPoolExecutor invoke() {
            // The queue is unbounded, so once core threads are busy, tasks wait in the queue. The
            // pool never grows past the core size, which makes the 1-second keep-alive for extra
            // threads unused in practice.
            return new ThreadPoolExecutor(access$getCorePoolSize$cp(), access$getMaxPoolSize$cp(), 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
    }

    static {
        // With 4 CPUs, the core size is 5 and the maximum is 9.
        int corePoolSize = CPU_COUNT + 1;
        CORE_POOL_SIZE = corePoolSize;
        MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
    }

    public static final ThreadPoolExecutor access$getThreadPool(ThreadScheduler threadScheduler) {
        return threadScheduler.getThreadPool();
    }

    public static final Handler access$getMainHandler(ThreadScheduler threadScheduler) {
        return threadScheduler.getMainHandler();
    }

    public static final ExecutorService access$getSingleExecutor(ThreadScheduler threadScheduler) {
        return threadScheduler.getSingleExecutor();
    }

    public static final ExecutorService access$getAccountExecutor(ThreadScheduler threadScheduler) {
        return threadScheduler.getAccountExecutor();
    }

    public static final ExecutorService access$getCallbackExecutor(ThreadScheduler threadScheduler) {
        return threadScheduler.getCallbackExecutor();
    }

    public static final int access$getMaxPoolSize$cp() {
        return MAX_POOL_SIZE;
    }

    public static final int access$getCorePoolSize$cp() {
        return CORE_POOL_SIZE;
    }

    /**
     * This is the one shared instance, created when the class initializes.
     */
    public static final ThreadScheduler getInstance() {
        return INSTANCE;
    }
}
