package fileshare;

import android.content.pm.PackageManager;
import android.os.Binder;

import app.share.Logger2;

import com.torderen.fileshare.synergy.SynergyCarFileShareService;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.ArraysKt;

import ipc.BitmapUtil;

import java.util.ArrayList;

public final class SynergyCarFileShareServiceStub extends BitmapUtil {
    private static final String TAG = "SynergyCarFileShareServiceStub";

    public final SynergyCarFileShareService service;

    /**
     * Resolves the calling app's package from the Binder caller uid and passes it to the service
     * with the file list.
     */
    public final void dragFileOnRemote(ArrayList list) {
        String packageName;
        // Only identifies the remote caller while an incoming Binder call is being handled on this
        // thread.
        int callingUid = Binder.getCallingUid();
        PackageManager packageManager = this.service.getPackageManager();
        String[] packagesForUid = packageManager.getPackagesForUid(callingUid);
        // getPackagesForUid returns null for a uid with no packages; the service then receives a
        // null package name.
        if (packagesForUid != null) {
            packageName = ArraysKt.firstOrNull(packagesForUid);
        } else {
            packageName = null;
        }
        // The list may be null, so the count is logged as null instead of calling size().
        Logger2.log(TAG, "dragFileOnRemote file count: " + (list != null ? Integer.valueOf(list.size()) : null) + ", callingUid: " + callingUid + ", packageName: " + packageName);
        this.service.dragFileOnRemote(list, packageName);
    }

    public SynergyCarFileShareServiceStub(SynergyCarFileShareService service) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.service = service;
    }

    /**
     * Only logs; nothing reaches the service.
     */
    public final void setCommand(String cmdType, String cmdBody) {
        Logger2.log(TAG, "setCommand cmdType: " + cmdType + ", cmdBody: " + cmdBody);
    }

    public final void setCommandWithCategory(String cmdType, String cmdBody, String category) {
        Logger2.log(TAG, "setCommandWithCategory cmdType: " + cmdType + ", cmdBody: " + cmdBody + ", category: " + category);
    }

    public final void transFileState(int state, String sessionCode) {
        Logger2.log(TAG, "transFileState state: " + state + ", sessionCode: " + sessionCode);
    }

    public final void getSdkVersion() {
        Logger2.log(TAG, "getSdkVersion " + "1.0.1_2c69e86_202602260940");
    }
}
