package com.calnotec;

import android.content.Context;
import android.os.BaseBundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;

import app.threading.MetaDataUtils;

public class AcAccountUtils {

  /**
   * 判断账号是否登录
   */
  public static int isAccountLogin(Context context) {
    try {

      String pkg = BinderProvider.getProviderPackage(context);
      // An empty provider package means the installed account app cannot answer this query, so 0
      // is returned.
      if (TextUtils.isEmpty(pkg)) {
        AcLogUtil.e("AcAccountUtils", "ac pkg is old version, not support");
        return 0;
      }
      // 判断账号中心是否支持查询登录状态
      BaseBundle bundle = MetaDataUtils.getMetaData(context, pkg);
      // Missing metadata does not block the read. Only metadata carrying a different flag value
      // returns 0.
      if (bundle != null) {
        String supportSettingsLogin = bundle.getString(AcConstants.METADATA_SETTINGS_LOGIN_STATUS);
        if (!AcConstants.METADATA_SUPPORT_SETTINGS_LOGIN.equals(supportSettingsLogin)) {
          AcLogUtil.e("AcAccountUtils", "isAccountLogin uc version not support");
          return 0;
        }
      }
      // getInt without a default throws when the setting is absent. The catch turns that, and any
      // other failure, into 0.
      return Settings.System.getInt(context.getContentResolver(), "USERCENTER_ACCOUNT_LOGIN");
    } catch (Throwable e) {
      AcLogUtil.e("AcAccountUtils", "get login status error: " + e);
    }
    return 0;
  }
}
