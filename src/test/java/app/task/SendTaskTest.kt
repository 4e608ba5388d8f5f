package app.task

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import app.accessory.AccessoryManager
import app.solleto.task.TransferTask
import app.timeout.SolletoDevice
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.task.Data
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import p2p.WifiDirect
import org.robolectric.Shadows.shadowOf
import sendtask.AccessoryType
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tapping a device puts a send task: its chain creates the task, schedules it and starts the
 * server of its accessory type (an OVM phone takes the HTTP P2P link); cancelling the task from
 * the send dialog stops it and its server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WifiDirect::class])
class SendTaskTest {
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun aTappedDeviceGetsTheServerOfItsLinkAndCancelStopsIt() {
        // As the scan found it: the peer's Bluetooth device is kept, so the send can reach it.
        val device = SolletoDevice().apply {
            setBleMac("11:22:33:44:55:66")
            setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"))
            setTransferSpeed(20)
            setState(OplusSolletoState.READY)
        }
        val session = TransferTask().apply {
            setTask(device)
            setTaskId("31")
            setDataList(CopyOnWriteArrayList(listOf(Data().apply { setContent("hello") }, Data().apply { setContent("world") })))
        }

        TaskManager.getInstance().putSendTask(session)
        waitFor { AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, "31") != null }
        assertNotNull(AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, "31"))

        TaskManager.getInstance().cancelSendTask(device)
        waitFor { TaskManager.getInstance().getTaskById("31") == null }
        assertNull(TaskManager.getInstance().getTaskById("31"))
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.HTTP_P2P, "31"))
    }
}
