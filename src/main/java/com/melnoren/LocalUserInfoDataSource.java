package com.melnoren;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.ComputedLiveData;

import md.NetConfig;
import oe.LogUtil;

/**
 * 本地用户信息数据源
 */
class LocalUserInfoDataSource {

    /**
     * 获取本地用户信息
     */
    public LiveData<BasicUserInfo> getLocalUserInfo(final IpcAccountEntity accountEntity) {
        // Reads the cached user info for the account. The value is null when the entity is null or
        // has neither ssoid nor accountName.
        return new ComputedLiveData<BasicUserInfo>() {
            @Override
            public BasicUserInfo compute() {
                if (accountEntity == null) {
                    return null;
                }
                // ssoid overrides accountName when both are set. saveLocalUserInfo picks the key
                // the same way, so the two must stay in step or reads will miss saved entries.
                String cacheKey = null;
                if (!TextUtils.isEmpty(accountEntity.accountName)) {
                    cacheKey = accountEntity.accountName;
                }
                if (!TextUtils.isEmpty(accountEntity.ssoid)) {
                    cacheKey = accountEntity.ssoid;
                }
                if (TextUtils.isEmpty(cacheKey)) {
                    LogUtil.logInfo("LocalUserInfoDataSourcecacheKey is null");
                    return null;
                }
                return AccountPrefUtils.getUserInfo(NetConfig.context, cacheKey);
            }
        }.getLiveData();
    }

    /**
     * 保存本地用户信息
     */
    public void saveLocalUserInfo(final IpcAccountEntity entity, final BasicUserInfo basicUserInfo) {
        if (basicUserInfo == null) {
            return;
        }
        String cacheKey = null;
        if (!TextUtils.isEmpty(entity.accountName)) {
            cacheKey = entity.accountName;
        }
        if (!TextUtils.isEmpty(entity.ssoid)) {
            cacheKey = entity.ssoid;
        }
        if (TextUtils.isEmpty(cacheKey)) {
            LogUtil.logInfo("LocalUserInfoDataSourcecacheKey is null");
            return;
        }
        LogUtil.logInfo("LocalUserInfoDataSourcesave data success");
        // The entry expires ten minutes after saving. For example, saving at 1,000,000 ms gives
        // validTime 1,600,000 ms, which shouldFetch compares with the current time.
        basicUserInfo.validTime = System.currentTimeMillis() + 10 * 60 * 1000;
        AccountPrefUtils.saveUserInfo(NetConfig.context, cacheKey, basicUserInfo);
    }

    public LocalUserInfoDataSource() {
    }
}
