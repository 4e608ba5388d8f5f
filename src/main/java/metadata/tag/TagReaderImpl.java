package metadata.tag;

import app.file2.FileSource;
import app.jpeg.JpegSection;
import app.jpeg.JpegSectionReader;
import app.jpeg.JpegXmpParser;
import mpf.MpfInfo;
import mpf.MpfParser;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import com.adobe.xmp.XMPException;
import container.path.XmpInfo;

import java.io.InputStream;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Reads tag data from the JPEG sections of readerSource. The section list is produced by
 * EntriesLoader and shared by findTag, getHeaderSize, resolveTag and getSections.
 */
public final class TagReaderImpl implements TagReader {
  public final FileSource readerSource;
  public final Lazy entries;
  public Pair cachedTag;

  public TagReaderImpl(FileSource readerSource) {
    this.readerSource = readerSource;
    this.entries = LazyKt.lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        new EntriesLoader());
  }

  public static final FileSource getReaderSource(TagReaderImpl reader) {
    return reader.readerSource;
  }

  @Override
  public MpfInfo findTag() {
    // Returns the MpfInfo of the first section whose data parses. Returns null when there are no
    // sections or none parses.
    List<JpegSection> sections = getEntries();
    if (sections == null) {
      return null;
    }
    for (Object sectionObj : sections) {
      JpegSection section = (JpegSection) sectionObj;
      MpfInfo mpfInfo = MpfParser.INSTANCE.parseMpfInfo(section.getData());
      if (mpfInfo == null) {
        continue;
      }
      return mpfInfo;
    }
    return null;
  }

  @Override
  public boolean hasValidTag() throws XMPException {
    JpegSection tagSection = null;
    // Opens its own stream instead of using the shared entries and only checks the first section
    // returned.
    InputStream inputStream = this.readerSource.openStream();
    if (inputStream != null) {
      try {
        List sections = JpegSectionReader.INSTANCE.readSections(inputStream, true, false);
        if (sections != null) {
          tagSection = (JpegSection) CollectionsKt.getOrNull(sections, 0);
        }
      } catch (Throwable e) {
        CloseableKt.closeFinally(inputStream, e);
        throw e;
      }
      CloseableKt.closeFinally(inputStream, null);
    }
    if (tagSection == null) {
      return false;
    }
    // cachedTag is stored even when this method goes on to return false. A later resolveTag then
    // returns it without scanning the entries.
    this.cachedTag = JpegXmpParser.INSTANCE.parseJpeg(tagSection);
    if (this.cachedTag == null) {
      return false;
    }
    Object payload = this.cachedTag.getSecond();
    if (payload == null) {
      return false;
    }
    XmpInfo xmpInfo = (XmpInfo) payload;
    return xmpInfo != null && xmpInfo.isMotionPhoto();
  }

  @Override
  public XmpInfo getTagInfo() throws XMPException {
    Pair message = resolveTag();
    return message == null ? null : (XmpInfo) message.getSecond();
  }

  public final List getEntries() {
    return (List) this.entries.getValue();
  }

  /**
   * Returns 0 when there are no sections or no APP2 section holds an MPF header.
   */
  public final int getHeaderSize() {
    int headerSize = 0;
    List<JpegSection> sections = getEntries();
    if (sections == null) {
      return headerSize;
    }
    // The loop does not stop at a match, so the last matching section decides the result.
    for (Object sectionObj : sections) {
      JpegSection section = (JpegSection) sectionObj;
      // APP2 section carrying an MPF header
      if (section.getMarker() == 0xe2 && MpfParser.INSTANCE.isMpfHeader(section.getData())) {
        int markerSize = 2;
        int lengthSize = 2;
        int offsetSize = 4;
        // Adds marker, length and offset fields to the section offset. For example, offset 100
        // gives 100 + 2 + 2 + 4 = 108.
        headerSize = section.getOffset() + markerSize + lengthSize + offsetSize;
      }
    }
    return headerSize;
  }

  /**
   * A tag cached by hasValidTag takes priority. Otherwise the first section that parses is
   * returned, and that result is not cached.
   */
  public final Pair resolveTag() throws XMPException {
    if (this.cachedTag != null) {
      return this.cachedTag;
    }
    List<JpegSection> sections = getEntries();
    if (sections == null) {
      return null;
    }
    for (Object sectionObj : sections) {
      JpegSection section = (JpegSection) sectionObj;
      Pair message = JpegXmpParser.INSTANCE.parseJpeg(section);
      if (message == null) {
        continue;
      }
      return message;
    }
    return null;
  }

  public final List getSections() {
    return getEntries();
  }

  // Lazily reads the JPEG sections of the source stream
  private final class EntriesLoader extends Lambda implements Function0 {
    EntriesLoader() {
      super(0);
    }

    @Override
    public final List invoke() {
      // When openStream returns null the list stays null, and callers treat that as having no
      // sections.
      InputStream inputStream = getReaderSource(TagReaderImpl.this).openStream();
      List sections = null;
      if (inputStream != null) {
        try {
          sections = JpegSectionReader.INSTANCE.readSections(inputStream, false, false);
        } catch (Throwable e) {
          CloseableKt.closeFinally(inputStream, e);
          throw e;
        }
        CloseableKt.closeFinally(inputStream, null);
      }
      return sections;
    }
  }
}
