package com.melnoren;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.AccountService;
import com.heytap.usercenter.accountsdk.http.UCProviderRepository;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.NetworkBoundFetcher;
import com.platform.usercenter.basic.core.mvvm.RequestHelper;

import oe.LogUtil;

/**
 * 用户信息数据源仓库
 *接口成功,修改缓存
 */
public class UserInfoRepository {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserInfoRepository instance;

    private final LocalUserInfoDataSource localDataSource;

    private final AuthCallback remoteDataSource;

    private final RequestHelper requestHelper;


    /**
     * 获取实例对象
     */
    public static UserInfoRepository getInstance() {
        if (instance == null) {
            final LocalUserInfoDataSource localUserInfoDataSource = new LocalUserInfoDataSource();
            final AuthCallback remoteUserInfoDataSource = new AuthCallback(UCProviderRepository.provideAccountService(AccountService.class));
            instance = new UserInfoRepository(localUserInfoDataSource, remoteUserInfoDataSource);
        }
        return instance;
    }

    private UserInfoRepository(LocalUserInfoDataSource localUserInfoDataSource, AuthCallback remoteUserInfoDataSource) {
        this.localDataSource = localUserInfoDataSource;
        this.remoteDataSource = remoteUserInfoDataSource;
        this.requestHelper = new RequestHelper();
    }

    /**
     * Resolves user info for the account by reading the local cache first, then the remote service
     * when shouldFetch asks for it. foreground only changes the refresh rules.
     */
    public LiveData getUserInfo(final boolean foreground, final IpcAccountEntity entity) {
        final LiveData data = new NetworkBoundFetcher(new NetworkBoundResource<BasicUserInfo, BasicUserInfo>() {

          @Override
          public void saveCallResult(BasicUserInfo item) {
            localDataSource.saveLocalUserInfo(entity, item);
          }

          @Override
          public String createCacheKey() {
            // The remote lookup is keyed by the auth token, while the local cache is keyed by
            // ssoid or accountName.
            return entity.authToken;
          }

          @Override
          public LiveData<CoreResponse<BasicUserInfo>> loadFromDb(String s) {
              // This is where the remote request is made. NetworkBoundResource calls it only after
              // shouldFetch returns true.
              return remoteDataSource.getRemoteData(s);
          }

          @Override
          public boolean shouldFetch(@Nullable BasicUserInfo basicUserInfo) {
            Log.i("userCenterIpc","UserInfoRepositoryshouldFetch start foreground = "+foreground);
            LogUtil.logInfoWithTag("userCenterIpc", "UserInfoRepositoryshouldFetch start foreground = " + foreground);
            // 如果没有缓存，那么需要去取数据
            if (basicUserInfo == null) {
                Log.i("userCenterIpc","UserInfoRepositoryshouldFetch end basicUserinfo == null ");
              LogUtil.logInfoWithTag("userCenterIpc", "UserInfoRepositoryshouldFetch end basicUserinfo == null ");
              return true;
            }
            // Background callers refresh here only when both ssoids are set and differ. An empty
            // ssoid on either side skips this rule.
            if(!foreground && !android.text.TextUtils.isEmpty(basicUserInfo.ssoid) && !android.text.TextUtils.isEmpty(entity.ssoid) && !android.text.TextUtils.equals(basicUserInfo.ssoid, entity.ssoid)){
              //如果ssoid不同切不是前台进程，则刷新缓存
              return true;
            }
            // Fields are compared crosswise: cached userName with entity.accountName, and cached
            // accountName with entity.showUserName.
            boolean fieldEqual = android.text.TextUtils.equals(basicUserInfo.userName, entity.accountName)
                    && android.text.TextUtils.equals(basicUserInfo.accountName, entity.showUserName) && android.text.TextUtils.equals(basicUserInfo.avatarUrl, entity.avatar);
            // 如果缓存的数据和当前账号的数据不一致，需要去取数据
            if(!fieldEqual){
              boolean userNameEquals = android.text.TextUtils.equals(basicUserInfo.userName, entity.accountName);
              boolean accountNameEquals = android.text.TextUtils.equals(basicUserInfo.accountName, entity.showUserName);
              boolean avatarUrlEquals = android.text.TextUtils.equals(basicUserInfo.avatarUrl, entity.avatar);

              Log.i("userCenterIpc","UserInfoRepositoryshouldFetch end fieldEqual not equal userNameEquals = " + userNameEquals +
                      ", accountNameEquals = " + accountNameEquals +
                      ", avatarUrlEquals = " + avatarUrlEquals);
              LogUtil.logInfoWithTag("userCenterIpc", "UserInfoRepositoryshouldFetch end fieldEqual not equal userNameEquals = " + userNameEquals +
                      ", accountNameEquals = " + accountNameEquals +
                      ", avatarUrlEquals = " + avatarUrlEquals);
              return true;
            }
            // 只有在前台而且切缓存的失效时间小于当前的时间，才需要去重取
              boolean result = foreground && basicUserInfo.validTime < System.currentTimeMillis();
              // Expiry alone never triggers a background refetch. With matching fields, a
              // background caller always gets the cached copy.
              Log.i("userCenterIpc","UserInfoRepositoryshouldFetch end fetch = " + result);
              LogUtil.logInfoWithTag("userCenterIpc", "UserInfoRepositoryshouldFetch end fetch = " + result);
              return result;
          }

          @Override
          public LiveData<BasicUserInfo> createCall() {
              return localDataSource.getLocalUserInfo(entity);
          }
      }).asLiveData();

      // The fetcher's LiveData is wrapped under the name queryUserInfo before being returned.
      return requestHelper.request("queryUserInfo", data);
    }
}
