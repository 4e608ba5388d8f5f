package app.accessory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ServerController;
import app.hotspot.HttpHotspotServer;
import p2p.P2pServer;
import sendtask.AccessoryType;
import solleto.http.HttpP2pServer;

/**
 * The last phase of a send chain starts the transfer server of the task's accessory type: each
 * type must get its own server, registered under the task id until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryManagerTest {

    @Test
    public void startsTheServerOfEachAccessoryType() {
        AccessoryManager manager = AccessoryManager.getInstance();
        assertTrue(manager.startAccessoryServer(AccessoryType.NFC_P2P, "t1").getOrNull());
        assertTrue(manager.startAccessoryServer(AccessoryType.HTTP_P2P, "t2").getOrNull());
        assertTrue(manager.startAccessoryServer(AccessoryType.SAP, "t3").getOrNull());

        ServerController p2p = manager.getServerController(AccessoryType.NFC_P2P, "t1");
        assertTrue(p2p instanceof P2pServer);
        assertEquals(AccessoryType.NFC_P2P, p2p.getTransfer());
        assertTrue(manager.getServerController(AccessoryType.HTTP_P2P, "t2") instanceof HttpP2pServer);
        assertTrue(manager.getServerController(AccessoryType.SAP, "t3") instanceof HttpHotspotServer);
        // A task's server is found only under the type it runs on.
        assertNull(manager.getServerController(AccessoryType.P2P, "t1"));

        manager.stopAccessoryServer(AccessoryType.SAP, "t3");
        assertNull(manager.getServerController(AccessoryType.SAP, "t3"));
    }
}
