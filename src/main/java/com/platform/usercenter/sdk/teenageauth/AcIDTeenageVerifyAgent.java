package com.platform.usercenter.sdk.teenageauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Messenger;

import androidx.annotation.Keep;

import com.calnotec.BinderProvider;
import com.calnotec.TeenageApkUtils;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.ResultCode;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData;

import fe.AuthApi;

import java.util.List;

@Keep
public class AcIDTeenageVerifyAgent implements AuthApi {
    private static final String TAG = "AcTeenageVerifyAgent";

    public int getVersionCode() {
        return 10101;
    }

    @Override
    public String getVersionName() {
        return "1.1.1";
    }

    @Override
    public void startTeenageVerifyForResult(Context context, String app, String scene, AcCallback<AcApiResponse<AcTeenagerVerifyResult>> teenageCallback) throws PackageManager.NameNotFoundException {
        AcLogUtil.i(TAG, "startOperateVerify");
        Context applicationContext = context.getApplicationContext();
        String packageName = BinderProvider.getProviderPackage(applicationContext);
        String actionStr = AcConstants.getTeenageActionStr();
        Intent intent = new Intent(actionStr);
        intent.setPackage(packageName);
        AcLogUtil.i(TAG, "startTeenageVerifyForResult apk");
        TeenageApkUtils apkUtils = TeenageApkUtils.INSTANCE;
        // Check whether the account app can handle the teenage verify action
        PackageManager packageManager = applicationContext.getApplicationContext().getPackageManager();
        List<ResolveInfo> list;
        if (packageManager == null) {
            list = null;
        } else {
            list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        Integer count;
        if (list == null) {
            count = null;
        } else {
            count = list.size();
        }
        // A missing PackageManager or a null query result ends in NullPointerException here, not
        // in the unsupported-version callback.
        if (count == null) {
            throw new NullPointerException();
        }
        // Needs both an activity that resolves the action and an installed provider package;
        // otherwise the caller gets TEENATE_APP_VERSION_NOT_SUPPORT with a null result.
        if (count > 0 && TeenageApkUtils.isPackageInstalled(applicationContext, packageName)) {
            // Stored in a static field before launch so the handler behind the Messenger can
            // deliver the reply; a second call replaces the earlier callback.
            TeenageApkUtils.teenageCallback = teenageCallback;
            Messenger messenger = new Messenger(TeenageApkUtils.handler);
            intent.putExtra(AcConstants.KEY_MESSENGER, messenger);
            intent.putExtra(AcConstants.KEY_SCENE_PARAM, scene);
            intent.putExtra(AcConstants.KEY_PACKAGE_PARAM, app);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                AcLogUtil.e("ApkInfoUtil", "startAccountApkForTeenage", e);
                // A failed launch is reported once through the callback, with the exception
                // message and an empty result.
                AcInnerVerifyResultData data = new AcInnerVerifyResultData(AcConstants.TEENAGE_VERIFY_RESULT_CODE_FAILED,
                        e.getMessage(), null, 4, null);
                teenageCallback.call(new AcApiResponse<>(ResultCode.TEENATE_VERIFY_RESULT_CODE_FAILED.getCode(),
                        data.getMsg(), new AcTeenagerVerifyResult("")));
            }
        } else {
            teenageCallback.call(new AcApiResponse<>(ResultCode.TEENATE_APP_VERSION_NOT_SUPPORT.getCode(), ResultCode.TEENATE_APP_VERSION_NOT_SUPPORT.getMsg(), null));
            AcLogUtil.e(TAG, "not supprot teenage verify");
        }
    }
}
