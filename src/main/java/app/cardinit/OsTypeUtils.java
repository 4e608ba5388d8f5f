package app.cardinit;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oplus.pantanal.seedling.util.Logger;

/**
 * OS类型工具类
 */
public final class OsTypeUtils {
    private static final String TAG = "OSTypeUtils";

    public static final OsTypeUtils INSTANCE = new OsTypeUtils();
    /**
     * Empty until initOsType runs, and isLightOs is false meanwhile.
     */
    public static String osType = "";

    /**
     * 初始化OS类型
     * 必须在调用isLightOs方法前执行
     */
    public static final void initOsType(Context context) {
        // Kept if the feature lookup throws.
        String type = "FULL";
        try {
            String detected;
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // The full feature takes precedence. LIGHT_H is checked before LIGHT, so a device
            // reporting both gets LIGHT_H.
            if (!packageManager.hasSystemFeature("oplus.software.support_gp.product_full")) {
                if (packageManager.hasSystemFeature("oplus.software.support_gp.product_light_h")) {
                    detected = "LIGHT_H";
                } else if (packageManager.hasSystemFeature("oplus.software.support_gp.product_light")) {
                    detected = "LIGHT";
                } else {
                    detected = "FULL";
                }
            }
            else {
                detected = "FULL";
            }
            type = detected;

        } catch (Throwable th) {
            Logger.INSTANCE.e(TAG, "initOSType fail: " + th.getMessage());
        }

        OsTypeUtils.osType = type;
        Logger.INSTANCE.i(TAG, "getOSType , osType = " + OsTypeUtils.osType);

    }

    /**
     * OS是否为轻量版
     * 需要在调用initOsType后才有意义
     */
    public static final boolean isLightOs() {
        // Exact match only, so both LIGHT_H and FULL return false.
        return "LIGHT".equals(osType);
    }
}
