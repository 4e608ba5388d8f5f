package hostview;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reads host view parameters from a Bundle.
 */
public final class HostViewBundles {

    public static final HostViewBundles INSTANCE = new HostViewBundles();

   public static final ParcelUuid getHostViewUuid(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");

        // API 33 added the class-typed getParcelable; older releases use the untyped overload with
        // a cast.
        if (Build.VERSION.SDK_INT >= 33) {
            return (ParcelUuid) bundle.getParcelable("bundle_key_host_view_uuid", ParcelUuid.class);
        }
        return (ParcelUuid) bundle.getParcelable("bundle_key_host_view_uuid");
    }

    /**
     * Returns the binder stored under the key, or null when the key is absent.
     */
    public static final IBinder getHostViewInputToken(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "<this>");
        return bundle.getBinder("bundle_key_host_view_input_token");
    }

    // Default-argument bridge: bit 0 of the mask selects the default value.
    public static /* synthetic */ int getHostViewDisplayId$default(Bundle bundle, int i10, int i11, Object obj) {
        if ((i11 & 1) != 0) {
            i10 = 0;
        }
        return getHostViewDisplayId(bundle, i10);
    }

    /**
     * A null bundle or a missing key yields the given default; through the bridge that default is
     * 0.
     */
    public static final int getHostViewDisplayId(Bundle bundle, int i10) {
        return bundle != null ? bundle.getInt("bundle_key_host_view_display_id", i10) : i10;
    }

    public static final int getHostViewHeight(Bundle bundle, int i10) {
        return bundle != null ? bundle.getInt("bundle_key_host_view_height", i10) : i10;
    }

    /**
     * Width and height default to -1 when bit 0 is set, unlike the display id's 0.
     */
    public static /* synthetic */ int getHostViewHeight$default(Bundle bundle, int i10, int i11, Object obj) {
        if ((i11 & 1) != 0) {
            i10 = -1;
        }
        return getHostViewHeight(bundle, i10);
    }

    public static final int getHostViewWidth(Bundle bundle, int i10) {
        return bundle != null ? bundle.getInt("bundle_key_host_view_width", i10) : i10;
    }

    public static /* synthetic */ int getHostViewWidth$default(Bundle bundle, int i10, int i11, Object obj) {
        if ((i11 & 1) != 0) {
            i10 = -1;
        }
        return getHostViewWidth(bundle, i10);
    }

}
