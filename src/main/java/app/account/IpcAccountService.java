package app.account;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

/**
 * ClassName: IpcAccountService
 */
public interface IpcAccountService {

    /**
     * 根据包名获取登录账号信息
     *
     * @param pkg 包名
     * @return 账号信息
     */
    IpcAccountEntity ipcEntity(String pkg);
    /**
     * 清除缓存数据
     */
    void clearCache();
    /**
     * 判断是否登录
     *
     * @param pkg 包名
     * @return true - 已经登录，否则未登录
     */
    boolean isLogin(String pkg);

}
