package com.melnoren;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.platform.usercenter.basic.core.mvvm.AppExecutors;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.ObjectUtils;
import com.platform.usercenter.basic.core.mvvm.Resource;

import xd.Handler;

/**
 * 比较复杂的一个流程处理类，用来管理
 * 1先读取本地缓存
 * 2读取网络数据，更新缓存，再读本地缓存
 */
public abstract class NetworkBoundResource<ResultType, RequestType> implements Handler {

    private final AppExecutors result;
    /**
     * This is the mediator returned by asLiveData. Every result state reaches observers through
     * setResultValue on it.
     */
    private final MediatorLiveData<com.platform.usercenter.basic.core.mvvm.Resource<ResultType>> appExecutors;

    public NetworkBoundResource() {
        result = AppExecutors.getInstance();
        appExecutors = new MediatorLiveData<>();
    }

    @MainThread
    @Override
    public void handle() {
        // Observers always see loading with no data first, before any cache value is read.
        setResultValue(com.platform.usercenter.basic.core.mvvm.Resource.<ResultType>loading(null));
        loadData();
    }

    private void loadData() {

        // Dropping the previous result source stops a repeated handle() from leaving an old
        // observer still emitting.
        if (resultSource != null) {
            appExecutors.removeSource(resultSource);
        }

        final LiveData<ResultType> call = createCall();

        appExecutors.addSource(call, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType data) {
                // The source is removed before any re-add, because MediatorLiveData rejects adding
                // the same source again with a different observer. This also means shouldFetch
                // sees only the first cached value.
                appExecutors.removeSource(call);

                if (shouldFetch(data)) {
                    fetchFromNetwork(call);
                } else {
                    resultSource = call;
                    appExecutors.addSource(call, new Observer<ResultType>() {
                        @Override
                        public void onChanged(@Nullable ResultType data) {
                            // When no fetch is needed, the cached data is still delivered as an
                            // error resource with code 2000. This also happens on every later
                            // change of the cache.
                            setResultValue(com.platform.usercenter.basic.core.mvvm.Resource.error(Integer.parseInt("2000"), StatusCodeUtil.matchResultMsg("2000"), data));
                        }
                    });

                }
            }
        });
    }

    private void fetchFromNetwork(final LiveData<ResultType> localSource) {

        final LiveData<CoreResponse<RequestType>> dbSource = loadFromDb(createCacheKey());
        // While the remote request is pending, cached values are shown as loading.
        appExecutors.addSource(localSource, new Observer<ResultType>() {
            @Override
            public void onChanged(ResultType data) {
                setResultValue(com.platform.usercenter.basic.core.mvvm.Resource.loading(data));
            }
        });
        appExecutors.addSource(dbSource, new Observer<CoreResponse<RequestType>>() {
            @Override
            public void onChanged(@Nullable final CoreResponse<RequestType> response) {
                // Both sources are detached on the first response, so localSource can be re-added
                // below with a new observer.
                appExecutors.removeSource(dbSource);
                appExecutors.removeSource(localSource);
                if (null != response.getData()) {
                    // Saving runs on the disk executor. Re-reading and addSource must happen back
                    // on the main thread.
                    result.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            //将数据缓存到本地
                            saveCallResult(processResponse(response));
                            result.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    //将数据缓存到本地后，拿到最新的数据
                                    resultSource = createCall();
                                    appExecutors.addSource(resultSource, new Observer<ResultType>() {
                                        @Override
                                        public void onChanged(@Nullable ResultType resultType) {
                                            setResultValue(com.platform.usercenter.basic.core.mvvm.Resource.success(resultType));
                                        }
                                    });

                                }
                            });
                        }
                    });
                } else {
                    // A response with null data counts as a failure. Cached data, if any, is
                    // returned together with the error.
                    onFetchFailed();
                    resultSource = localSource;
                    appExecutors.addSource(resultSource, new Observer<ResultType>() {
                        @Override
                        public void onChanged(@Nullable ResultType resultType) {
                            // 如果接口异常则把异常信息返回
                            if (null != response.getError()) {
                                // The error object's code and message take precedence over the
                                // response's own code and message.
                                setResultValue(com.platform.usercenter.basic.core.mvvm.Resource.error(response.getError().code, response.getError().message, resultType));
                            } else {
                                setResultValue(com.platform.usercenter.basic.core.mvvm.Resource.error(response.getCode(), response.message, resultType));
                            }
                        }
                    });
                }
            }
        });
    }

    @MainThread
    public RequestType processResponse(CoreResponse<RequestType> response) {
        return response.getData();
    }

    /**
     * Emission is skipped when the new value equals the current one, so a cache change with the
     * same content does not notify observers again.
     */
    @MainThread
    private void setResultValue(com.platform.usercenter.basic.core.mvvm.Resource<ResultType> newValue) {
        // Avoid sending the same result
        if (!ObjectUtils.equals(appExecutors.getValue(), newValue)) {
            appExecutors.setValue(newValue);
        }
    }

    public void onFetchFailed() {
    }

    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return appExecutors;
    }

    @MainThread
    public abstract boolean shouldFetch(@Nullable ResultType data);

    @MainThread
    public abstract LiveData<CoreResponse<RequestType>> loadFromDb(String createCacheKey);

    @MainThread
    public abstract LiveData<ResultType> createCall();

    @MainThread
    public abstract void saveCallResult(RequestType response);

    @MainThread
    public abstract String createCacheKey();


    /**
     * Source currently observed for the result
     */
    private LiveData<ResultType> resultSource;

}
