package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragText;
import app.share.Logger2;

/**
 * Queued drag-text send. execute goes through the SDK entry point, and onError only logs.
 */
public final class DragTextOperation implements ShareOperation {
    public final DragText dragText;

    public DragTextOperation(DragText dragText) {
        this.dragText = dragText;
    }

    @Override
    public final void execute() {
        CarFileShareSdk.INSTANCE.sendDragTextToChannel(this.dragText);
    }

    @Override
    public final void onError() {
        Logger2.error("CarFileShareSdk", "sendDragText exception", null);
    }
}
