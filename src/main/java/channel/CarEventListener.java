package channel;

import android.os.Bundle;

import app.car.listener.TaskListQuery;
import app.share.Logger2;

import com.torderen.fileshare.CarFileShareSdk;

import java.util.ArrayList;

import model.ChannelFailReason;

/**
 * The file share's handler of the car's extra channel calls: the car asks for the files of a
 * finished task by its category, and tells when it could not create the channel.
 */
public final class CarEventListener {
    public static final String METHOD_GET_TASK_FILES = "getTaskFilesByCategory";
    public static final String KEY_TASK_CATEGORY = "taskCategory";
    public static final String KEY_FILE_PATHS = "filePaths";

    public final TaskListQuery taskListQuery;

    public CarEventListener(TaskListQuery taskListQuery) {
        this.taskListQuery = taskListQuery;
    }

    /** Null for a method this side does not serve. */
    public Bundle invokeMethod(String method, Bundle extras) {
        if (!METHOD_GET_TASK_FILES.equals(method) || extras == null) {
            Logger2.warn("CarEventListener", "invokeMethod unknown method: " + method);
            return null;
        }
        String category = extras.getString(KEY_TASK_CATEGORY);
        ArrayList<String> paths = category != null ? TaskListQuery.getTasksByCategory(category) : null;
        Bundle result = new Bundle();
        result.putStringArrayList(KEY_FILE_PATHS, paths != null ? paths : new ArrayList<>());
        return result;
    }

    /** The channel will not come up: the operations waiting for it are released. */
    public void onCreateChannelFail(ChannelFailReason reason) {
        Logger2.warn("CarEventListener", "onCreateChannelFail: " + reason);
        CarFileShareSdk.access$notifyFileShareAvailable(CarFileShareSdk.INSTANCE, false);
    }
}
