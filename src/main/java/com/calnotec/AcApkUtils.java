package com.calnotec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;

import androidx.annotation.Nullable;

import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;

import he.PackageUtils;

/**
 * @description: APK相关工具类
 */
public final class AcApkUtils {

  public static final AcApkUtils INSTANCE = new AcApkUtils();

  /**
   * This value is shared across calls once set. An empty string is cached too, so a failed lookup
   * is not retried.
   */
  @Nullable
  public static String cachedPackageName;

  /**
   * 判断应用是否已安装
   */
  public final boolean isPackageInstalled(Context context, String packageName) {
    try {
      PackageManager packageManager = context.getPackageManager();
      // Any failure, including an unknown package, is reported as not installed.
      packageManager.getPackageInfo(packageName, 1);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static final String getAccountPackageName(Context context) {
    // 缓存账号中心包名信息
    String packageName = cachedPackageName;
    if (packageName == null) {
      context = context.getApplicationContext();
      String pkg = BinderProvider.getProviderPackage(context);
      if (pkg != null) {
        packageName = pkg;
        cachedPackageName = packageName;
      } else {
        // 通过 provider 查找账号中心包名，找不到再按已安装的包依次判断
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo providerInfo;
        // The ComponentInfoFlags overload exists only from API 33. Older releases need the int
        // flags form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          providerInfo = packageManager.resolveContentProvider("com.usercenter.authorities.provider.open",
              PackageManager.ComponentInfoFlags.of(0L));
        } else {
          providerInfo = packageManager.resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        }
        // The fallback order sets the preference. The provider's owner comes first, then the
        // listed packages from top to bottom, and the first installed one wins.
        String providerPackage = providerInfo == null ? null : providerInfo.packageName;
        if (providerPackage != null) {
          packageName = providerPackage;
        } else if (PackageUtils.isInstalled(context, AcConstants.getPackageNameNewUserCenterXor8())) {
          packageName = AcConstants.getPackageNameNewUserCenterXor8();
        } else if (PackageUtils.isInstalled(context, AcConstants.getHTPackageName())) {
          packageName = AcConstants.getHTPackageName();
        } else if (PackageUtils.isInstalled(context, AcConstants.getGreenPackageName())) {
          packageName = AcConstants.getGreenPackageName();
        } else if (PackageUtils.isInstalled(context, AcConstants.PACKAGE_NAME_OPUSERCENTER)) {
          packageName = AcConstants.PACKAGE_NAME_OPUSERCENTER;
        } else if (PackageUtils.isInstalled(context, AcConstants.PACKAGE_NAME_OPS_ACCOUNT)) {
          packageName = AcConstants.PACKAGE_NAME_OPS_ACCOUNT;
        } else if (PackageUtils.isInstalled(context, AcConstants.getPackageNameNewAccountUserCenterXor8())) {
          packageName = AcConstants.getPackageNameNewAccountUserCenterXor8();
        } else {
          packageName = "";
        }
        cachedPackageName = packageName;
      }
    }
    return packageName;
  }

  /**
   * 获取账号中心app VersionCode
   *
   * @param context
   */
  public static final int getAccountPackageVersion(Context context) {
    String pkg = getAccountPackageName(context);
    PackageManager manager = context.getPackageManager();
    int version = 0;
    try {
      // An empty or uninstalled package name throws here, so the version is 0 whenever no account
      // app was found.
      PackageInfo info = manager.getPackageInfo(pkg, 0);
      version = info.versionCode;
    } catch (Exception e) {
      AcLogUtil.e("AcApkUtils", "getAccountPkgVersion failed! exception: " + e);
    }
    return version;
  }

}
