package l2;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.oplus.solleto.SolleToApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The uids that may open the share panel: this app and the system's share sheets (every system app
 * that answers the chooser intent).
 */
public final class StorageChecker {
    private static final StorageChecker INSTANCE = new StorageChecker();

    public static StorageChecker getInstance() {
        return INSTANCE;
    }

    public List<Integer> getUidList() {
        List<Integer> uids = new ArrayList<>();
        PackageManager packageManager = SolleToApplication.getAppContext().getPackageManager();
        uids.add(SolleToApplication.getAppContext().getApplicationInfo().uid);
        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_CHOOSER), 0)) {
            int uid = info.activityInfo.applicationInfo.uid;
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !uids.contains(uid)) {
                uids.add(uid);
            }
        }
        return uids;
    }
}
