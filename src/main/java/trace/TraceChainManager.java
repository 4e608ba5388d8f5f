package trace;

import android.content.Context;

import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.trace.Chain;
import com.platform.usercenter.common.net.AcNetworkBase;
import com.platform.usercenter.common.util.AcLogUtil;

import api.ChainApi;

import app.threading.SignUtil;
import app.threading.ThreadScheduler;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.random.RandomKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import storage.TraceStore;

import retrofit2.Call;

public final class TraceChainManager  {
    private static final String TAG = "AcChainManager";
    /**
     * -1 means not yet read from storage; shouldUpload loads the stored value on first use.
     */
    public static long lastUploadTime = -1;
    public static long lastUploadFailTime = -1;
    /**
     * Failures since lastUploadFailTime; more than 5 blocks uploads until that 24-hour window
     * ends.
     */
    public static long uploadFailCount = 0;
    /**
     * May stay null; every storage access is then skipped and all state lives only in memory.
     */
    public static TraceStore traceStorage;

    public static final TraceChainManager INSTANCE;
    public static final Lazy chainList$delegate;
    public static final Lazy chainMap$delegate;

    static {
        TraceChainManager tcm = new TraceChainManager();
        INSTANCE = tcm;
        chainList$delegate = LazyKt.lazy(ChainListInitializer.INSTANCE);
        chainMap$delegate = LazyKt.lazy(ChainMapInitializer.INSTANCE);
        lastUploadTime = -1;
        lastUploadFailTime = -1;
    }

    public static final TraceStore getTraceStorage() {
        return traceStorage;
    }

    public static final void addTrace(String uid,
                                      Context context,
                                      Map map,
                                      long startTime,
                                      long endTime,
                                      String methodId,
                                      String beanId,
                                      String fiveEngine,
                                      String sixEngine,
                                      Boolean success) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(map, "map");
        Intrinsics.checkNotNullParameter(methodId, "methodId");
        // A null uid, an unknown id or an already ended chain drops the trace silently.
        Chain chain = findChain(uid);
        if (chain != null) {
            chain.add(context, map, startTime, endTime, methodId, beanId, fiveEngine, sixEngine, success);
        }
    }

    // Default-argument bridge: bit 9 of the mask leaves success as null.
    public static void addTrace$default(String uid,
                                        Context context,
                                        Map map,
                                        long startTime,
                                        long endTime,
                                        String methodId,
                                        String beanId,
                                        String fiveEngine,
                                        String sixEngine,
                                        Boolean success,
                                        int mask,
                                        Object marker) {
        addTrace(uid, context, map, startTime, endTime, methodId, beanId, fiveEngine, sixEngine,
                (mask & 0x200) != 0 ? null : success);
    }

    public static final void checkUpload(Context context, AcNetworkBase networkManager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(networkManager, "networkManager");
        ThreadScheduler.backgroundExecutor.execute(() -> {
            TraceChainManager manager = INSTANCE;
            manager.loadCachedChains();
            if (manager.shouldUpload(context, false)) {
                AcLogUtil.i(TAG, "checkUpload -> upload");
                manager.uploadChains(networkManager, context, NoOpCallback.INSTANCE);
            }
        });
    }

    public static final void endChain(Context context,
                                      AcNetworkBase networkManager,
                                      String traceId,
                                      boolean forceUpload) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(networkManager, "networkManager");
        Intrinsics.checkNotNullParameter(traceId, "traceId");
        TraceChainManager manager = INSTANCE;
        // Removed before uploading, so later addTrace or findChain calls for this id find nothing.
        Chain chain = (Chain) manager.getChainMap().remove(traceId);
        if (chain != null) {
            manager.uploadChainAsync(context, networkManager, chain, forceUpload);
        }
    }

    public static final Chain getOrCreateChain(String traceId, String businessId, String logParentId) {
        Intrinsics.checkNotNullParameter(traceId, "traceId");
        Intrinsics.checkNotNullParameter(businessId, "businessId");
        Intrinsics.checkNotNullParameter(logParentId, "logParentId");
        TraceChainManager manager = INSTANCE;
        Chain chain = (Chain) manager.getChainMap().get(traceId);
        if (chain == null) {
            chain = new Chain(traceId, businessId, logParentId);
            manager.getChainMap().put(traceId, chain);
        }
        return chain;
    }

    // Default-argument bridge: bit 2 of the mask uses "0" as the parent id.
    public static Chain getOrCreateChain$default(String traceId,
                                                 String businessId,
                                                 String logParentId,
                                                 int mask,
                                                 Object marker) {
        return getOrCreateChain(traceId, businessId, (mask & 4) != 0 ? "0" : logParentId);
    }

    public static final Chain findChain(String traceId) {
        return traceId != null ? (Chain) INSTANCE.getChainMap().get(traceId) : null;
    }

    public final void uploadChainAsync(Context context,
                                       AcNetworkBase networkManager,
                                       Chain chain,
                                       boolean forceUpload) {
        ThreadScheduler.backgroundExecutor.execute(() -> {
            final class SaveChainCallback extends Lambda implements Function0 {
                SaveChainCallback() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    invokeSave();
                    return Unit.INSTANCE;
                }

                public final void invokeSave() {
                    TraceStore storage = TraceChainManager.getTraceStorage();
                    if (storage != null) {
                        storage.saveTraceChain(chain);
                    }
                }
            }

            TraceChainManager manager = INSTANCE;
            // Cached chains are loaded first so the new chain lands after them instead of hiding
            // them behind a non-empty list.
            manager.loadCachedChains();
            AcLogUtil.s(TAG, Intrinsics.stringPlus("add chain ", chain));
            manager.getChainList().add(chain);
            // Trimming runs before the upload check, so at most 30 chains are ever sent.
            manager.trimChainList();
            AcLogUtil.i(TAG, "add chain, size: " + manager.getChainList().size() + ", forceUpload: " + forceUpload);
            // On failure the callback stores only this chain; chains read from storage are still
            // stored there.
            if (manager.shouldUpload(context, forceUpload)) {
                manager.uploadChains(networkManager, context, new SaveChainCallback());
            } else {
                TraceStore storage = traceStorage;
                if (storage != null) {
                    storage.saveTraceChain(chain);
                }
            }
        });
    }

    /**
     * Uploads when forced, when more than 10 chains are pending or 12 hours after the last upload;
     * stops after more than 5 failures within a day.
     */
    public final boolean shouldUpload(Context context, boolean forceUpload) {
        long currentTimeMillis = System.currentTimeMillis();
        TraceStore traceStore;
        // Reloaded whenever the fail time is -1, including right after a window reset below.
        if (lastUploadFailTime == -1) {
            TraceStore storage = traceStorage;
            if (storage != null) {
                lastUploadFailTime = storage.getTraceConfig("SP_KEY_UPLOAD_FAIL_TIME", -1L);
            }
            traceStore = traceStorage;
            if (traceStore != null) {
                uploadFailCount = traceStore.getTraceConfig("SP_KEY_UPLOAD_FAIL_COUNT", 0L);
            }

        }
        // 86400000 ms is 24 hours, counted from the first failure because later failures keep that
        // time.
        if (lastUploadFailTime > 0 && currentTimeMillis - lastUploadFailTime >= 86400000L) {
            TraceStore storage = traceStorage;
            if (storage != null) {
                storage.removeTraceConfig("SP_KEY_UPLOAD_FAIL_TIME");
            }
            traceStore = traceStorage;
            if (traceStore != null) {
                traceStore.removeTraceConfig("SP_KEY_UPLOAD_FAIL_COUNT");
            }

            lastUploadFailTime = -1;
            uploadFailCount = 0;
        }
        // Checked before the force flag, so even forced uploads stop once the sixth failure is
        // counted.
        if (uploadFailCount > 5) {
            AcLogUtil.e(TAG, "failed counts bigger than MAX_FAIL_COUNT_ONE_DAY");
            return false;
        }
        // More than 10 means 11 or more pending chains trigger an upload.
        if (forceUpload || getChainList().size() > 10) {
            return true;
        }
        if (lastUploadTime == -1) {
            traceStore = traceStorage;
            if (traceStore != null) {
                lastUploadTime = traceStore.getTraceConfig("SP_KEY_UPLOAD_TIME", -1L);
            }
            // With no recorded upload, now is stored, so the first timed upload comes 12 hours
            // (43200000 ms) later.
            if (lastUploadTime == -1) {
                lastUploadTime = System.currentTimeMillis();
                TraceStore storage = traceStorage;
                if (storage != null) {
                    storage.saveTraceConfig("SP_KEY_UPLOAD_TIME", lastUploadTime);
                }
            }
        }
        return currentTimeMillis - lastUploadTime > 43200000L;
    }
    public final List getChainList() {
        return (List)chainList$delegate.getValue();
    }

    public final Map getChainMap() {
        return (Map)chainMap$delegate.getValue();
    }

    public final void loadCachedChains() {
        List list;
        // Storage is read only while the list is empty; afterwards the in-memory list is used as
        // it stands.
        if (getChainList().isEmpty()) {
            TraceStore storage = traceStorage;
            if (storage == null) {
                list = null;
            } else {
                list = storage.getTraceChainAll();
            }

            if (list == null) {
                return;
            }

            if (list.size() > 1) {
                CollectionsKt.sortWith(list, new ChainTimestampComparator());
            }
            getChainList().addAll(list);
            AcLogUtil.i(TAG, Intrinsics.stringPlus("read all cache in sp, size ", getChainList().size()));
        }
    }

    public final void setTraceStorage(TraceStore traceStorage) {
        Intrinsics.checkNotNullParameter(traceStorage, "traceStorage");
        TraceChainManager.traceStorage = traceStorage;
    }

    public final void trimChainList() {
        // Drops from the front; with 33 chains the loop runs for indexes 1 to 3, leaving the last
        // 30 and deleting the stored copies of the removed ones.
        if (getChainList().size() > 30) {
            AcLogUtil.i(TAG, "trimSize from " + getChainList().size() + " to " + 30);
            int index = 1;
            for (int last = getChainList().size() - 30; index <= last; ++index) {
                Chain remove = (Chain)getChainList().remove(0);
                TraceStore storage = traceStorage;
                if (storage != null) {
                    storage.removeTraceChain(remove.getTraceId());
                }
            }
        }
    }

    public final void uploadChains(AcNetworkBase networkManager, Context context, Function0 saveChainBlock) {
        // An empty list returns without invoking saveChainBlock.
        if (getChainList().isEmpty()) {
            AcLogUtil.e(TAG, "uploadChains failed, chainStrList is empty");
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int offset = RandomKt.Random(currentTimeMillis).nextInt();
        String packageName = context.getPackageName();
        // Signed text is "v1.0,<package>,<millis>", and the same millis value is sent as the
        // request timestamp.
        String sign = SignUtil.sign("v1.0," + packageName + "," + currentTimeMillis);
        ChainApi retrofitApi = networkManager.getRetrofitApi(null, ChainApi.class);
        ArrayList<String> chainStrList = new ArrayList<>();
        for (Chain chain : (List<Chain>) getChainList()) {
            chainStrList.add(chain.toString());
        }

        Call<CoreResponse<Object>> apiCallUploadChainOpen;
        if (networkManager.isOpen()) {
            Intrinsics.checkNotNullExpressionValue(packageName, "pkg");
            Intrinsics.checkNotNullExpressionValue(sign, "sign");
            apiCallUploadChainOpen = retrofitApi.uploadChainOpen(currentTimeMillis, offset, packageName, sign, chainStrList);
        } else {
            Intrinsics.checkNotNullExpressionValue(packageName, "pkg");
            Intrinsics.checkNotNullExpressionValue(sign, "sign");
            apiCallUploadChainOpen = retrofitApi.uploadChain(currentTimeMillis, offset, packageName, sign, chainStrList);
        }

        AcLogUtil.i(TAG, Intrinsics.stringPlus("uploadChains at ", currentTimeMillis));
        // Blocks until the response arrives; both callers run this on the background executor.
        AcApiResponse apiResp = networkManager.retrofitCallSync(apiCallUploadChainOpen, null);
        if (apiResp.isSuccess()) {
            AcLogUtil.i(TAG, "uploadChains success");
            lastUploadTime = System.currentTimeMillis();
            TraceStore storage = traceStorage;
            if (storage != null) {
                storage.saveTraceConfig("SP_KEY_UPLOAD_TIME", lastUploadTime);
            }
            // Only a successful upload clears memory and storage; uploadFailCount is left
            // unchanged here.
            getChainList().clear();
            TraceStore traceStore = traceStorage;
            if (traceStore != null) {
                traceStore.clearTraceChain();
            }

        } else {
            AcLogUtil.e(TAG, "uploadChains error: code " + apiResp.getCode() + ", msg " + apiResp.getMsg());
            ++uploadFailCount;
            TraceStore storage = traceStorage;
            if (storage != null) {
                storage.saveTraceConfig("SP_KEY_UPLOAD_FAIL_COUNT", uploadFailCount);
            }
            // The fail time is set only on the first failure, so the 24-hour window starts there.
            if (lastUploadFailTime == -1) {
                lastUploadFailTime = System.currentTimeMillis();
                TraceStore traceStore = traceStorage;
                if (traceStore != null) {
                    traceStore.saveTraceConfig("SP_KEY_UPLOAD_FAIL_TIME", lastUploadFailTime);
                }
            }
            AcLogUtil.e(TAG, "uploadChains error, curFailCount " + uploadFailCount + ", preFailTime " + lastUploadFailTime);
            // Runs after the fail count and time are saved.
            saveChainBlock.invoke();
        }
    }

}
