package app.wlan;

import app.fenrorex.FenroRexMessageManager;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.transfer2.MessageFactory;
import app.util.JsonUtils;
import net.zendezo.FenroRexDownloadManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UDP bandwidth test. The sender pushes 1 MiB of random 4096-byte datagrams. The receiver times
 * the first 256 KiB and reports MB per second.
 */
public class WlanSocket {
    public DatagramSocket socket;
    public final Random random;
    public final ExecutorService executor;
    public final int streamCount;
    public long startTime;
    public final String taskId;

    public WlanSocket(boolean isSender, String taskId) {
        this.streamCount = 4;
        this.random = new Random();
        this.executor = Executors.newCachedThreadPool(WlanSocket::newThread);
        this.socket = null;
        // The fixed receive port is the download manager status code plus one.
        int port = 1 + FenroRexDownloadManager.getInstance().getStatusCode();
        this.taskId = taskId;

        SocketException socketException;
        try {
            // A sender binds an ephemeral port. The log still prints the fixed port.
            if (isSender) {
                this.socket = new DatagramSocket();
            } else {
                this.socket = new DatagramSocket(port);
            }
            SolleToLog.logInfo("WlanSocket", "init success, port:" + port);
            return;
        } catch (SocketException e) {
            socketException = e;
        }

        // On failure the socket stays null. Later send or receive calls then throw inside their
        // own catch blocks and are logged.
        SolleToLog.logError("WlanSocket", socketException.toString());
    }

    private static final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "WlanSocket");
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }

    private final void receiveSpeedTest() {
        try {
            byte[] buffer = new byte[4096];
            DatagramPacket datagramPacket = new DatagramPacket(buffer, 4096);
            SolleToLog.logDebug("WlanSocket", "prepare receive data");

            int received = 0;
            while (received < 262144) {
                this.socket.receive(datagramPacket);
                int length = datagramPacket.getLength();
                // Timing starts at the first datagram, so time spent waiting for the sender is not
                // counted. The first datagram's bytes still count toward the total.
                if (received == 0) {
                    this.startTime = System.currentTimeMillis();
                }
                // The loop ends once at least 262144 bytes arrive, for example after 64 full
                // 4096-byte datagrams.
                received += length;
            }

            long elapsedMillis = System.currentTimeMillis() - this.startTime;
            // 262144 bytes are 0.25 MB, so this is MB per second
            float speed = 0.25f / (((float) elapsedMillis) / 1000);
            SolleToLog.logDebug("WlanSocket", "speed:" + speed);

            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAckWithPayload(0, "wlanBandwidth",
                    JsonUtils.createWlanSpeedJson(String.format("%.2f", Float.valueOf(speed)))));
        } catch (Exception e) {
            SolleToLog.logError("WlanSocket", e.toString());
        }
    }

    private final void sendSpeedTest(String peerIp) {
        try {
            InetAddress addressByName = InetAddress.getByName(peerIp);
            int socketPort = SolleToGlobalUtils.getInstance().getSocketPort();
            // A socket port of zero or less falls back to 8959.
            int basePort = socketPort > 0 ? socketPort : 8959;

            int port = basePort + 1;
            // With a peer task id, the target is that task's port plus one. If that sum is not
            // positive, the target falls back to the socket port plus one.
            if (this.taskId != null && (port = SolleToGlobalUtils.getInstance().getPortByTaskId(this.taskId) + 1) <= 0) {
                port = basePort + 1;
            }

            SolleToLog.logDebug("WlanSocket", "Current udp port is: " + port + ", peerIp is: " + addressByName);

            byte[] payload = new byte[4096];
            this.random.nextBytes(payload);

            SolleToLog.logDebug("WlanSocket", "start send data");
            DatagramPacket datagramPacket = new DatagramPacket(payload, 4096, addressByName, port);

            int sent = 0;
            // 1048576 / 4096 = 256 sends of the same payload.
            while (sent < 1048576) {
                this.socket.send(datagramPacket);
                sent += 4096;
            }
        } catch (Exception e) {
            SolleToLog.logError("WlanSocket", e.toString());
        }
    }

    public final void close() {
        // Closing the socket makes a blocked receive throw, so the worker exits before shutdownNow
        // interrupts it.
        DatagramSocket snapshot = this.socket;
        if (snapshot != null) {
            snapshot.close();
            this.socket = null;
        }
        this.executor.shutdownNow();
    }

    public final void startReceive() {
        // After close, start requests are silently ignored.
        if (!this.executor.isShutdown()) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    WlanSocket.this.receiveSpeedTest();
                }
            });
        }
    }

    public final void startSend(String peerIp) {
        if (!this.executor.isShutdown()) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    WlanSocket.this.sendSpeedTest(peerIp);
                }
            });
        }
    }
}
