package com.calnotec;

import android.content.Context;

import zc.PackageInfoSource;
import app.threading.BasicInfoProvider;

public class AcPackageInfoProvider implements PackageInfoSource {

  public final Context context;

  public AcPackageInfoProvider(Context context) {
    this.context = context;
  }

  @Override
  public String instantVerson() {
    return "";
  }

  @Override
  public String extApp() {
    // The format is /versionCode/packageName. For example, version 120 of com.example.app gives
    // /120/com.example.app.
    return "/" + BasicInfoProvider.getVersionCode(context) + "/" + BasicInfoProvider.getPackageName(context);
  }

  @Override
  public String fromPkg(Context context) {
    // The context argument is ignored and the constructor's context is used. fromPkgVersion does
    // the same and also ignores app.
    return BasicInfoProvider.getPackageName(this.context);
  }

  @Override
  public int fromPkgVersion(Context context, String app) {
    return BasicInfoProvider.getVersionCode(this.context);
  }

  @Override
  public String getAcPackage() {
    return AcApkUtils.getAccountPackageName(context);
  }

  @Override
  public int getAcVersion() {
    return AcApkUtils.getAccountPackageVersion(context);
  }

  @Override
  public String getUcPackage() {
    // The UC values resolve to the same account package as the AC values.
    return AcApkUtils.getAccountPackageName(context);
  }

  @Override
  public int getUcVersion() {
    return AcApkUtils.getAccountPackageVersion(context);
  }

  @Override
  public String userDeviceID() {
    return null;
  }

  @Override
  public String pushId() {
    return null;
  }
}
