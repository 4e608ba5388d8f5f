package receive;

import android.bluetooth.BluetoothDevice;

import app.memory.ConcurrentLogger;

import sendtask.AccessoryType;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：传输任务信息
 */
public final class ReceiveTask {

    /**
     * Shared holder with no members of its own; the constructor takes no arguments.
     */
    public static final Companion Companion = new Companion();

    public final AtomicReference<TaskState> state;
    public final AccessoryType accessoryType;
    public final BluetoothDevice device;
    public final String name;
    public final boolean passive;

    public ReceiveTask(BluetoothDevice bluetoothDevice, String name, AccessoryType accessoryType, boolean passive) {
        this.device = bluetoothDevice;
        this.name = name;
        this.accessoryType = accessoryType;
        this.passive = passive;
        // A new task starts in INIT; the atomic reference lets state be set and read from
        // different threads without locking.
        this.state = new AtomicReference<>(TaskState.INIT);
    }

    public final AccessoryType getAccessoryType() {
        return this.accessoryType;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns null when the task was built without a device.
     */
    public final String getAddress() {
        BluetoothDevice bluetoothDevice = this.device;
        if (bluetoothDevice != null) {
            return bluetoothDevice.getAddress();
        }
        return null;
    }

    /**
     * Any state except FINISHED, including INIT and NEGOTIATION, counts as active.
     */
    public final boolean isActive() {
        return this.state.get() != TaskState.FINISHED;
    }

    public final void finish() {
        ConcurrentLogger.debugTagged("ReceiveTask", "Receive task has been finished!");
        this.state.set(TaskState.FINISHED);
    }

    public final void startNegotiation() {
        ConcurrentLogger.debugTagged("ReceiveTask", "Receive task is negotiation!");
        this.state.set(TaskState.NEGOTIATION);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
