package app.share;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.hotspot.OLiveReportBean;
import kotlin.io.FilesKt;

import com.oplus.solleto.task.Data;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/** Extension functions for converting files and transfer data into transfer models */
public abstract class TransferExtsKt {
  /** Converts a File to a transfer Data object with mime type, uri, and path */
  public static final Data toTransferData(File file) {
    Intrinsics.checkNotNullParameter(file, "<this>");
    Data data = new Data();
    // getMimeTypeFromExtension returns null for an unknown or empty extension, so the type may be
    // null.
    data.setType(
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file)));
    data.setUri(Uri.fromFile(file));
    data.setPath(file.getAbsolutePath());
    return data;
  }

  /**
   * Bit 2 of mask means status was omitted, and it then becomes "6". success is always passed
   * through.
   */
  public static OLiveReportBean toPushInfo$default(
      Data data, boolean success, String status, int mask, Object handler) {
    if ((mask & 2) != 0) status = "6";
    return toPushInfo(data, success, status);
  }

  /** Converts transfer Data to an OLiveReportBean, using Uri string if available, otherwise path */
  public static final OLiveReportBean toPushInfo(Data data, boolean success, String status) {
    Intrinsics.checkNotNullParameter(data, "<this>");
    Intrinsics.checkNotNullParameter(status, "status");
    Uri uri = data.getUri();
    if (uri == null) {
      uri = null;
    }
    // The uri string takes precedence; path is used only when the uri is null.
    String value = uri != null ? uri.toString() : null;
    if (value == null) {
      value = data.getPath();
    }
    // Throws when neither a uri nor a path is set.
    Intrinsics.checkNotNull(value);
    return new OLiveReportBean(value, success, status);
  }

  public static OLiveReportBean fileToPushInfo$default(
      File file, boolean success, String status, int mask, Object handler) {
    if ((mask & 2) != 0) status = "6";
    return fileToPushInfo(file, success, status);
  }

  /** Converts a File to an OLiveReportBean using its absolute path */
  public static final OLiveReportBean fileToPushInfo(File file, boolean success, String status) {
    Intrinsics.checkNotNullParameter(file, "<this>");
    Intrinsics.checkNotNullParameter(status, "status");
    // A relative File resolves against the process working directory.
    String absolutePath = file.getAbsolutePath();
    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
    return new OLiveReportBean(absolutePath, success, status);
  }
}
