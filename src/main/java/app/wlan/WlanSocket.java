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
    public final String peerAddress;

    public WlanSocket(boolean z, String str) {
        this.streamCount = 4;
        this.random = new Random();
        this.executor = Executors.newCachedThreadPool(WlanSocket::newThread);
        this.socket = null;
        // The fixed receive port is the download manager status code plus one.
        int i = 1 + FenroRexDownloadManager.getInstance().getStatusCode();
        this.peerAddress = str;

        SocketException socketException;
        try {
            // z true binds an ephemeral port. The log still prints i.
            if (z) {
                this.socket = new DatagramSocket();
            } else {
                this.socket = new DatagramSocket(i);
            }
            SolleToLog.logInfo("WlanSocket", "init success, port:" + i);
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
        Throwable th;
        try {
            byte[] bArr = new byte[4096];
            DatagramPacket datagramPacket = new DatagramPacket(bArr, 4096);
            SolleToLog.logDebug("WlanSocket", "prepare receive data");

            int i = 0;
            while (i < 262144) {
                this.socket.receive(datagramPacket);
                int length = datagramPacket.getLength();
                // Timing starts at the first datagram, so time spent waiting for the sender is not
                // counted. The first datagram's bytes still count toward the total.
                if (i == 0) {
                    this.startTime = System.currentTimeMillis();
                }
                // The loop ends once at least 262144 bytes arrive, for example after 64 full
                // 4096-byte datagrams.
                i += length;
            }

            long currentTimeMillis = System.currentTimeMillis() - this.startTime;
            // 262144 bytes are 0.25 MB, so this is MB per second
            float f = 0.25f / (((float) currentTimeMillis) / 1000);
            SolleToLog.logDebug("WlanSocket", "speed:" + f);

            Integer num = 0;
            String str = "wlanBandwidth";
            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAckWithPayload(num.intValue(), str,
                    JsonUtils.createWlanSpeedJson(String.format("%.2f", Float.valueOf(f)))));
        } catch (Exception e) {
            th = e;
            SolleToLog.logError("WlanSocket", th.toString());
        }
    }

    private final void sendSpeedTest(String str) {
        Throwable th;
        try {
            InetAddress addressByName = InetAddress.getByName(str);
            int socketPort = SolleToGlobalUtils.getInstance().getSocketPort();
            // A socket port of zero or less falls back to 8959.
            int i = socketPort > 0 ? socketPort : 8959;

            int i2 = i + 1;
            String str2 = this.peerAddress;
            // With a peer task id, the target is that task's port plus one. If that sum is not
            // positive, the target falls back to the socket port plus one.
            if (str2 != null && (i2 = SolleToGlobalUtils.getInstance().getPortByTaskId(str2) + 1) <= 0) {
                i2 = i + 1;
            }

            SolleToLog.logDebug("WlanSocket", "Current udp port is: " + i2 + ", peerIp is: " + addressByName);

            byte[] bArr = new byte[4096];
            this.random.nextBytes(bArr);

            SolleToLog.logDebug("WlanSocket", "start send data");
            DatagramPacket datagramPacket = new DatagramPacket(bArr, 4096, addressByName, i2);

            int i3 = 0;
            // 1048576 / 4096 = 256 sends of the same payload.
            while (i3 < 1048576) {
                this.socket.send(datagramPacket);
                i3 += 4096;
            }
        } catch (Exception e) {
            th = e;
            SolleToLog.logError("WlanSocket", th.toString());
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

    public final void startSend(String str) {
        if (!this.executor.isShutdown()) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    WlanSocket.this.sendSpeedTest(str);
                }
            });
        }
    }
}
