package metadata.tag;

import mpf.MpfInfo;
import s1.c_2;
import container.path.XmpInfo;

/**
 * Gives access to MPF and XMP tag data from one image source.
 */
public interface TagReader {
  MpfInfo findTag();

  boolean hasValidTag() throws c_2;

  XmpInfo getTagInfo() throws c_2;
}
