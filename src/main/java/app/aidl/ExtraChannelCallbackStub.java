package app.aidl;

import app.valdaro.ExtraChannelAdapter;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import callback.AuthApi;

import app.channel.ChannelManager;
import app.channel.ChannelListener;
import app.channel.SocketChannel2;
import app.car.listener.CarConnectionListener;
import app.share.Logger2;
import app.socket.SocketChannel;

import com.torderen.extrachannel.bean.Device;
import com.torderen.extrachannel.bean.DevicePrivacyInfo;
import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.CarDeviceKt;

import crypto.ChannelCipher;

import channel.CarEventListener;

import logging.LogUtils;

import model.ChannelFailReason;

import socket.SocketChannelReadTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Receiving side of IExtraChannelCallback. Codes 1, 2, 4, 5 and 7 cast this to AuthApi, so a
 * subclass of any other type fails with ClassCastException on them.
 */
public abstract class ExtraChannelCallbackStub extends Binder implements IInterface {
    public ExtraChannelCallbackStub() {
        attachInterface(this, "com.torderen.extrachannel.IExtraChannelCallback");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The token is checked only inside the user call range. A parcel written for another
        // interface is rejected there before any argument is read.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.torderen.extrachannel.IExtraChannelCallback");
        }
        // This is the binder interface-descriptor query, which is answered without a token check.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.torderen.extrachannel.IExtraChannelCallback");
            return true;
        }
        switch (code) {
            case 1: {
                // Arguments are read in the sender's order. The byte array is consumed and dropped
                // only to move past it, so isServer is read from the right position.
                int port = data.readInt();
                boolean isEncrypted = data.readInt() != 0;
                data.createByteArray();
                boolean isServer = data.readInt() != 0;
                AuthApi callback = (AuthApi) this;
                ExtraChannelAdapter adapter = callback.adapter;
                ExtraChannelService stub = adapter.extraChannelStub;
                // Every early break still reaches writeNoException at the end, so the caller sees
                // success even when no channel is started.
                if (stub == null) {
                    LogUtils.error("ExtraChannelAdapter", "onChannelStart mExtraChannelStub is null");
                    break;
                }
                if (adapter.extraChannelHandler == null) {
                    LogUtils.warn("ExtraChannelAdapter", "onChannelStart mExtraChannelInfoHandler is null");
                    break;
                }
                int serviceVersion;
                try {
                    serviceVersion = ((ExtraChannelProxy) stub).getServiceVersion();
                } catch (RemoteException e) {
                    LogUtils.warnException("ExtraChannelAdapter",
                            "getDevicePrivacyInfo getLocalExtraChannelVersion exception", e);
                    serviceVersion = -1;
                }
                // Version 2 or later gives the privacy info directly. A lower version, or -1 from
                // a failed call, falls back to getDevice and builds the info from its two
                // addresses.
                boolean isSupportAuth = serviceVersion != -1 && serviceVersion >= 2;
                LogUtils.debug("ExtraChannelAdapter",
                        "getDevicePrivacyInfo isSupportAuth: " + isSupportAuth + ", serviceVersion: " + serviceVersion);
                DevicePrivacyInfo info = null;
                if (isSupportAuth) {
                    try {
                        info = ((ExtraChannelProxy) adapter.extraChannelStub).getDevicePrivacyInfo();
                    } catch (RemoteException e) {
                        LogUtils.exception("ExtraChannelAdapter", "getDevicePrivacyInfo getDevicePrivacyInfo exception", e);
                    }
                } else {
                    try {
                        Device device = ((ExtraChannelProxy) adapter.extraChannelStub).getDevice();
                        if (device == null) {
                            LogUtils.warn("ExtraChannelAdapter", "getDevicePrivacyInfo getDeviceInfo is null");
                        } else {
                            info = new DevicePrivacyInfo(device.getLocalAddress(), device.getRemoteAddress());
                        }
                    } catch (RemoteException e) {
                        LogUtils.exception("ExtraChannelAdapter", "getDevicePrivacyInfo getDeviceInfo exception", e);
                    }
                }
                if (info == null) {
                    LogUtils.warn("ExtraChannelAdapter", "onChannelStart device is null");
                    break;
                }
                ChannelManager manager = CarFileShareSdk.core.channelManager;
                // isServer is stored before the key fetch and the socket checks, so it is updated
                // even when the start stops early.
                callback.adapter.isServer.set(isServer);
                byte[] key = null;
                if (isEncrypted) {
                    // fetch the channel key from the remote service
                    ExtraChannelProxy proxy = (ExtraChannelProxy) callback.adapter.extraChannelStub;
                    Parcel request = Parcel.obtain();
                    Parcel response = Parcel.obtain();
                    try {
                        request.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
                        request.writeString("content://com.torderen.extrachannel.fileshare.phone");
                        // This key fetch catches nothing, so a failure leaves onTransact before
                        // any reply is written.
                        proxy.remote.transact(3, request, response, 0);
                        response.readException();
                        key = response.createByteArray();
                    } finally {
                        response.recycle();
                        request.recycle();
                    }
                }
                // A server uses its own local address, and a client uses the remote one.
                String ip = isServer ? info.getLocalAddress() : info.getRemoteAddress();
                LogUtils.info("BaseChannelManager", "start ip: " + ip);
                // initChannel runs before the socket checks. It makes the channel when there is
                // none (true); an existing channel (false) gets the new settings below.
                boolean unchanged = manager.initChannel(isEncrypted, key, isServer);
                SocketChannel2 extraSocketChannel = manager.channel;
                if (extraSocketChannel == null) {
                    LogUtils.error("BaseChannelManager", "start socket channel init failed");
                    break;
                }
                if (extraSocketChannel.isConnected()) {
                    LogUtils.warn("BaseChannelManager", "start socket channel has opened");
                    break;
                }
                // A bound server only tells its listeners it is ready and does not reopen. A bound
                // client is stopped first so it can connect again.
                if (manager.channel.isBound) {
                    if (isServer) {
                        LogUtils.warn("BaseChannelManager", "start already bound socket channel");
                        for (ChannelListener channelListener : manager.listeners) {
                            channelListener.onConnect();
                        }
                        break;
                    }
                    manager.stopChannel(false);
                }
                // The cipher is changed only while the channel is not connected and its read task
                // is not working. Otherwise the failure is logged, the current cipher stays, and
                // open still runs.
                if (!unchanged) {
                    LogUtils.info("BaseChannelManager", "init update channel info");
                    SocketChannel socketChannel = manager.channel;
                    socketChannel.isServer = isServer;
                    Logger2 logger = Logger2.getInstance();
                    if (isEncrypted) {
                        if (socketChannel.isConnected()) {
                            logger.e("SocketChannel",
                                    "enabledExtraChannelEncrypted encryption can only be set when not connected");
                        } else {
                            String keyAlias = socketChannel.getKeyAlias();
                            if (key == null) {
                                logger.e("SocketChannel", "enabledExtraChannelEncrypted key is null, keyAlias: " + keyAlias);
                            } else {
                                // The key is saved under the alias even when a cipher already
                                // exists. In that case no new cipher object is made.
                                ChannelCipher.saveKey(key, keyAlias);
                                if (socketChannel.cipher != null) {
                                    logger.i("SocketChannel", "enabledExtraChannelEncrypted already encrypted, keyAlias: "
                                            + keyAlias + ", key length: " + key.length);
                                } else {
                                    ChannelCipher cipher = new ChannelCipher(keyAlias);
                                    SocketChannelReadTask readTask = socketChannel.readTask;
                                    if (readTask != null && readTask.isWorking) {
                                        Logger2.getInstance().e("SocketChannelReadTask",
                                                "encrypted cannot be set until work is stopped");
                                    } else {
                                        if (readTask != null) {
                                            // The read task and the channel get the same cipher
                                            // object, so reads and writes use one key.
                                            readTask.cipher = cipher;
                                        }
                                        socketChannel.cipher = cipher;
                                        logger.i("SocketChannel", "enabledExtraChannelEncrypted success, keyAlias: "
                                                + keyAlias + ", key length: " + key.length);
                                    }
                                }
                            }
                        }
                    } else {
                        if (socketChannel.isConnected()) {
                            logger.e("SocketChannel",
                                    "disableExtraChannelEncrypted encryption can only be set when not connected");
                        } else {
                            SocketChannelReadTask readTask = socketChannel.readTask;
                            if (readTask != null && readTask.isWorking) {
                                Logger2.getInstance().e("SocketChannelReadTask",
                                        "encrypted cannot be set until work is stopped");
                                logger.e("SocketChannel", "disableExtraChannelEncrypted setEncryptedToReadTask fail");
                            } else {
                                if (readTask != null) {
                                    readTask.cipher = null;
                                }
                                socketChannel.cipher = null;
                                logger.i("SocketChannel",
                                        "disableExtraChannelEncrypted success, keyAlias: " + socketChannel.keyAlias);
                            }
                        }
                    }
                }
                LogUtils.info("BaseChannelManager", "start socket channel, ip: " + ip + ", port: " + port
                        + ", isEncrypted: " + isEncrypted + ", isServer: " + isServer);
                try {
                    // open() may throw IOException without declaring it
                    if (false) {
                        throw (IOException) null;
                    }
                    HashMap map = new HashMap<>();
                    map.put("TcpNoDelay", 1);
                    map.put("ReuseAddress", 1);
                    map.put("SoLingerMode", 1);
                    map.put("Linger", 0);
                    manager.channel.open(ip, port, map);
                } catch (IOException e) {
                    LogUtils.exception("BaseChannelManager", "start socket channel error.", e);
                }
                break;
            }
            case 2: {
                boolean notifyRemote = data.readInt() != 0;
                AuthApi callback = (AuthApi) this;
                ExtraChannelAdapter adapter = callback.adapter;
                // The service is told setEnabled(true) only when a proxy exists and the caller
                // asked for it. The local channel is stopped in both cases.
                if (adapter.extraChannelStub != null && notifyRemote) {
                    ((ExtraChannelProxy) callback.adapter.extraChannelStub).setEnabled(true);
                }
                CarFileShareSdk.core.channelManager.stopChannel(true);
                reply.writeNoException();
                return true;
            }
            case 3: {
                int limitRate = data.readInt();
                CarFileShareSdk.core.channelManager.setLimitRate(limitRate);
                reply.writeNoException();
                return true;
            }
            case 4: {
                Device device = data.readInt() != 0 ? Device.CREATOR.createFromParcel(data) : null;
                ExtraChannelAdapter adapter = ((AuthApi) this).adapter;
                LogUtils.debug("ExtraChannelAdapter", "notifyDeviceChanged device is not null: " + (device != null));
                // the change is forwarded once per registered listener
                for (CarConnectionListener deviceListener : adapter.channelListeners) {
                    try {
                        // A null device is passed on as is. Each failed notification is logged,
                        // and the remaining iterations still run. With no listeners registered,
                        // nothing is sent.
                        CarFileShareSdk.access$notifyCarDeviceChanged(CarFileShareSdk.INSTANCE,
                                CarDeviceKt.toCarDevice(device));
                    } catch (Exception e) {
                        LogUtils.exception("ExtraChannelAdapter", "notifyDeviceChanged error", e);
                    }
                }
                break;
            }
            case 5: {
                String method = data.readString();
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                AuthApi callback = (AuthApi) this;
                LogUtils.debug("ExtraChannelAdapter", "invokeMethod method: " + method + ", extras: " + extras);
                CarEventListener extraChannelListener = callback.adapter.extraChannelHandler;
                Bundle invokeMethod = null;
                if (extraChannelListener != null) {
                    // With no listener set, the reply carries flag 0 and no bundle.
                    invokeMethod = extraChannelListener.invokeMethod(method, extras);
                }
                reply.writeNoException();
                if (invokeMethod != null) {
                    reply.writeInt(1);
                    // The reply uses the same layout the proxy reads: flag 1, then the bundle.
                    invokeMethod.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 6:
                // The argument is consumed, and the reply is always a null byte array.
                data.createByteArray();
                LogUtils.warn("ExtraChannelAdapter", "onAuth publicKey is null");
                reply.writeNoException();
                reply.writeByteArray(null);
                return true;
            case 7: {
                int failCode = data.readInt();
                AuthApi callback = (AuthApi) this;
                ChannelFailReason reason = ChannelFailReason.UNKNOWN;
                // An unmatched code keeps UNKNOWN. When two reasons share a code, the first one in
                // declaration order wins.
                for (ChannelFailReason candidate : ChannelFailReason.values()) {
                    if (candidate.code == failCode) {
                        reason = candidate;
                        break;
                    }
                }
                LogUtils.debug("ExtraChannelAdapter", "onCreateChannelFail: " + reason + "(" + failCode + ")");
                CarEventListener extraChannelListener = callback.adapter.extraChannelHandler;
                if (extraChannelListener != null) {
                    extraChannelListener.onCreateChannelFail(reason);
                }
                break;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
        // Codes 1, 4 and 7 end here, including every early exit of code 1.
        reply.writeNoException();
        return true;
    }
}
