package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.text.StringsKt;

public abstract class FileNameUtils {
  public static final String getNameWithoutExtension(
      File $this$nameWithoutExtension
  ) {
    Intrinsics.checkNotNullParameter($this$nameWithoutExtension, "<this>");
    // getName drops the parent path, so dots in directory names never affect the result.
    String name = $this$nameWithoutExtension.getName();
    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
    return StringsKt.substringBeforeLast(name, ".", name);
  }

  public static final String getExtension(
      File $this$extension
  ) {
    Intrinsics.checkNotNullParameter($this$extension, "<this>");
    // Only the last path element is examined, as with nameWithoutExtension.
    String name = $this$extension.getName();
    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
    return StringsKt.substringAfterLast(name, '.', "");
  }
}
