package albumrequest;

import com.google.gson.reflect.TypeToken;
import com.oplus.solleto.mac.file.bean.FileInfo;

import java.util.ArrayList;

/**
 * Carries ArrayList<FileInfo> as a runtime Type for Gson.
 */
public final class FileInfoListToken extends TypeToken<ArrayList<FileInfo>> {
}
