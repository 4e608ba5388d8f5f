package app.quanorex;

import static org.junit.Assert.assertEquals;

import app.protocol.ShareMessage;
import app.protocol.ShareMessageWrapper;

import com.lorvalix.databus.proto.ShareProto;
import com.torderen.fileshare.bean.BaseDragInfo;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.bean.TextType;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car side (a loopback server socket) receives a dragged text as a ShareProto message. */
@RunWith(RobolectricTestRunner.class)
public class CarFileShareChannelManagerTest {

    @Test
    public void dragTextReachesCarAsShareProto() throws Exception {
        try (ServerSocket car = new ServerSocket(0)) {
            CarFileShareChannelManager manager = new CarFileShareChannelManager();
            manager.getFileShareChannel().channelManager.initChannel(false, null, false);
            manager.getFileShareChannel().channelManager.channel.open("127.0.0.1", car.getLocalPort(), new HashMap<>());
            try (Socket peer = car.accept()) {
                manager.sendDragText(new DragText(BaseDragInfo.Companion.createDragInfoId(), TextType.TYPE_NORMAL,
                        "hello", "hello car", 0, 0, 48, null));
                DataInputStream in = new DataInputStream(peer.getInputStream());
                byte[] packet = new byte[in.readInt()];
                in.readFully(packet);
                ShareMessage message = ShareMessageWrapper.unwrap(packet);
                assertEquals(11, message.getMethodType());
                assertEquals("hello car", ShareProto.DragText.parseFrom(message.getData()).getTargetText());
            }
        }
    }
}
