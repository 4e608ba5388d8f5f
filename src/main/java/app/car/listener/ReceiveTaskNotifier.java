package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.TaskInfo;

public final class ReceiveTaskNotifier {
    /**
     * Passes a received task and its raw bytes on to the shared SDK instance. The bytes are passed
     * through as they are.
     */
    public static void notifyReceiveTask(TaskInfo taskInfo, byte[] bytes){
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskInfo,"taskInfo");
        CarFileShareSdk.INSTANCE.notifyReceiveTask(taskInfo,bytes);
    }
}
