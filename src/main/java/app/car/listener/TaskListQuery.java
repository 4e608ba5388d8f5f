package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;

import java.util.ArrayList;
import java.util.List;

public final class TaskListQuery {
    public static ArrayList getTasksByCategory(String taskCategory){
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskCategory,"taskCategory");
        // Returns a copy, so callers cannot change the shared list. Returns null when the category
        // has no entry.
        List list=(List) CarFileShareSdk.taskCategoryFiles.get(taskCategory);
        if (list!=null){
            return new ArrayList(list);
        }
        return null;
    }
}
