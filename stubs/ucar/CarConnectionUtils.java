// Stand-in for the car extra-channel SDK's connection watch (the car side's library, not served by
// any registry): the car app's entry provider is there while the car app runs, and it notifies
// its URI when the connection changes.
package ucar;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import config.UCarConfig;

public final class CarConnectionUtils {
    private CarConnectionUtils() {
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        Uri uri = Uri.parse(UCarConfig.providerUri);
        try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
            return client != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void registerObserver(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(Uri.parse(UCarConfig.providerUri), true, observer);
    }
}
