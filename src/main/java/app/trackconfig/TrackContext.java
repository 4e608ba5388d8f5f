package app.trackconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import trackutil.AppInfoUtils;
import trackutil.LogUtils;

/**
 * A given AppInfo has its empty fields filled in place, so the caller's object changes. Without
 * one, the info is read from PackageManager, falling back to the shared EMPTY when lookup fails,
 * and getAppInfo retries that lookup on every call. getOrCreate keeps one instance per key and
 * ignores context and appInfo once that key exists.
 */
public class TrackContext {public final String appKey;public final Context context;public AppInfo appInfo;public TrackContext(String appKey,Context context,AppInfo appInfo){this.appKey=appKey;this.context=context;if(appInfo!=null){this.appInfo=fillMissingInfo(context,appInfo);}else{this.appInfo=createDefaultAppInfo(context);}}public final AppInfo createDefaultAppInfo(Context context){PackageManager packageManager=context.getPackageManager();PackageInfo packageInfo=null;try{packageInfo=packageManager.getPackageInfo(context.getPackageName(),0);}catch(PackageManager.NameNotFoundException e){LogUtils.log("OTrackContext",() -> "createDefaultConfig PackageManager.NameNotFoundException.");}if(packageInfo==null){return AppInfo.EMPTY;}else{return new AppInfo.Builder().setPackageName(packageInfo.packageName).setVersionName(packageInfo.versionName).setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString()).build();}}public final AppInfo fillMissingInfo(Context context,AppInfo appInfo){if(TextUtils.isEmpty(appInfo.getPackageName())){appInfo.setPackageName(AppInfoUtils.getPackageName(context));}if(TextUtils.isEmpty(appInfo.getVersionName())){appInfo.setVersionName(AppInfoUtils.getVersionName(context));}if(TextUtils.isEmpty(appInfo.getAppName())){appInfo.setAppName(AppInfoUtils.getAppName(context));}return appInfo;}public AppInfo getAppInfo(){if(AppInfo.EMPTY.equals(appInfo)){appInfo=createDefaultAppInfo(context);}return appInfo;}public static Map<String,TrackContext> instances=new HashMap<>();public static synchronized TrackContext getOrCreate(String key,Context context,AppInfo appInfo){TrackContext trackContext=get(key);if(trackContext==null){trackContext=new TrackContext(key,context,appInfo);instances.put(key,trackContext);}return trackContext;}public static synchronized TrackContext get(String key){return instances.get(key);}}
