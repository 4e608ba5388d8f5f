package app.solleto;

import android.content.Context;
import android.util.Log;

import app.share.SolleToLog;
import app.share.DeviceFeatures;

/**
 * Static entry point that delegates to SolleToFeatureConfig. Any of these calls loads the config on
 * first use.
 */
public abstract class RomUpdateListManager {
    /**
     * Level 3 is DEBUG. These flags are read once when the class loads, so changing a log property
     * takes effect only in a new process.
     */
    public static final boolean romUpdateLoggable = Log.isLoggable("RomUpdateListManager", 3);
    public static final boolean ftRusLoggable = Log.isLoggable("ft_rus", 3);
    public static final boolean switchTimeoutLoggable = Log.isLoggable("switch_timeout", 3);

    /**
     * Debug self-check of a few settings. The final success line is logged even after an exception
     * is caught.
     */
    public static void testAllList(Context context) {
        try {
            boolean commonShareSwitch = isCommonShareSwitch(context);
            long switchTimeOut = getSwitchTimeOut(context);
            float heifConvertJpegScale = getHeifConvertJpegScale(context);
            SolleToLog.logDebug("RomUpdateListManager", "commonSolleToSwitch = " + commonShareSwitch + "solletoSwitchTime = " + switchTimeOut + "solletoHEIFConvertJPEGScale = " + heifConvertJpegScale);
        } catch (Exception e) {
            SolleToLog.logInfo("RomUpdateListManager", "testAllList error! " + e.toString());
        }
        SolleToLog.logInfo("RomUpdateListManager", "testAllList assertCheckResult successful! And you must check other logs.");
    }

    public static boolean isCommonShareSwitch(Context context) {
        return SolleToFeatureConfig.isCommonShareSwitch(context);
    }

    public static boolean isConflictCheckEnable(Context context) {
        return SolleToFeatureConfig.isConflictCheckEnable(context);
    }

    public static int getFendaRexEnable(Context context) {
        return SolleToFeatureConfig.getFendaRexEnable(context);
    }

    public static long getSwitchTimeOut(Context context) {
        return SolleToFeatureConfig.getSwitchTimeOut(context);
    }

    public static float getHeifConvertJpegScale(Context context) {
        return SolleToFeatureConfig.getHeifConvertJpegScale(context);
    }

    public static boolean isHeifConvertSwitch(Context context) {
        return SolleToFeatureConfig.isHeifConvertSwitch(context);
    }

    public static String getIosAppUrl(Context context) {
        // Export builds get the export store link. All others get the domestic one.
        if (DeviceFeatures.isExpVersion()) {
            return SolleToFeatureConfig.getIosAppExportUrl(context);
        }
        return SolleToFeatureConfig.getIosAppDomesticUrl(context);
    }

    public static boolean isP2p5g160MUahEnable(Context context) {
        return SolleToFeatureConfig.isP2p5g160MUahEnable(context);
    }

    public static boolean isParallelTransmitEnable(Context context) {
        return SolleToFeatureConfig.isParallelTransmitEnable(context);
    }

    public static int getMaxGattConnectionCount(Context context) {
        // A null context returns 5, the default and the upper bound, without loading the config.
        if (context == null) {
            return 5;
        }
        return SolleToFeatureConfig.getMaxGattConnectionCount(context);
    }

    public static int getP2p5g160MTransferThreshold(Context context) {
        return SolleToFeatureConfig.getP2p5g160MTransferThreshold(context);
    }

    public static void initialize(Context context) {
        SolleToLog.logDebug("RomUpdateListManager", "initialize");
        SolleToFeatureConfig.initialize(context);
        // The self-check runs only when the "RomUpdateListManager" tag is loggable at DEBUG.
        if (romUpdateLoggable) {
            testAllList(context);
        }
    }
}
