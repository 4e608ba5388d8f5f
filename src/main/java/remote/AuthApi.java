/*
 * Reads and clears the service's pending state through its static accessors. On a connect, it
 * clears the init-pending flag. On a file-share availability change, it takes the held files and
 * source and clears both. It starts a drag with them only when sharing is available and files were
 * actually held.
 */
package remote;

import app.share.Logger2;

import com.torderen.fileshare.bean.CarDevice;
import com.torderen.fileshare.listener.CarDeviceCallback;
import com.torderen.fileshare.synergy.SynergyCarFileShareService;

import java.util.List;

/**
 * SynergyCarFileShareService's car callback: files held while the channel was being created are
 * sent once it is available, and dropped when it is not.
 */
public final class AuthApi implements CarDeviceCallback {
    public final SynergyCarFileShareService service;

    public AuthApi(SynergyCarFileShareService service) {
        this.service = service;
    }

    @Override
    public final void onCarConnectStateChanged(boolean isConnected) {
        Logger2.info("SynergyCarFileShareService", "onCarConnectStateChanged: " + isConnected
                + ", initPending: " + SynergyCarFileShareService.isInitPending(this.service));
        // A disconnect leaves the init-pending flag unchanged.
        if (isConnected) {
            SynergyCarFileShareService.clearInitPending(this.service);
        }
    }

    @Override
    public final void onCarDeviceChanged(CarDevice device) {
    }

    @Override
    public final void onFileShareAvailable(boolean isAvailable) {
        List files = SynergyCarFileShareService.getPendingFiles(this.service);
        String source = SynergyCarFileShareService.getPendingSource(this.service);
        Logger2.info("SynergyCarFileShareService", "onFileShareAvailable: " + isAvailable + ", pending files: "
                + (files != null ? Integer.valueOf(files.size()) : null));
        // Clearing before sending means the held files are handed on or dropped exactly once, and
        // a later callback finds none.
        SynergyCarFileShareService.clearPendingFiles(this.service);
        SynergyCarFileShareService.clearPendingSource(this.service);
        // When sharing is unavailable, the files have already been cleared above, so they are
        // dropped rather than kept for the next callback.
        if (isAvailable && files != null) {
            SynergyCarFileShareService.callSendDragActionStart(this.service, files, source);
        }
    }
}
