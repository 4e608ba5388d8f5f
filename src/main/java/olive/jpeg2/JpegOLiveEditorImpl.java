package olive.jpeg2;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.gallery.olive_editor.OLiveEditor;

import app.files2.FileUtils;
import common.Logger;

import exception.ImageException;

import jpeg.JpegParser;
import app.jpeg.JpegSection;
import jpeg.JpegSectionUtils;
import app.jpeg.JpegXmpParser;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.io2.AppMatcher;

import mpf.MpfInfo;
import mpf.MpfItem;
import mpf.MpfSegmentChecker;

import app.jpeg.olive.JpegOLiveWriter;

import container.path.XmpInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * JPEG格式的OLiveEditor实现
 */
public final class JpegOLiveEditorImpl implements OLiveEditor {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = "OLIVE.JpegOLiveEditorImpl";

    public Context context;
    public final String path;

    /**
     * Writer for the source file at path. It is created on first use and shared by all operations
     * here.
     */
    public final Lazy<JpegOLiveWriter> editorLazy;

    /**
     * Fixed temp cover location, resolved once from the app files directory.
     */
    public final Lazy<String> tempCoverPathLazy;

    // writer of the temporary cover file
    public JpegOLiveWriter editor;

    public JpegOLiveEditorImpl(Context context, String path) {
        this.context = context;
        this.path = path;
        this.editorLazy = LazyKt.lazy(new Function0<JpegOLiveWriter>() {
            @Override
            public JpegOLiveWriter invoke() {
                return new JpegOLiveWriter(JpegOLiveEditorImpl.this.context, JpegOLiveEditorImpl.this.path);
            }
        });
        this.tempCoverPathLazy = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                return JpegOLiveEditorImpl.this.context.getFilesDir().getAbsolutePath() + File.separator + "tmp_cover";
            }
        });
    }

    public final JpegOLiveWriter getEditor() {
        return editorLazy.getValue();
    }

    @Override
    public XmpInfo getXmpData() throws ImageException {
        Pair<?, XmpInfo> matchPair = AppMatcher.findFirstEntry(getEditor().getSections());
        return (matchPair == null) ? null : matchPair.getSecond();
    }

    /*
     * 步骤：
     * 1、write Cover To raw File
     * 2、read sections from raw File
     * 3、append cover data
     * 4、reSet sections to olive file
     * 5、use the sections of file to write olive file
     * 6、reset sections in jpegOLiveWriter
     * */
    @Override
    public int setCover(Bitmap bitmap, long videoSize) throws IOException, ImageException {
        if (path == null || !(new File(path)).exists()) {
            Logger.warn$default(TAG, "source file not exist", null, 4, null);
            return 7;
        }

        // A cover can only be set on files the parser reports as olive.
        if (!getEditor().getParser().isOlive()) {
            Logger.warn$default(TAG, "current file is not olive, can't setCover", null, 4, null);
            return 4;
        }

        // Each call overwrites the same fixed temp file in the app files directory.
        FileOutputStream fileOutputStream = new FileOutputStream(getTempCoverPath());
        Throwable closeFinally = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap is encoded at the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            fileOutputStream.write(byteArray);
            byteArrayOutputStream.close();
        } catch (Throwable throwable) {
            closeFinally = throwable;
            throw throwable;
        } finally {
            CloseableKt.closeFinally(fileOutputStream, closeFinally);
        }

        return writeCoverFromPath(getTempCoverPath(), videoSize);
    }

    public final int writeCoverFromPath(final String coverPath, long videoSize) throws IOException, ImageException {
        List<JpegSection> sections = getEditor().getSections();
        // From here on, editor writes the cover file and getEditor() still works on the source.
        // Each call replaces editor.
        editor = new JpegOLiveWriter(context, coverPath);

        Pair<?, XmpInfo> xmpMatch = AppMatcher.findFirstEntry(sections);
        XmpInfo xmpInfo = (xmpMatch == null) ? null : xmpMatch.getSecond();

        XmpInfo.ContainerItem originalItem;
        if (xmpInfo == null) {
            originalItem = null;
        } else {
            Iterable containerItems = xmpInfo.getContainerItems();
            if (containerItems == null) {
                originalItem = null;
            } else {
                Iterator iterator = containerItems.iterator();
                originalItem = null;
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (Intrinsics.areEqual(((XmpInfo.ContainerItem) element).getSemantic(), "Original")) {
                        originalItem = (XmpInfo.ContainerItem) element;
                        break;
                    }
                }
            }
        }
        // An "Original" container item means the cover was already replaced once. In that case
        // only sizes and offsets are updated. Without one, the first change adds the item and an
        // MPF entry for the old primary image.
        return (originalItem == null) ?
            firstSetOliveImage(sections, coverPath, videoSize) :
            setOliveImage(coverPath, videoSize);
    }

    public final int firstSetOliveImage(final List<JpegSection> sections, final String coverPath, long videoSize) throws IOException, ImageException {
        Logger.debug$default(TAG, "first set olive image", null, 4, null);
        if (sections == null) {
            return 1;
        }
        // This must run before the cover's MPF and XMP are read below. Those reads expect the
        // source's metadata in the cover file.
        stripOldMetadata(coverPath);

        MpfInfo mpfInfo = AppMatcher.findFirstMatch(editor == null ? null : editor.getSections());
        Pair<?, XmpInfo> xmpMatch = AppMatcher.findFirstEntry(editor == null ? null : editor.getSections());
        XmpInfo xmp = (xmpMatch == null) ? null : xmpMatch.getSecond();

        MpfInfo.MpfIndex mpfIndex = (mpfInfo == null) ? null : mpfInfo.getIndex();
        List mpfEntries = (mpfIndex == null) ? null : mpfIndex.getEntries();
        // When an index is present, it is expected to hold at least one entry.
        MpfInfo.MpfEntry firstMpfEntry = (mpfEntries == null) ? null : (MpfInfo.MpfEntry) mpfEntries.get(0);

        long firstCoverSize = 0;
        if (firstMpfEntry != null) {
            firstCoverSize = firstMpfEntry.getSize();
        }

        long secondCoverOffset = resolveCoverOffset(firstCoverSize);

        if (xmp != null) {
            // The previous video size is moved into the video offset before the new size
            // overwrites it. Swapping these two lines would store the new size in both fields.
            xmp.setVideoOffset(xmp.getVideoSize());
            xmp.setVideoSize(videoSize);
            Iterable containerItems = xmp.getContainerItems();
            XmpInfo.ContainerItem containerItem = null;

            if (containerItems != null) {
                Iterator iterator = containerItems.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (Intrinsics.areEqual(((XmpInfo.ContainerItem) element).getSemantic(), "GainMap")) {
                        containerItem = (XmpInfo.ContainerItem) element;
                        break;
                    }
                }
            }
            if (containerItem != null) {
                // The GainMap item, if any, is given a PNG mime type.
                containerItem.setMime("image/png");
            }
            xmp.setMimeType("");
            List containerItemList = xmp.getContainerItems();
            if (containerItemList != null) {
                // The "Original" item is inserted after the first container item. Its length is
                // the old primary image size, narrowed to int.
                containerItemList.add(FIRST_CONTAINER_ITEM_CONTENT_INDEX,
                    new XmpInfo.ContainerItem("image/jpeg", "Original", (int) secondCoverOffset, 0, 8, null));
            }
            if (editor != null) {
                editor.writeXmpInfo(xmp);
            }
        }

        // MPF is looked up again after the XMP write, so oldLen reflects the segment as it now
        // stands in the cover sections.
        MpfInfo updatedMpfInfo = AppMatcher.findFirstMatch(editor == null ? null : editor.getSections());
        byte[] mpfData = (updatedMpfInfo == null) ? null : updatedMpfInfo.getData();
        int oldLen = (mpfData == null) ? 0 : mpfData.length;

        List mpfItems = new ArrayList();
        MpfInfo.MpfIndex updatedMpfIndex = (updatedMpfInfo == null) ? null : updatedMpfInfo.getIndex();
        List updatedMpfEntries = (updatedMpfIndex == null) ? null : updatedMpfIndex.getEntries();

        if (updatedMpfEntries != null) {
            for (MpfInfo.MpfEntry mpfEntry : (Iterable<MpfInfo.MpfEntry>) updatedMpfEntries) {
                mpfItems.add(new MpfItem(null, mpfEntry.getOffset(), mpfEntry.getSize(), 1, null));
            }
        }

        // the former primary image becomes the "Original" image
        int originalSize = (int) secondCoverOffset;
        MpfItem newSecondCover = new MpfItem(null, 0, originalSize, 1, null);
        // The new cover entry is put at the front, so the entries taken from the source shift up
        // by one. The loop below rewrites them by position.
        mpfItems.add(0, newSecondCover);

        MpfInfo newMpf = MpfInfo.Companion.build(mpfItems);
        MpfInfo.MpfHeader header = (newMpf == null) ? null : newMpf.getHeader();

        if (header != null) {
            header.setImageCount(mpfItems.size());
        }
        // The cover length is taken before the new MPF data is written. That is why lenDiff is
        // added to it below.
        long oldFileSize = new File(coverPath).length();
        byte[] data = (newMpf == null) ? null : newMpf.getData();
        int newLen = (data == null) ? 0 : data.length;
        int lenDiff = newLen - oldLen;

        JpegSection mpfSection = null;
        Iterable editorSections = (editor == null) ? null : editor.getSections();

        if (editorSections != null) {
            Iterator sectionIter = editorSections.iterator();
            while (sectionIter.hasNext()) {
                Object sectionObj = sectionIter.next();
                JpegSection section = (JpegSection) sectionObj;
                // Marker 0xE2 (226) is APP2. The data check is needed because APP2 also carries
                // other payloads, such as ICC profiles.
                if (section.getMarker() == 226 && MpfSegmentChecker.INSTANCE.isMpfSegment(section.getData())) {
                    mpfSection = section;
                    break;
                }
            }
        }

        if (newMpf != null) {
            MpfInfo.MpfIndex newMpfIndex = newMpf.getIndex();
            List newMpfEntries = (newMpfIndex == null) ? null : newMpfIndex.getEntries();

            if (newMpfEntries != null) {
                Iterator newEntryIter = newMpfEntries.iterator();
                int index = 0;
                while (newEntryIter.hasNext()) {
                    Object entryObj = newEntryIter.next();
                    MpfInfo.MpfEntry entry = (MpfInfo.MpfEntry) entryObj;

                    switch (index) {
                    case 0:
                        // Entry 0 is the new cover. It is sized as the cover file plus the growth
                        // of the MPF data. For example, a cover of 200000 bytes with old MPF data
                        // of 88 bytes and new data of 104 gives 200016.
                        entry.setSize((int) (lenDiff + oldFileSize));
                        break;
                    case 1:
                        int mpfSectionOffset = (mpfSection == null) ? 0 : mpfSection.getOffset();
                        // Entry 1 is the former primary image, which starts right after the cover.
                        // Its offset is relative to 8 bytes past the MPF section, the inverse of
                        // findCoverDataOffset. For example, a cover of 200016 bytes with the MPF
                        // section at 30 gives 199978.
                        entry.setOffset((int) (lenDiff + oldFileSize - mpfSectionOffset - 8));
                        entry.setSize(originalSize);
                        break;
                    default:
                        int prevIndex = index - 1;
                        MpfInfo.MpfIndex prevMpfIndex = newMpf.getIndex();
                        List prevMpfEntries = (prevMpfIndex == null) ? null : prevMpfIndex.getEntries();
                        MpfInfo.MpfEntry prevEntry = (prevMpfEntries == null) ? null : (MpfInfo.MpfEntry) prevMpfEntries.get(prevIndex);

                        int prevOffset = (prevEntry == null) ? 0 : prevEntry.getOffset();
                        int prevSize = (prevEntry == null) ? 0 : prevEntry.getSize();
                        // This reads from the same entry list being walked, so the previous entry
                        // has already been moved in this pass. Every later image is packed
                        // directly after the one before it.
                        entry.setOffset(prevOffset + prevSize);
                        break;
                    }
                    index++;
                }
            }
        }

        if (newMpf != null && editor != null) {
            editor.writeMpfInfo(newMpf);
        }
        // Merges the cover with the source and reloads the source sections.
        return flushToFile();
    }

    public final int setOliveImage(final String coverPath, long videoSize) throws IOException, ImageException {
        Logger.debug$default(TAG, "set olive image", null, 4, null);
        stripOldMetadata(coverPath);

        Pair<?, XmpInfo> xmpMatch = AppMatcher.findFirstEntry(editor == null ? null : editor.getSections());
        if (xmpMatch != null) {
            XmpInfo xmp = xmpMatch.getSecond();
            if (xmp != null) {
                xmp.setVideoSize(videoSize);
                xmp.setMimeType("");
                if (editor != null) {
                    editor.writeXmpInfo(xmp);
                }
            }
        }

        MpfInfo mpfInfo = AppMatcher.findFirstMatch(editor == null ? null : editor.getSections());

        long newSecondCoverSize = new File(coverPath).length();
        JpegSection mpfSection = null;
        Iterable editorSections = (editor == null) ? null : editor.getSections();

        if (editorSections != null) {
            Iterator iterator = editorSections.iterator();
            while (iterator.hasNext()) {
                Object sectionObj = iterator.next();
                JpegSection section = (JpegSection) sectionObj;
                if (section.getMarker() == 226 && MpfSegmentChecker.INSTANCE.isMpfSegment(section.getData())) {
                    mpfSection = (JpegSection) sectionObj;
                    break;
                }
            }
        }

        if (mpfInfo != null) {
            MpfInfo.MpfIndex mpfIndex = mpfInfo.getIndex();
            List mpfEntries = (mpfIndex == null) ? null : mpfIndex.getEntries();

            if (mpfEntries != null) {
                Iterator entryIter = mpfEntries.iterator();
                int index = 0;
                while (entryIter.hasNext()) {
                    Object entryObj = entryIter.next();
                    MpfInfo.MpfEntry entry = (MpfInfo.MpfEntry) entryObj;

                    switch (index) {
                    case 0:
                        // The new cover size is the cover file length after stripOldMetadata has
                        // rewritten it.
                        entry.setSize((int) newSecondCoverSize);
                        break;
                    case 1:
                        long mpfSectionOffset = (mpfSection == null) ? 0 : mpfSection.getOffset();
                        // Entry 1 keeps its size. Only its offset moves, and it is measured from 8
                        // bytes past the MPF section.
                        long newOffset = (int) (newSecondCoverSize - mpfSectionOffset - 8);
                        entry.setOffset((int) newOffset);
                        break;
                    default:
                        if (index > 0) {
                            int prevIndex = index - 1;
                            MpfInfo.MpfIndex prevMpfIndex = mpfInfo.getIndex();
                            List prevMpfEntries = (prevMpfIndex == null) ? null : prevMpfIndex.getEntries();
                            MpfInfo.MpfEntry prevEntry = (prevMpfEntries == null) ? null : (MpfInfo.MpfEntry) prevMpfEntries.get(prevIndex);

                            long prevOffset = (prevEntry == null) ? 0 : prevEntry.getOffset();
                            long prevSize = (prevEntry == null) ? 0 : prevEntry.getSize();
                            long prevEndOffset = prevOffset + prevSize;
                            entry.setOffset((int) prevEndOffset);
                        }
                        break;
                    }
                    index++;
                }
            }
        }

        if (mpfInfo != null && editor != null) {
            editor.writeMpfInfo(mpfInfo);
        }

        InputStream inputStream = getEditor().openInputStream();
        long secondCoverOffset = findCoverDataOffset();
        if (secondCoverOffset == -1) {
            return 6;
        }

        // The source's current cover is skipped and everything from its second image on is
        // appended to the new cover file.
        inputStream.skip(secondCoverOffset);
        FileOutputStream fileOutputStream = new FileOutputStream(coverPath, true);

        if (!FileUtils.copyStream(fileOutputStream, inputStream)) {
            throw new IOException("failed to append source data to cover file");
        }

        OutputStream finalUpdateStream = JpegOLiveWriter.openOutputStream$default(getEditor(), false, 1, null);
        FileInputStream finalInputStream = new FileInputStream(coverPath);

        if (!FileUtils.copyStream(finalUpdateStream, finalInputStream)) {
            throw new IOException("failed to copy cover file to source");
        }
        // The cover file has been merged into the source and is no longer needed.
        new File(coverPath).delete();

        InputStream mergedInput = getEditor().openInputStream();
        Throwable closeFinally = null;
        try {
            List sectionsFinal = JpegParser.readSections$default(JpegParser.INSTANCE, mergedInput, false, false, 6, null);
            // Cached sections are refreshed after the file was rewritten.
            getEditor().setSections(sectionsFinal);
        } catch (Throwable throwable) {
            closeFinally = throwable;
            throw throwable;
        } finally {
            CloseableKt.closeFinally(mergedInput, closeFinally);
        }

        return 0;
    }

    public final int flushToFile() throws IOException {
        if (editor == null) {
            return 3;
        }

        OutputStream writerOutput = editor.openOutputStream(true);
        InputStream sourceInput = getEditor().openInputStream();
        // The whole source file, old primary image included, is put after the cover in the temp
        // file. This is the layout the MPF entries from firstSetOliveImage describe, and the
        // result is then copied over the source.
        FileUtils.copyStream(writerOutput, sourceInput);

        OutputStream sourceOutput = JpegOLiveWriter.openOutputStream$default(getEditor(), false, 1, null);
        InputStream writerInput = editor.openInputStream();

        boolean copySuccess = FileUtils.copyStream(sourceOutput, writerInput);
        if (copySuccess) {
            // The temp cover is deleted only when copying back succeeded.
            new File(getTempCoverPath()).delete();
        } else {
            throw new IOException("failed to copy temp cover to source");
        }

        InputStream finalInput = getEditor().openInputStream();
        Throwable closeFinally = null;
        try {
            // Sections are parsed again because the file contents changed, and cached sections
            // would point at old offsets.
            List sectionsResult = JpegParser.readSections$default(JpegParser.INSTANCE, finalInput, false, false, 6, null);
            getEditor().setSections(sectionsResult);
        } catch (Throwable throwable) {
            closeFinally = throwable;
            throw throwable;
        } finally {
            CloseableKt.closeFinally(finalInput, closeFinally);
        }

        return 0;
    }

    @Override
    public int restoreOriginalCover() throws IOException, ImageException {
        if (path.length() == 0 || !(new File(path)).exists()) {
            Logger.warn$default(TAG, "source file not exist", null, 4, null);
            return 7;
        }

        if (!getEditor().getParser().isOlive()) {
            Logger.warn$default(TAG, "current file is not olive, can't setCover", null, 4, null);
            return 4;
        }

        List<JpegSection> sections = getEditor().getSections();
        editor = new JpegOLiveWriter(context, getTempCoverPath());
        Pair<?, XmpInfo> xmpMatch = AppMatcher.findFirstEntry(sections);
        XmpInfo xmp = xmpMatch == null ? null : xmpMatch.getSecond();

        XmpInfo.ContainerItem originalItem = null;
        if (xmp != null) {
            Iterable containerItems = xmp.getContainerItems();
            if (containerItems != null) {
                Iterator iterator = containerItems.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (Intrinsics.areEqual(((XmpInfo.ContainerItem) element).getSemantic(), "Original")) {
                        originalItem = (XmpInfo.ContainerItem) element;
                        break;
                    }
                }
            }
        }

        // Without an "Original" item, there is no earlier cover to restore.
        if (originalItem == null) {
            Logger.warn$default(TAG, "current file is not olive, can't setCover", null, 4, null);
            return 7;
        }

        if (editor == null) {
            return 3;
        }

        MpfInfo mpfInfo = AppMatcher.findFirstMatch(getEditor().getSections());
        MpfInfo.MpfIndex mpfIndex = mpfInfo == null ? null : mpfInfo.getIndex();
        List mpfEntries = mpfIndex == null ? null : mpfIndex.getEntries();
        MpfInfo.MpfEntry firstMpfEntry = mpfEntries == null ? null : (MpfInfo.MpfEntry) mpfEntries.get(0);

        long firstCoverSize = 0;
        if (firstMpfEntry != null) {
            long result = firstMpfEntry.getSize();
            firstCoverSize = result;
        }

        long secondCoverOffset = resolveCoverOffset(firstCoverSize);

        InputStream originalInput = getEditor().openInputStream();
        // Bytes before the stored original image, which are the current cover, are dropped. The
        // original becomes the primary image again.
        originalInput.skip(secondCoverOffset);

        OutputStream tempOutput = JpegOLiveWriter.openOutputStream$default(editor, false, 1, null);
        FileUtils.copyStream(tempOutput, originalInput);

        OutputStream finalOutput = JpegOLiveWriter.openOutputStream$default(getEditor(), false, 1, null);
        InputStream tempInput = editor.openInputStream();

        // The temp file is deleted only after a successful copy back.
        boolean copySuccess = FileUtils.copyStream(finalOutput, tempInput);
        if (copySuccess) {
            new File(getTempCoverPath()).delete();
        } else {
            throw new IOException("failed to copy restored cover to source");
        }

        InputStream restoredInput = getEditor().openInputStream();
        Throwable closeFinally = null;
        try {
            List sectionsRestored = JpegParser.readSections$default(JpegParser.INSTANCE, restoredInput, false, false, 6, null);
            getEditor().setSections(sectionsRestored);
        } catch (Throwable throwable) {
            closeFinally = throwable;
            throw throwable;
        } finally {
            CloseableKt.closeFinally(restoredInput, closeFinally);
        }

        return 0;
    }

    @Override
    public boolean setOLiveEnable(boolean enable) throws ImageException {
        Pair<?, XmpInfo> xmpMatch = AppMatcher.findFirstEntry(getEditor().getSections());
        XmpInfo xmp = xmpMatch == null ? null : xmpMatch.getSecond();
        if (xmp == null) {
            return false;
        }
        // The XMP object is changed in place and then written back through the source writer.
        xmp.setOLiveEnabled(enable);
        return getEditor().writeXmpInfo(xmp);
    }

    @Override
    public boolean setVideoTrimRange(long startUs, long endUs) throws ImageException {
        boolean writeResult = false;
        // Both times must be non-negative, with start not after end. Equal values are accepted.
        if (startUs < 0 || endUs < 0 || startUs > endUs) {
            Logger.warn$default(TAG,
                "[setVideoTrimRange] startUs or endUs not valid. startUs=" + startUs + ", endUs=" + endUs, null, 4, null);
            return writeResult;
        }

        Pair<?, XmpInfo> xmpMatch = AppMatcher.findFirstEntry(getEditor().getSections());
        XmpInfo xmp = (xmpMatch == null) ? null : xmpMatch.getSecond();

        if (xmp == null) {
            return writeResult;
        }

        xmp.setTrimStart(startUs);
        xmp.setTrimEnd(endUs);
        writeResult = getEditor().writeXmpInfo(xmp);

        return writeResult;
    }

    @Override
    public boolean writeMpfData(MpfInfo mpfInfo) {
        return getEditor().writeMpfInfo(mpfInfo);
    }

    @Override
    public boolean writeXmpData(XmpInfo primaryXmpInfo) throws ImageException {
        return getEditor().writeXmpInfo(primaryXmpInfo);
    }

    public final String getTempCoverPath() {
        return this.tempCoverPathLazy.getValue();
    }

    public final long findCoverDataOffset() {
        Pair<JpegSection, MpfInfo> matchPair = AppMatcher.findMatchPair(getEditor().getSections());
        MpfInfo mpfInfo = (matchPair == null) ? null : matchPair.getSecond();
        MpfInfo.MpfIndex mpfIndex = (mpfInfo == null) ? null : mpfInfo.getIndex();
        List mpfEntries = (mpfIndex == null) ? null : mpfIndex.getEntries();

        int mpfEntryCount = (mpfEntries == null) ? 0 : mpfEntries.size();
        // At least two MPF entries are needed, because entry 1 is the stored cover. With zero or
        // one entry, -1 is returned.
        if (mpfEntryCount <= 1) {
            Logger.warn$default(TAG, "set cover error, original file do not have cover", null, 4, null);
            return -1L;
        }

        int secondCoverOffset = 0;
        MpfInfo mpfInfo2 = (matchPair == null) ? null : matchPair.getSecond();
        MpfInfo.MpfIndex mpfIndex2 = (mpfInfo2 == null) ? null : mpfInfo2.getIndex();
        List mpfEntries2 = (mpfIndex2 == null) ? null : mpfIndex2.getEntries();
        // Index 1 is within range because fewer than two entries returned above.
        MpfInfo.MpfEntry secondMpfEntry = (mpfEntries2 == null) ? null : (MpfInfo.MpfEntry) mpfEntries2.get(1);

        if (secondMpfEntry != null) {
            secondCoverOffset = secondMpfEntry.getOffset();
        }

        int sectionOffset = 0;
        if (matchPair != null) {
            JpegSection mpfSection = matchPair.getFirst();
            if (mpfSection != null) {
                sectionOffset = mpfSection.getOffset();
            }
        }

        // MPF entry offsets are counted from 8 bytes after the start of the MPF section
        return secondCoverOffset + sectionOffset + 8;
    }

    /**
     * Offset of the source's second image. The MPF index is preferred, then a value derived from
     * the first start-of-scan segment, then fallbackOffset.
     */
    public final long resolveCoverOffset(long fallbackOffset) {
        long secondCoverOffset = findCoverDataOffset();
        if (secondCoverOffset != -1L) {
            return secondCoverOffset;
        }

        JpegSection coverSection = null;
        boolean resultDone = false;
        Iterable sections = getEditor().getSections();
        if (sections != null) {
            Iterator iterator = sections.iterator();
            // Only the first start-of-scan segment is used.
            while (!resultDone && iterator.hasNext()) {
                Object element = iterator.next();
                JpegSection section = (JpegSection) element;
                // start of scan
                if (section.getMarker() == 0xDA) {
                    coverSection = (JpegSection) element;
                    resultDone = true;
                }
            }
        }

        if (coverSection == null) {
            return fallbackOffset;
        } else {
            long calculatedOffset = JpegSectionUtils.calculateOffset(coverSection, fallbackOffset);
            return calculatedOffset;
        }
    }

    /**
     * Replaces the XMP, MPF and EXIF segments of the file at outputPath with those of the source.
     * The source's segments go in front of the file's remaining segments. If the source has no
     * sections, the file is left as written.
     */
    public final void stripOldMetadata(final String outputPath) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(outputPath);
        Throwable closeFinally = null;
        try {
            List<JpegSection> oldFileSections = JpegParser.readSections$default(JpegParser.INSTANCE, fileInputStream, false, false, 6, null);

            if (oldFileSections != null) {
                Iterator iterator = oldFileSections.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        JpegSection section = (JpegSection) iterator.next();
                        if (isRemovableSegment(section)) {
                            // Only the cover's own copies are removed here. The source's copies
                            // are added back below.
                            iterator.remove();
                        }
                    }
                }
            }

            Iterable sections = getEditor().getSections();
            if (sections == null) {
                return;
            }

            Collection toRemove = new ArrayList();
            Iterator iterator = sections.iterator();
            while (iterator.hasNext()) {
                JpegSection section = (JpegSection) iterator.next();
                if (isRemovableSegment(section)) {
                    toRemove.add(section);
                }
            }

            List removableSections = CollectionsKt.toList(toRemove);
            if (removableSections == null) {
                return;
            }

            if (oldFileSections != null) {
                oldFileSections.addAll(0, removableSections);
            }
            if (oldFileSections != null) {
                FileOutputStream outputStream = new FileOutputStream(outputPath);
                if (editor != null) {
                    // The file is rewritten only when a cover writer exists. The output stream is
                    // opened first, so the file is truncated either way.
                    editor.writeSections(outputStream, oldFileSections);
                }
            }
        } catch (Throwable throwable) {
            closeFinally = throwable;
            throw throwable;
        } finally {
            CloseableKt.closeFinally(fileInputStream, closeFinally);
        }
    }

    public final boolean isRemovableSegment(JpegSection section) {
        return JpegXmpParser.INSTANCE.isXmpSection(section.getData()) ||
               MpfSegmentChecker.INSTANCE.isMpfSegment(section.getData()) ||
               isExifSegment(section.getData());
    }

    public final boolean isExifSegment(byte[] data) {
        int exifHeaderLength = 4;

        // Data shorter than the four-byte "Exif" tag cannot be an EXIF segment.
        if (data.length < exifHeaderLength) {
            return false;
        }

        try {
            byte[] exifHeaderBytes = new byte[exifHeaderLength];
            System.arraycopy(data, 0, exifHeaderBytes, 0, exifHeaderLength);

            Charset charset = Charset.forName("UTF-8");
            String headerString = new String(exifHeaderBytes, charset);

            // Only the first four bytes are compared. For example, data starting with "Exif"
            // followed by anything is treated as EXIF.
            return Intrinsics.areEqual(headerString, "Exif");
        } catch (Exception e) {
            Logger.error$default(Intrinsics.stringPlus("isExifSection error, ", e), null, null, 6, null);
            return false;
        }
    }

    /**
     * Position in the container items where the "Original" item is inserted.
     */
    private static final int FIRST_CONTAINER_ITEM_CONTENT_INDEX = 1;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
