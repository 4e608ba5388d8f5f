package app.accessory

import app.hotspot.HttpHotspotServer
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.p2p3.ShadowP2pStateWifiP2pManager
import p2p.P2pServer
import sendtask.AccessoryType
import solleto.http.HttpP2pServer

/**
 * The last phase of a send chain starts the transfer server of the task's accessory type: each
 * type must get its own server, registered under the task id until it is stopped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowP2pStateWifiP2pManager::class])
class AccessoryManagerTest {

    @Test
    fun startsTheServerOfEachAccessoryType() {
        val manager = AccessoryManager.getInstance()
        assertTrue(manager.startAccessoryServer(AccessoryType.NFC_P2P, "t1").getOrNull()!!)
        assertTrue(manager.startAccessoryServer(AccessoryType.HTTP_P2P, "t2").getOrNull()!!)
        assertTrue(manager.startAccessoryServer(AccessoryType.SAP, "t3").getOrNull()!!)

        assertTrue(manager.getServerController(AccessoryType.NFC_P2P, "t1") is P2pServer)
        assertTrue(manager.getServerController(AccessoryType.HTTP_P2P, "t2") is HttpP2pServer)
        assertTrue(manager.getServerController(AccessoryType.SAP, "t3") is HttpHotspotServer)
        // A task's server is found only under the type it runs on.
        assertNull(manager.getServerController(AccessoryType.HTTP_P2P, "t1"))

        manager.stopAccessoryServer(AccessoryType.SAP, "t3")
        assertNull(manager.getServerController(AccessoryType.SAP, "t3"))
    }
}
