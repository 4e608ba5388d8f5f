package app.share;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.oplus.solleto.SolleToApplication;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class BluetoothHelper {

    public static final Companion companion = new Companion();

    /**
     * The one shared helper, built by createInstance and handed out by getInstance through
     * companion.
     */
    public static final Lazy instanceLazy = LazyKt.lazy(() -> createInstance());

    public final Context context = SolleToApplication.getContext();
    public BluetoothAdapter adapter;
    public final Lazy managerLazy;

    public BluetoothHelper() {
        // managerLazy must be assigned before the next line calls getBluetoothManager, which reads
        // it.
        this.managerLazy = LazyKt.lazy(() -> fetchBluetoothManager(this));
        BluetoothManager bluetoothManager = getBluetoothManager();
        // adapter stays null when no BluetoothManager is available; isBluetoothEnabled and
        // enableBluetooth then both report false.
        this.adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    public static final class Companion {
        public Companion() {}

        public BluetoothHelper getInstance() {
            return (BluetoothHelper) instanceLazy.getValue();
        }
    }

    public static final BluetoothHelper getInstance() {
        return companion.getInstance();
    }

    public static final BluetoothHelper createInstance() {
        return new BluetoothHelper();
    }

    /**
     * Returns null when the application context is null or the "bluetooth" service is not a
     * BluetoothManager.
     */
    public static final BluetoothManager fetchBluetoothManager(BluetoothHelper helper) {
        Context context = helper.context;
        Object systemService = null;
        if (context != null) {
            systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (systemService instanceof BluetoothManager) {
            return (BluetoothManager) systemService;
        }
        return null;
    }

    public final BluetoothManager getBluetoothManager() {
        return (BluetoothManager) managerLazy.getValue();
    }

    public final boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = adapter;
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    public final boolean enableBluetooth() {
        boolean enableNoAutoConnect = OSdkUtils.enableNoAutoConnect();
        // Fall back to the plain adapter call when the SDK path did not enable Bluetooth
        if (!enableNoAutoConnect) {
            BluetoothAdapter bluetoothAdapter = adapter;
            return bluetoothAdapter != null ? bluetoothAdapter.enable() : false;
        }
        return enableNoAutoConnect;
    }
}
