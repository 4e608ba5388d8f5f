package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.text.StringsKt;

public abstract class FileNameUtils {
  public static final String getNameWithoutExtension(
      File file
  ) {
    Intrinsics.checkNotNullParameter(file, "<this>");
    // getName drops the parent path, so dots in directory names never affect the result.
    String name = file.getName();
    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
    return StringsKt.substringBeforeLast(name, ".", name);
  }

  public static final String getExtension(
      File file
  ) {
    Intrinsics.checkNotNullParameter(file, "<this>");
    // Only the last path element is examined, as with nameWithoutExtension.
    String name = file.getName();
    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
    return StringsKt.substringAfterLast(name, '.', "");
  }
}
