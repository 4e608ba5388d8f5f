package app.webfile;

import com.oplus.solleto.mac.file.bean.FileInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class FileInfoMapKt {
    /**
     * Null fields are left out rather than stored as null, so a FileInfo with all three null gives
     * an empty map.
     */
    public static final Map toMap(FileInfo fileInfo) {
        Map<String, Object> map = new HashMap<>();
        String data = fileInfo.getData();
        if (data != null) {
            map.put("data", data);
        }
        String displayName = fileInfo.getDisplayName();
        if (displayName != null) {
            map.put("displayName", displayName);
        }
        String recycleId = fileInfo.getRecycleId();
        if (recycleId != null) {
            map.put("recycleId", recycleId);
        }
        return map;
    }
}
