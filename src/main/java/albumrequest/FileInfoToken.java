package albumrequest;

import com.google.gson.reflect.TypeToken;
import com.oplus.solleto.mac.file.bean.FileInfo;

/**
 * Carries FileInfo as a runtime Type for Gson parsing.
 */
public final class FileInfoToken extends TypeToken<FileInfo> {
}
