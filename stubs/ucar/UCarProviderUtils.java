// Stand-in for the car extra-channel SDK's provider calls (the car side's library, not served by
// any registry): calls a method of the car app's entry provider at UCarConfig.providerUri.
package ucar;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import config.UCarConfig;
import ucarlog.UCarLogger;

public final class UCarProviderUtils {
    /** When set by the host, connection checks ask it instead of the provider. */
    public static volatile CarStateProvider provider;

    private UCarProviderUtils() {
    }

    /** The provider's answer, or null when the provider is missing or the call fails. */
    public static Bundle call(Context context, String method, Bundle extras) {
        if (context == null) {
            return null;
        }
        Uri uri = Uri.parse(UCarConfig.providerUri);
        try (ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
            if (client == null) {
                UCarLogger.w("UCarProviderUtils", "call " + method + " provider not found: " + uri);
                return null;
            }
            return client.call(method, null, extras);
        } catch (Exception e) {
            UCarLogger.e("UCarProviderUtils", "call " + method + " exception", e);
            return null;
        }
    }
}
