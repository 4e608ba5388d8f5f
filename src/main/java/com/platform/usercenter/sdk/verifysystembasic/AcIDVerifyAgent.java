package com.platform.usercenter.sdk.verifysystembasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Messenger;

import androidx.annotation.Keep;

import com.calnotec.AcApkUtils;
import com.calnotec.VerifyApkUtils;
import com.platform.usercenter.account.ams.ipc.ResultCode;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.AcAppInfo;
import com.platform.usercenter.sdk.verifysystembasic.data.AcInnerVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

import verify.SysVerifier;

import he.AppVersionHelper;

import java.util.List;

@Keep
public class AcIDVerifyAgent implements SysVerifier {
    private static final String TAG = "AcVerifyAgent";

    public int getVersionCode() {
        return 10101;
    }

    @Override
    public String getVersionName() {
        return "1.1.1";
    }

    @Override
    public void startVerifyForResult(Activity activity, VerifyParam param, VerifySysCallBack callBack) throws PackageManager.NameNotFoundException {
        AcLogUtil.i(TAG, "startOperateVerify");
        Context applicationContext = activity.getApplicationContext();
        String packageName = AcApkUtils.getAccountPackageName(applicationContext);
        String actionStr = AcConstants.getVerifyActionStr();
        Intent intent = new Intent(actionStr);
        intent.setPackage(packageName);
        AcLogUtil.i(TAG, "startVerifyForResult apk");
        VerifyApkUtils apkUtils = VerifyApkUtils.INSTANCE;
        // Check whether the account app can handle the verify action
        PackageManager packageManager = applicationContext.getApplicationContext().getPackageManager();
        Integer count = null;
        List<ResolveInfo> list;
        if (packageManager == null) {
            list = null;
        } else {
            list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        if (list != null) {
            count = list.size();
        }
        // As in the teenage flow, a null PackageManager or query result throws instead of
        // reporting the unsupported code.
        if (count == null) {
            throw new NullPointerException();
        }
        if (count > 0 && VerifyApkUtils.isPackageInstalled(applicationContext, packageName)) {
            // Both are stored statically before the activity starts, so the handler has them when
            // the reply arrives; a new call overwrites any pending pair.
            VerifyApkUtils.callBack = callBack;
            VerifyApkUtils.param = param;
            String extraNameAppInfoXor8 = AcConstants.getExtraNameAppInfoXor8();
            // Tells the account app which package is calling and its version.
            AcAppInfo info = new AcAppInfo();
            info.packageName = activity.getPackageName();
            info.appVersion = AppVersionHelper.getAppVersion(activity, activity.getPackageName());
            intent.putExtra(extraNameAppInfoXor8, AcAppInfo.toJson(info));
            String verifyParamKey = AcConstants.KEY_VERIFY_PARAM;
            // Only these fields of param are forwarded to the account app.
            VerifyBusinessParamConfig config = new VerifyBusinessParamConfig.Builder().addUserToken(param.getUserToken())
                    .bizk(param.getMk()).bizs(param.getMs()).businessId(param.getBusinessId()).appId(param.getAppId())
                    .processToken(param.getProcessToken()).ssoId(param.getSsoId()).requestCode(param.getRequestCode())
                    .operateType(param.getOperateType()).create();
            intent.putExtra(verifyParamKey, config);
            Messenger messenger = new Messenger(VerifyApkUtils.handler);
            intent.putExtra(AcConstants.KEY_MESSENGER, messenger);
            try {
                // Launched from the caller's Activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
                activity.startActivity(intent);
            } catch (Exception e) {
                AcLogUtil.e("ApkInfoUtil", "startAccountApk", e);
                AcInnerVerifyResultData data = new AcInnerVerifyResultData(AcConstants.VERIFY_RESULT_CODE_FAILED,
                        e.getMessage(), null, 4, null);
                String businessId = param.getBusinessId();
                String requestCode = param.getRequestCode();
                String operateType = param.getOperateType();
                // An operateType of "VERIFY_TYPE", matched ignoring case, yields
                // VERIFY_RESULT_CODE_FAILED. Any other value, null included, yields
                // COMPLETE_RESULT_CODE_FAILED.
                callBack.callBack("VERIFY_TYPE".equalsIgnoreCase(operateType)
                        ? new AcVerifyResultData(ResultCode.VERIFY_RESULT_CODE_FAILED.getCode(),
                        data.getMsg(), null, businessId, requestCode)
                        : new AcVerifyResultData(ResultCode.COMPLETE_RESULT_CODE_FAILED.getCode(),
                        data.getMsg(), null, businessId, requestCode));
            }
        } else {
            // The unsupported result carries businessId but no requestCode, unlike the
            // launch-failure result.
            AcVerifyResultData acVerifyResultData = new AcVerifyResultData();
            acVerifyResultData.setCode(ResultCode.VERIFY_APP_VERSION_NOT_SUPPORT.getCode());
            acVerifyResultData.setMsg(ResultCode.VERIFY_APP_VERSION_NOT_SUPPORT.getMsg());
            acVerifyResultData.setBusinessId(param.getBusinessId());
            callBack.callBack(acVerifyResultData);
            AcLogUtil.e(TAG, "not supprot verify");
        }
    }
}
