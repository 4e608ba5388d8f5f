package app.io;

import fh.l_2;

import java.io.File;

import nh.t_2;

public abstract class FileNameUtils extends BaseFileNameUtils {
  public static final String nameWithoutExtension(
      File $this$nameWithoutExtension
  ) {
    l_2.f($this$nameWithoutExtension, "<this>");
    // getName drops the parent path, so dots in directory names never affect the result.
    String name = $this$nameWithoutExtension.getName();
    l_2.e(name, "getName(...)");
    return t_2.C0(name, '.', "");
  }

  public static final String extension(
      File $this$extension
  ) {
    l_2.f($this$extension, "<this>");
    // Only the last path element is examined, as with nameWithoutExtension.
    String name = $this$extension.getName();
    l_2.e(name, "getName(...)");
    return t_2.L0(name, ".", null, 2, null);
  }
}
