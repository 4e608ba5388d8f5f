package metadata.tag;

import mpf.MpfInfo;
import com.adobe.xmp.XMPException;
import container.path.XmpInfo;

/**
 * Gives access to MPF and XMP tag data from one image source.
 */
public interface TagReader {
  MpfInfo findTag();

  boolean hasValidTag() throws XMPException;

  XmpInfo getTagInfo() throws XMPException;
}
