package app.account;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

import config.NetConfig;

/**
 * ClassName: IpcAccountManager
 * 获取IPC通信信息的切面
 */
public class IpcAccountManager implements IpcAccountService {
    public int userCenterVersion;
    /**
     * -1 marks "no cached entity". The field is volatile so a fetch on one thread is visible to
     * readers on others.
     */
    public volatile long cacheTime = -1L;
    private static final String TAG = "userCenterIpc";
    public volatile IpcAccountEntity cachedEntity;
    /**
     * 3 * 60 * 1000 = 180000 ms, so a cached entity is reused for three minutes.
     */
    private static final int IPC_ACCOUNT_MAX_CACHE = 3 * 60 * 1000;

    public static IpcAccountManager instance;

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static synchronized IpcAccountService getInstance() {
        // Synchronized so concurrent first calls create only one manager.
        if (null == instance) {
            instance = new IpcAccountManager();
        }
        return instance;
    }

    @Override
    public IpcAccountEntity ipcEntity(String pkg) {
        return loadEntity(pkg);
    }
    @Override
    public boolean isLogin(String pkg) {
        // 防止出现版本号为 0 的情况
        if (0 == userCenterVersion) {
            // 0 means the version has not been read yet. clearCache() also resets it to 0, so it
            // is read again after every clear.
            userCenterVersion = AccountHelper.getUserCenterVersionCode(NetConfig.applicationContext);
        }
        // 复用老版本获取是否登录方法
        if (userCenterVersion < 300) {
            return new AccountAgentBefore300().isLogin(pkg);
        }
        IpcAccountEntity entity = loadEntity(pkg);
        // The account counts as logged in only when both accountName and authToken are non-empty.
        return null != entity && !TextUtils.isEmpty(entity.accountName) && !TextUtils.isEmpty(entity.authToken);
    }


    /**
     * Fetches again when the version is below 300, nothing is cached, no timestamp is set, or the
     * cache is older than 180000 ms. A version of 0 counts as below 300, so the first call always
     * fetches. An entity cached at t is still reused at t+180000 and replaced at t+180001.
     */
    public final IpcAccountEntity loadEntity(String pkg) {
        IpcAccountEntity entity;
        boolean isNeedInitData =
                // 版本小于 300 则强制拉取
                userCenterVersion < 300
                        || null == cachedEntity
                        || cacheTime == -1L
                        // 缓存过期
                        || System.currentTimeMillis() - cacheTime > IpcAccountManager.IPC_ACCOUNT_MAX_CACHE;
        if (isNeedInitData) {
            Log.i(IpcAccountManager.TAG, "get ipc remote data");
            // 清除无效缓存
            clearCache();
            // 获取远端数据
            entity = createAgent().ipcEntity(pkg);
            // A null result is not cached, so the next call tries the remote side again.
            if (null != entity) {
                this.cacheTime = System.currentTimeMillis();
                this.cachedEntity = entity;
            }
        } else {
            // 复用为老缓存数据
            Log.i(IpcAccountManager.TAG, "ipc data cache");
            entity = this.cachedEntity;
        }
        return entity;
    }

    /**
     * The new-account and OPS package checks come first and win regardless of version. Thresholds
     * are tested from highest to lowest, so a version gets the newest agent whose minimum it
     * meets: 80500 gets V80100 and 575 gets V574. Testing them in ascending order would send every
     * version to an older agent.
     */
    public final IpcAccountService createAgent() {
        // 1. 新账号包或 OPS 账号包使用统一适配
        if (AccountHelper.isNewAccountPackage(NetConfig.applicationContext)
                || AccountHelper.isOPSAccountPackage(NetConfig.applicationContext)) {
            return new AccountAgentAdapter();
        }
        // 2. 初始化 uc 版本编号
        if (0 == userCenterVersion) {
            userCenterVersion = AccountHelper.getUserCenterVersionCode(NetConfig.applicationContext);
        }
        Log.i(IpcAccountManager.TAG, "uc version is " + userCenterVersion);
        // 3. 根据 uc 版本返回对应的适配方案
        if (userCenterVersion >= 81400) {
            return new AccountAgentV81400Adapter();
        }
        if (userCenterVersion >= 80100) {
            return new AccountAgentV80100();
        }
        if (userCenterVersion >= 70300) {
            return new AccountAgentV70300Adapter();
        }
        if (userCenterVersion >= 574) {
            return new AccountAgentV574();
        }
        if (userCenterVersion >= 420) {
            return new AccountAgentV420();
        }
        if (userCenterVersion >= 331) {
            return new AccountAgentV331();
        }
        if (userCenterVersion >= 320) {
            return new AccountAgentV320();
        }
        if (userCenterVersion >= 300) {
            return new AccountAgentV300();
        }
        // 4. 其余版本返回老方案
        return new AccountAgentBefore300();
    }

    @Override
    public void clearCache() {
        this.userCenterVersion = 0;
        this.cacheTime = -1L;
        this.cachedEntity = null;
        Log.i(IpcAccountManager.TAG, "clean cache success");
    }

}
