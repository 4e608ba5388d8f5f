package com.oplus.solleto.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.solleto.IOplusSolletoCallback;
import com.oplus.solleto.IOplusSolletoInitListener;
import com.oplus.solleto.IOplusSolletoService;
import com.oplus.solleto.OplusSolletoDevice;

import app.share.SolleToLog;

/**
 * Client-side proxy that implements the same AIDL interface it binds to and forwards each call to
 * the bound remote service. While service is null, every call does nothing. A RemoteException is
 * logged and swallowed rather than passed to the caller.
 */
public class SolleToServiceUtils extends IOplusSolletoService.Stub {
    private static final String TAG = "SolleToServiceUtils";
    public Context context;
    // Rebinds to the share service when its binder dies
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // The dead binder is unlinked before rebinding. A fresh link to the new binder is made
            // in onServiceConnected.
            IOplusSolletoService deadService = service;
            if (deadService != null) {
                deadService.asBinder().unlinkToDeath(deathRecipient, 0);
            }
            Intent intent = new Intent("com.coloros.solleto.SolleToClient");
            // This rebinds only while serviceConnected is false. Flag 1 is BIND_AUTO_CREATE, and
            // setPackage limits the intent to this app's own package.
            if (serviceConnection != null && !serviceConnected) {
                intent.setPackage(context.getPackageName());
                context.bindService(intent, serviceConnection, 1);
            }
        }
    };
    public IOplusSolletoInitListener initListener;
    public IOplusSolletoService service;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            SolleToLog.logDebug(SolleToServiceUtils.TAG, "onServiceConnected");
            // The flag and service are both set before onShareInit runs, so forwarding calls made
            // from that listener already reach the remote service.
            serviceConnected = true;
            service = IOplusSolletoService.Stub.asInterface(iBinder);
            try {
                if (initListener != null) {
                    initListener.onShareInit();
                }
                if (service != null) {
                    // If linkToDeath throws because the binder has already died, the catch skips
                    // both callback registration and the initial scan.
                    iBinder.linkToDeath(deathRecipient, 0);
                    service.registerCallback(callback);
                    service.scan();
                }
            } catch (RemoteException e) {
                SolleToLog.logError(SolleToServiceUtils.TAG, e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            SolleToLog.logDebug(SolleToServiceUtils.TAG, "onServiceDisconnected");
            serviceConnected = false;
            try {
                if (initListener != null) {
                    initListener.onShareUninit();
                }
                if (service != null) {
                    service.unregisterCallback(callback);
                }
            } catch (RemoteException e) {
                SolleToLog.logError(SolleToServiceUtils.TAG, e.toString());
            }
            // Once service is cleared, later forwarding calls become no-ops. Clearing initListener
            // means a later reconnection notifies no listener.
            service = null;
            initListener = null;
        }
    };
    /**
     * This is volatile because binderDied runs on a binder thread, while the connection callbacks
     * write it on another thread.
     */
    public volatile boolean serviceConnected = false;
    public IOplusSolletoCallback callback;

    public SolleToServiceUtils(Context context, IOplusSolletoInitListener iOplusSolletoInitListener) {
        this.context = context;
        initListener = iOplusSolletoInitListener;
    }

    @Override
    public void cancelTask(OplusSolletoDevice oplusSolletoDevice) {
        SolleToLog.logDebug(TAG, "cancelTask");
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.cancelTask(oplusSolletoDevice);
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    /**
     * Binding is asynchronous, so service stays null and forwarding calls do nothing until
     * onServiceConnected runs. Binding is skipped while already connected, so no second connection
     * is made.
     */
    public void initShareEngine() {
        SolleToLog.logDebug(TAG, "initShareEngine");
        Intent intent = new Intent("com.coloros.solleto.SolleToClient");
        if (serviceConnection != null && !serviceConnected) {
            intent.setPackage(this.context.getPackageName());
            this.context.bindService(intent, serviceConnection, 1);
        }
    }

    @Override
    public boolean isSendOn() {
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                return iOplusSolletoService.isSendOn();
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
                // A service that is unbound or fails to answer reads as sending switched off.
                return false;
            }
        }
        return false;
    }

    @Override
    public void pause() {
        SolleToLog.logDebug(TAG, "pause : mServiceConnected = " + this.serviceConnected);
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.pause();
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void registerCallback(IOplusSolletoCallback iOplusSolletoCallback) {
        SolleToLog.logDebug(TAG, "registerCallback");
        IOplusSolletoService service = this.service;
        if (service != null) {
            try {
                service.registerCallback(iOplusSolletoCallback);
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void registerMultiCallback(int callbackKey, IOplusSolletoCallback callback) {
        SolleToLog.logDebug(TAG, "registerMultiCallback : tagId " + callbackKey);
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.registerMultiCallback(callbackKey, callback);
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void resume() {
        SolleToLog.logDebug(TAG, "resume : mServiceConnected = " + this.serviceConnected);
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.resume();
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void scan() {
        SolleToLog.logDebug(TAG, "scan");
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.scan();
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void sendData(Intent intent, OplusSolletoDevice oplusSolletoDevice) {
        SolleToLog.logDebug(TAG, "sendData");
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.sendData(intent, oplusSolletoDevice);
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void stop() {
        SolleToLog.logDebug(TAG, "stop : mServiceConnected = " + this.serviceConnected);
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.stop();
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
        // The remote stop is sent before unbinding. unbindService throws IllegalArgumentException
        // for a connection that is not registered, and that exception is logged instead of
        // propagating.
        ServiceConnection serviceConnection = this.serviceConnection;
        if (serviceConnection != null && this.serviceConnected) {
            try {
                this.context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void switchSend(boolean on) {
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.switchSend(on);
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void unregisterCallback(IOplusSolletoCallback iOplusSolletoCallback) {
        SolleToLog.logDebug(TAG, "unregisterCallback");
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.unregisterCallback(iOplusSolletoCallback);
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void unregisterMultiCallback(int callbackKey) {
        SolleToLog.logDebug(TAG, "unregisterMultiCallback : tagId " + callbackKey);
        IOplusSolletoService iOplusSolletoService = this.service;
        if (iOplusSolletoService != null) {
            try {
                iOplusSolletoService.unregisterMultiCallback(callbackKey);
            } catch (RemoteException e) {
                SolleToLog.logError(TAG, e.toString());
            }
        }
    }
}
