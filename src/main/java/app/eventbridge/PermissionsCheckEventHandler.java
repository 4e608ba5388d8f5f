package app.eventbridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.share.SolleToLog;
import app.share.VersionUtils;
import kotlin.text.CharsKt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reports permission state as a bit set. Unlike the other handlers, it never prompts.
 */
public final class PermissionsCheckEventHandler extends EventBridgeHandler {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public final Context context;
    public final int mode;
    public final Function1 callback;
    public final Lazy permissionList$delegate;

    public PermissionsCheckEventHandler(Context context, int mode, Function1 errorCodeConsumer) {
        super(769, 0, false, 6, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.mode = mode;
        callback = errorCodeConsumer;
        // The permission list is built once, on first use.
        permissionList$delegate =
                LazyKt.lazy(PermissionsCheckEventHandler::requiredPermissions);
    }

    public static final ArrayList requiredPermissions() {
        return CollectionsKt.arrayListOf("android.permission.READ_MEDIA_AUDIO", "android.permission" +
                ".READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android" +
                ".permission.ACCESS_MEDIA_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission" +
                ".ACCESS_FINE_LOCATION", "android.permission.NEARBY_WIFI_DEVICES");
    }

    @Override
    public void start() {
        // Bit 0: all-files access, bit 1: all runtime permissions; each only if requested in mode.
        int result = (mode & (isAllFilesGranted() << 0)) + (mode & (checkPermissions(getFullMask()) << 1));
        // With mode 3, all-files access and every permission granted give 1 + 2 = 3, logged as
        // 0b11. Mode 2 clears bit 0 whatever the all-files state.
        String num = Integer.toString(result, CharsKt.checkRadix(2));
        Intrinsics.checkNotNullExpressionValue(num, "toString(...)");
        SolleToLog.logDebug("IEventBridgeHandler", "PermissionsCheck result=0b" + num);
        Function1 errorCodeConsumer = callback;
        if (errorCodeConsumer != null) {
            errorCodeConsumer.invoke(result);
        }
        // Reported as granted whatever the bits are. The callback gets the details before the
        // handler is released.
        onResult(true);
    }

    // Returns 1 when every permission whose bit is set in requiredMask is granted.
    public final int checkPermissions(int requiredMask) {
        Iterator it = getPermissionList().iterator();
        int grantedMask = 0;
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Bit i belongs to the i-th entry of the list, in list order.
            int granted = ContextCompat.checkSelfPermission(context, (String) next) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            grantedMask += granted << index;
            index = nextIndex;
        }
        SolleToLog.logDebug("IEventBridgeHandler", "PermissionsCheck checkSolleToPermissions " + requiredMask + " and " + grantedMask);
        // Every required bit must be granted. With the full mask 127, one missing permission gives
        // 0.
        return ((grantedMask & requiredMask) == requiredMask) ? 1 : 0;
    }

    public final int isAllFilesGranted() {
        // isExternalStorageManager is only consulted when the device check passes; otherwise the
        // result is 0.
        return (VersionUtils.isSupportedOnDevice() && Environment.isExternalStorageManager()) ? 1 : 0;
    }

    public final ArrayList getPermissionList() {
        return (ArrayList) permissionList$delegate.getValue();
    }

    public final int getFullMask() {
        // Seven permissions give (1 << 7) - 1 = 127. The list must stay at 31 entries or fewer,
        // because int shifts wrap past that.
        return (1 << getPermissionList().size()) - 1;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
