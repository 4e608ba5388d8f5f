package app.task

import android.bluetooth.BluetoothAdapter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.accessory.AccessoryManager
import app.task2.PhaseResult
import app.solleto.task.TransferTask
import app.timeout.SolletoDevice
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.task.Data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import p2p.WifiDirect
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import phase.ServerStartupPhase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import sendtask.AccessoryType
import sendtask.SapConnectionType
import java.net.InetAddress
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

    /**
     * Runs the server startup of a task whose peer asked for the LAN check, with the phone on
     * Wi-Fi, until the phase waits for the peer's answer; after answer the phase must report
     * results, let go of the AP lock and release the LAN server.
     */
    private fun lanCheck(taskId: String, answer: (app.task2.TransferTask) -> Unit, vararg results: PhaseResult) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val mobile = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getByName("192.168.1.5")) }
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).setTransportInfo(wifi)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val device = SolletoDevice().apply {
            setBleMac("11:22:33:44:55:67")
            setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:67"))
            setState(OplusSolletoState.READY)
        }
        val session = TransferTask().apply {
            setTask(device)
            setTaskId(taskId)
            setDataList(CopyOnWriteArrayList(listOf(Data().apply { setContent("hello") })))
        }
        val task = app.task2.TransferTask(taskId, session, CoroutineScope(Dispatchers.IO), Dispatchers.IO)
        task.setStatus(SapConnectionType.SapRequest.USE_LAN_NEED_CHECK)
        TaskManager.getInstance().addSendTask(task)
        val reported = CopyOnWriteArrayList<PhaseResult?>()
        val phase = ServerStartupPhase(taskId, Dispatchers.IO)
        phase.setEventHandler { result, _ -> reported.add(result.getOrNull()) }

        phase.notifyChange()
        // The phase listens for the peer's answer once it has handed the task its ack channel.
        val ackChannel = app.task2.TransferTask::class.java.getDeclaredField("ackChannel").apply { isAccessible = true }
        waitFor { ackChannel.get(task) != null }
        answer(task)
        waitFor { !AccessoryManager.getInstance().getApOperateLock().isLocked }

        assertFalse(AccessoryManager.getInstance().getApOperateLock().isLocked)
        assertEquals(results.toList(), reported)
        assertNull(AccessoryManager.getInstance().getServerController(AccessoryType.LAN, taskId))
        TaskManager.getInstance().releaseSendTask(taskId)
        waitFor { TaskManager.getInstance().getTaskById(taskId) == null }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, mobile)
    }

    /** The user cancels during the LAN check: the server startup ends cancelled and builds nothing. */
    @Test
    fun aCancelDuringTheLanCheckEndsTheServerStartup() {
        lanCheck("32", { it.cancel() }, PhaseResult.PHASE_EXECUTE_CANCEL, PhaseResult.PHASE_EXECUTE_CANCEL)
    }

    /** The peer refuses the LAN check: the server startup goes on with the task's own link. */
    @Test
    fun aRefusedLanCheckGoesOnWithTheTasksOwnLink() {
        lanCheck("33", {
            it.concurrentState.state = SapConnectionType.TransferState.CHECKING_ACCESSORY_WORKABLE
            it.checkAccessoryBand(null)
        }, PhaseResult.PHASE_EXECUTE_SUCCESS)
    }
}
