package app.alert;

import android.app.Activity;

import app.share.SolleToLog;

import app.transfer.DownloadExecutor;

import java.util.ArrayList;

import app.permission.RuntimePermissionAlert;

/**
 * Permission alert that resumes a pending download once permission is granted.
 */
public final class SdkDownloadPermissionAlert extends RuntimePermissionAlert {

    public static final Companion Companion = new Companion();

    /**
     * The paths waiting to be downloaded. May be null or empty.
     */
    public final ArrayList<String> pcFilePaths;

    public SdkDownloadPermissionAlert(ArrayList<String> filePathList) {
        this.pcFilePaths = filePathList;
    }

    @Override
    public void handlePermissionGranted(Activity activity) {
        SolleToLog.logDebug("SdkDownloadPermissionAlert", "onPermissionSuccess");
        // The download starts before the activity finishes, whether permission was granted or
        // refused.
        continueDownload();
        activity.finish();
    }

    @Override
    public void handlePermissionFailed(Activity activity) {
        SolleToLog.logDebug("SdkDownloadPermissionAlert", "onPermissionFailed");
        activity.finish();
    }
    
    public final void continueDownload() {
        SolleToLog.logDebug("SdkDownloadPermissionAlert", "continueDownload pcFilePaths=" + pcFilePaths);
        // Null or empty paths are logged and no download starts.
        if (pcFilePaths == null || pcFilePaths.isEmpty()) {
            SolleToLog.logError("SdkDownloadPermissionAlert", "continueDownload invalid params");
            return;
        }

        DownloadExecutor.INSTANCE.executeDownload(pcFilePaths);
    }

    public static final class Companion {
        public Companion() {}
    }
}
