// Stand-in for the car app's extra channel service (the car side, another program): the
// IExtraChannel binder that the phone's file share binds to, and the car's end of the file share
// socket. On createChannel it listens on loopback and tells the phone's callback to connect; each
// message read is parsed with ShareProto and kept, and the car answers as a car does: a check
// status gets "idle", a task gets the download intention, a finished file gets its success
// status (a missing one a failure), a cancel of the task stops its download and drops the file
// being written, and a started drag is dropped on the car screen.
package com.oplus.ocar;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.lorvalix.databus.proto.ShareProto;
import com.torderen.extrachannel.bean.Device;
import com.torderen.extrachannel.bean.DevicePrivacyInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CarExtraChannel extends Binder {
    public static final String DESCRIPTOR = "com.torderen.extrachannel.IExtraChannel";
    public static final String CALLBACK_DESCRIPTOR = "com.torderen.extrachannel.IExtraChannelCallback";
    public static final String LOOPBACK = "127.0.0.1";
    /** Method types of the share messages (ShareProto.ShareIndex field numbers). */
    public static final int CHECK_STATUS = 1;
    public static final int NOTIFY_STATUS = 2;
    public static final int TASK_INFO = 3;
    public static final int TASK_ACTION = 4;
    public static final int DOWNLOAD_INTENTION = 7;
    public static final int DOWNLOAD_FILES = 9;
    public static final int DRAG_FILE = 10;
    public static final int DRAG_TEXT = 11;
    private static final int DEVICE_CAR = 2;

    /** One message the car read from the phone: its method type and the parsed ShareProto body. */
    public static final class Received {
        public final int methodType;
        public final MessageLite body;

        Received(int methodType, MessageLite body) {
            this.methodType = methodType;
            this.body = body;
        }
    }

    public final Device device = new Device("car-1", "Car", null, null, "car-local-id", LOOPBACK, LOOPBACK);
    public final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    /** Files the car downloaded from the phone, in order. */
    public final List<byte[]> downloadedFiles = new ArrayList<>();
    /** Number of content chunks of DownloadFiles read. */
    public volatile int chunkCount;
    /** When set, a started drag is answered with a drop on the car screen. */
    public volatile boolean dropDrags = true;
    /** Tasks the phone cancelled while the car downloaded them. */
    public final List<String> cancelledTasks = new CopyOnWriteArrayList<>();
    /** When set, the car reads nothing after a content chunk until it is counted down (a slow car). */
    public volatile CountDownLatch pace;

    private volatile IBinder callback;
    private volatile ServerSocket serverSocket;
    private volatile Socket socket;
    private volatile DataOutputStream output;
    private ShareProto.TaskInfo task;
    private int filesDone;
    private volatile ByteArrayOutputStream currentFile;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        data.readString();
        switch (code) {
            case 1:
                reply.writeNoException();
                reply.writeInt(1);
                device.writeToParcel(reply, 0);
                return true;
            case 2:
                stopSocket();
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            case 3:
                reply.writeNoException();
                reply.writeByteArray(null);
                return true;
            case 4:
                reply.writeNoException();
                reply.writeInt(startSocket() ? 1 : 0);
                return true;
            case 5:
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            case 9:
                callback = data.readStrongBinder();
                reply.writeNoException();
                return true;
            case 10:
                callback = null;
                reply.writeNoException();
                return true;
            case 13:
                reply.writeNoException();
                reply.writeInt(2);
                return true;
            case 14:
                reply.writeNoException();
                reply.writeInt(1);
                new DevicePrivacyInfo(LOOPBACK, LOOPBACK).writeToParcel(reply, 0);
                return true;
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /** Listens on loopback and, from another thread, tells the phone to connect as the client. */
    private boolean startSocket() {
        IBinder phone = callback;
        if (phone == null) {
            return false;
        }
        try {
            // A car's small receive window: a slow car holds back the phone's send.
            ServerSocket server = new ServerSocket();
            server.setReceiveBufferSize(64 * 1024);
            server.bind(new InetSocketAddress(InetAddress.getByName(LOOPBACK), 0), 1);
            serverSocket = server;
            Thread acceptThread = new Thread(() -> serve(server), "CarAccept");
            acceptThread.setDaemon(true);
            acceptThread.start();
            Thread startThread = new Thread(() -> notifyChannelStart(phone, server.getLocalPort()), "CarChannelStart");
            startThread.setDaemon(true);
            startThread.start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyChannelStart(IBinder phone, int port) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            data.writeInt(port);
            data.writeInt(0);
            data.writeByteArray(null);
            data.writeInt(0);
            phone.transact(1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            stopSocket();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private void serve(ServerSocket server) {
        try (Socket s = server.accept()) {
            socket = s;
            output = new DataOutputStream(s.getOutputStream());
            DataInputStream input = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] packet = new byte[input.readInt()];
                input.readFully(packet);
                ByteBuffer buffer = ByteBuffer.wrap(packet);
                int methodType = buffer.getInt();
                buffer.getInt();
                byte[] body = new byte[buffer.getInt()];
                buffer.get(body);
                MessageLite message = parse(methodType, body);
                received.add(new Received(methodType, message));
                answer(methodType, message);
            }
        } catch (IOException e) {
            socket = null;
            output = null;
        }
    }

    private static MessageLite parse(int methodType, byte[] body) throws InvalidProtocolBufferException {
        switch (methodType) {
            case CHECK_STATUS:
                return ShareProto.CheckStatus.parseFrom(body);
            case NOTIFY_STATUS:
                return ShareProto.NotifyStatus.parseFrom(body);
            case TASK_INFO:
                return ShareProto.TaskInfo.parseFrom(body);
            case TASK_ACTION:
                return ShareProto.TaskAction.parseFrom(body);
            case 5:
                return ShareProto.ThumbRequest.parseFrom(body);
            case 6:
                return ShareProto.ThumbData.parseFrom(body);
            case DOWNLOAD_INTENTION:
                return ShareProto.DownloadIntention.parseFrom(body);
            case DOWNLOAD_FILES:
                return ShareProto.DownloadFiles.parseFrom(body);
            case DRAG_FILE:
                return ShareProto.DragFile.parseFrom(body);
            case DRAG_TEXT:
                return ShareProto.DragText.parseFrom(body);
            default:
                throw new InvalidProtocolBufferException("unknown method type " + methodType);
        }
    }

    private void answer(int methodType, MessageLite message) throws IOException {
        switch (methodType) {
            case CHECK_STATUS: {
                ShareProto.CheckStatus check = (ShareProto.CheckStatus) message;
                send(NOTIFY_STATUS, ShareProto.NotifyStatus.newBuilder().setStep(check.getStep())
                        .setStatus(ShareProto.Status.STATUS_IDLE).setTaskId(check.getTaskId())
                        .setAutoReceive(check.getAutoReceive()).build());
                break;
            }
            case TASK_INFO:
                task = (ShareProto.TaskInfo) message;
                filesDone = 0;
                send(DOWNLOAD_INTENTION, ShareProto.DownloadIntention.newBuilder().setTaskId(task.getTaskId())
                        .setAction(ShareProto.Action.DOWNLOAD).build());
                break;
            case DOWNLOAD_FILES:
                onDownloadFiles((ShareProto.DownloadFiles) message);
                break;
            case TASK_ACTION: {
                ShareProto.TaskAction action = (ShareProto.TaskAction) message;
                if (action.getAction() == ShareProto.Action.SEND_CANCEL && task != null
                        && task.getTaskId().equals(action.getTaskId())) {
                    cancelledTasks.add(task.getTaskId());
                    currentFile = null;
                }
                break;
            }
            case DRAG_FILE: {
                ShareProto.DragFile drag = (ShareProto.DragFile) message;
                if (dropDrags && drag.getAction() == ShareProto.DragAction.ACTION_STARTED) {
                    send(DRAG_FILE, ShareProto.DragFile.newBuilder(drag).setAction(ShareProto.DragAction.ACTION_DROPPED).build());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * -3 opens a file, content is appended at its offset, -1 closes it and acknowledges it, -2 (a
     * file the phone could not read) is answered as failed, or ends the task if it was the last.
     * Nothing of a cancelled task is kept.
     */
    private void onDownloadFiles(ShareProto.DownloadFiles files) throws IOException {
        ShareProto.FileInfo info = files.getFileInfo();
        long offset = info.getOffset();
        if (cancelledTasks.contains(files.getTaskId())) {
            return;
        }
        if (offset == -3L) {
            currentFile = new ByteArrayOutputStream();
        } else if (offset >= 0L && currentFile != null) {
            chunkCount++;
            info.getContent().writeTo(currentFile);
            CountDownLatch slow = pace;
            try {
                if (slow != null && !slow.await(20, TimeUnit.SECONDS)) {
                    throw new IOException("the car was held too long");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        } else if ((offset == -1L && currentFile != null) || offset == -2L) {
            if (offset == -1L) {
                synchronized (downloadedFiles) {
                    downloadedFiles.add(currentFile.toByteArray());
                }
            }
            currentFile = null;
            filesDone++;
            boolean all = task == null || filesDone >= task.getCount();
            send(NOTIFY_STATUS, ShareProto.NotifyStatus.newBuilder()
                    .setStep(all ? ShareProto.Step.TRANSFERRED : ShareProto.Step.TRANSFERRING)
                    .setStatus(offset == -1L || all ? ShareProto.Status.STATUS_TRANSFER_SUCCESS
                            : ShareProto.Status.STATUS_TRANSFER_FAILED)
                    .setTaskId(files.getTaskId()).setAutoReceive(files.getAutoReceive()).build());
        }
    }

    /** True while the car holds part of a file. */
    public boolean hasPartialFile() {
        return currentFile != null;
    }

    /** Sends one share message to the phone as the car. */
    public synchronized void send(int methodType, MessageLite body) throws IOException {
        DataOutputStream out = output;
        if (out == null) {
            throw new IOException("car socket not connected");
        }
        byte[] bytes = body.toByteArray();
        out.writeInt(12 + bytes.length);
        out.writeInt(methodType);
        out.writeInt(DEVICE_CAR);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    public boolean isSocketConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void stopSocket() {
        try {
            Socket s = socket;
            if (s != null) {
                s.close();
            }
            ServerSocket server = serverSocket;
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // already closed
        }
        socket = null;
        serverSocket = null;
        output = null;
    }
}
