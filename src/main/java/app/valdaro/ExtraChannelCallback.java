package app.valdaro;

import android.os.RemoteException;

import com.torderen.fileshare.CarFileShareSdk;

import app.share.Logger2;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.aidl.ExtraChannelProxy;
import app.aidl.ExtraChannelService;
import app.channel.ChannelListenerAdapter;
import app.channel.SocketChannel2;
import logging.LogUtils;

/**
 * 文件通道回调
 */
public final class ExtraChannelCallback extends ChannelListenerAdapter {

    public final ExtraChannelAdapter adapter;

    public ExtraChannelCallback(ExtraChannelAdapter extraChannelAdapter) {
        this.adapter = extraChannelAdapter;
    }

    @Override
    public final void onFailure() {
        // Runs only on a ready to not-ready transition, so repeated failures are not forwarded
        // again.
        if (adapter.channelReady.compareAndSet(true, false)) {
            if (adapter.extraChannelStub != null) {
                // The remote side gets -1 when the channel has no server socket.
                int serverSocketPort = -1;
                adapter.infoProvider.getClass();
                adapter.infoProvider.getClass();
                ServerSocket serverSocket = CarFileShareSdk.core.channelManager.channel.serverSocket;
                if (serverSocket != null) {
                    serverSocketPort = serverSocket.getLocalPort();
                }
                try {
                    ((ExtraChannelProxy) adapter.extraChannelStub).setFileShareMode(serverSocketPort);
                } catch (RemoteException e) {
                    LogUtils.error("ExtraChannelAdapter", "onChannelCreated exception", e);
                }
            }
        }
    }

    /**
     * The port argument is forwarded to the service as the channel port.
     */
    @Override
    public final void onRateLimitChanged(int port) {
        if (adapter.extraChannelStub == null) {
            LogUtils.warn("ExtraChannelAdapter", "onPortRelease mExtraChannelStub is null");
        } else if (adapter.infoProvider != null) {
            try {
                ((ExtraChannelProxy) adapter.extraChannelStub).setChannelPort(port);
            } catch (RemoteException e) {
                LogUtils.error("ExtraChannelAdapter", "onPortRelease exception", e);
            }
        } else {
            LogUtils.warn("ExtraChannelAdapter", "onPortRelease mExtraChannelInfoHandler is null");
        }
    }

    /**
     * Sends whether this side is the client, the channel port and a socket port. A server sends
     * the local port of its socket. A client sends the server's listening port, read from the
     * remote address. The value is -1 when the socket is missing or not connected.
     */
    @Override
    public final void onConnect() {
        if (adapter.extraChannelStub != null && adapter.infoProvider != null) {
            SocketChannel2 channel = CarFileShareSdk.core.channelManager.channel;
            try {
                ExtraChannelService stub = adapter.extraChannelStub;
                adapter.infoProvider.getClass();
                boolean isClient = channel.isClient;
                int channelPort = channel.getChannelPort();
                Socket socket = channel.socket;
                int port = -1;
                if (socket != null) {
                    if (socket.isConnected()) {
                        if (!channel.isClient) {
                            port = channel.socket.getLocalPort();  // 获取本地端口
                        } else {
                            // 客户端，返回服务端侦听的端口
                            InetSocketAddress inetSocketAddress = (InetSocketAddress) channel.socket.getRemoteSocketAddress();
                            if (inetSocketAddress != null)
                                port = inetSocketAddress.getPort();  // 获取远程端口
                            else
                                Logger2.getInstance().e("SocketChannel", "getClientPort InetSocketAddress is invalid");
                        }
                    }
                }
                ((ExtraChannelProxy) stub).setChannelOptions(isClient, channelPort, port);
            } catch (RemoteException e) {
                LogUtils.error("ExtraChannelAdapter", "onChannelConnect exception", e);
            }
        } else {
            LogUtils.warn("ExtraChannelAdapter", "onChannelConnect mExtraChannelStub or mExtraChannelInfoHandler is null");
        }
        // Listeners hear that the channel is available even when the stub is missing or the remote
        // call failed.
        adapter.notifyChannelAvailable(true);
    }

    @Override
    public final void onDisconnect() {
        if (adapter.extraChannelStub != null) {
            try {
                adapter.infoProvider.getClass();
                ((ExtraChannelProxy) adapter.extraChannelStub).setEnabled(false);
            } catch (RemoteException e) {
                LogUtils.error("ExtraChannelAdapter", "onChannelDisconnect notify channel closed exception", e);
            }
        }
        // Listeners are told the channel is gone whether or not the service was reached.
        adapter.notifyChannelAvailable(false);
    }
}
