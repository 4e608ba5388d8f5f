package olive.jpeg;

import com.adobe.xmp.XMPException;
import mpf.MpfInfo;
import mpf.MpfItem;
import mpf.MpfParser;

import android.content.Context;

import app.share.FileUtils;
import app.share.SolleToLog;
import image.ImageException;
import app.io2.AppMatcher;
import app.jpeg.JpegSection;
import app.jpeg.JpegSectionReader;
import app.jpeg.JpegXmpParser;
import app.jpeg.olive.JpegOLiveWriter;
import container.path.XmpInfo;

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.gallery.olive_editor.OLiveCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A jpeg format motion photo implementation of a motion photo creator interface
 */
public final class JpegOLiveCreatorImpl implements OLiveCreator {
    public static final Companion Companion = new Companion(null);

    private static final String TAG = "OLIVE.JpegOLiveCreatorImpl";

    public final Context context;
    public final String path;

    public final Lazy fileWriter;
    public byte[] extraData;

    public JpegOLiveCreatorImpl(Context context, String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        this.context = context;
        this.path = path;
        // The writer is created on first use, so constructing this class does not touch the file.
        this.fileWriter = LazyKt.lazy(new Function0<JpegOLiveWriter>() {
            @Override
            public final JpegOLiveWriter invoke() {
                return new JpegOLiveWriter(JpegOLiveCreatorImpl.this.context, JpegOLiveCreatorImpl.this.path);
            }
        });
    }

    /**
     * Ensures the XMP segment precedes the MPF segment, fixing MPF entry offsets for the move.
     * Nothing changes when either segment is missing or the MPF cannot be parsed.
     */
    public final void checkSectionOrder() throws IOException {
        List<JpegSection> sections = getFileWriter().getSections();
        if (sections == null) {
            SolleToLog.error(TAG, "checkSectionOrder: pic sections is null");
            return;
        }
        int i = 0;
        int mpfPosition = -1;
        int xmpPosition = -1;
        for (Object obj : sections) {
            int index = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            JpegSection jpegSection = (JpegSection) obj;
            // 226 and 225 are the JPEG APP2 and APP1 marker codes. Only the last matching section
            // of each kind is recorded.
            if (jpegSection.getMarker() == 226 && MpfParser.INSTANCE.isMpfHeader(jpegSection.getData())) {
                mpfPosition = i;
            }
            if (jpegSection.getMarker() == 225 && JpegXmpParser.INSTANCE.isXmpSection(jpegSection.getData())) {
                xmpPosition = i;
            }
            i = index;
        }
        // This also returns when there is no XMP section but there is an MPF section. When neither
        // is found, both are -1, so the check falls through to the next guard.
        if (xmpPosition < mpfPosition) {
            SolleToLog.debug(TAG, "checkSectionOrder: no need to adjust order");
            return;
        }
        if (xmpPosition == -1 || mpfPosition == -1) {
            return;
        }
        SolleToLog.debug(TAG, "checkSectionOrder:  need to adjust order, mpfPosition=" + mpfPosition + " xmpPosition=" + xmpPosition);
        MpfInfo info = MpfParser.INSTANCE.parseMpfInfo(sections.get(mpfPosition).getData());
        if (info == null) {
            return;
        }
        // On-disk segment size is the payload plus two marker bytes and two length bytes.
        int oldMpfSectionSize = sections.get(mpfPosition).getData().length + 2 + 2;
        int newXmpSectionSize = sections.get(xmpPosition).getData().length + 2 + 2;
        MpfInfo.Index mpfIndex = info.getIndex();
        if (mpfIndex != null) {
            List<MpfInfo.Entry> entries = mpfIndex.getEntries();
            if (entries != null) {
                for (MpfInfo.Entry entry : entries) {
                    if (entry.getOffset() != 0) {
                        // Moving MPF behind XMP pushes the MPF header later by the gap between the
                        // two plus the XMP size, so relative offsets shrink by that amount. For
                        // example, MPF at 100 with size 60 and XMP at 200 with size 40 gives a gap
                        // of 40 and a shift of 80, so 5000 becomes 4920. Entries with offset 0 are
                        // left untouched.
                        entry.setOffset(entry.getOffset() - (((sections.get(xmpPosition).getOffset() - sections.get(mpfPosition).getOffset()) - oldMpfSectionSize) + newXmpSectionSize));
                        SolleToLog.debug(TAG, Intrinsics.stringPlus("checkSectionOrder imageDataOffset=", Integer.valueOf(entry.getOffset())));
                    }
                }
            }
        }
        // Re-serialize the MPF with the adjusted offsets while it is still at mpfPosition, before
        // the swap moves it.
        sections.get(mpfPosition).setData(info.getBytes());
        // Move the XMP section ahead of the MPF section
        JpegSection value = sections.get(mpfPosition);
        sections.set(mpfPosition, sections.get(xmpPosition));
        Unit unit = Unit.INSTANCE;
        sections.set(xmpPosition, value);
        // This rewrites the whole file at path from the swapped in-memory sections, and the
        // writer's cached list keeps the new order.
        OutputStream output = new FileOutputStream(this.path);
        try {
            getFileWriter().writeSections(output, sections);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(output, th);
            }
        }
        CloseableKt.closeFinally(output, null);
    }

    public final JpegOLiveWriter getFileWriter() {
        return (JpegOLiveWriter) this.fileWriter.getValue();
    }

    /**
     * Saves the bytes past the container's original data length into extraData, erases them from
     * the file, then reloads the writer's sections from the shortened file. For non-extended
     * files, extraData stays unchanged.
     */
    public final void extractImageExtraData() throws IOException {
        FileExtendedContainer container = new FileExtendedContainer();
        try {
            container.setDataSource(this.path, OpenFileMode.MODE_READ_AND_WRITE);
            if (!container.isExtendFileType()) {
                SolleToLog.warn(TAG, "image file is not a extend file");
            } else {
                InputStream input = getFileWriter().openInputStream();
                try {
                    input.skip(container.getOriginalDataLength());
                    this.extraData = ByteStreamsKt.readBytes(input);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(input, th);
                    }
                }
                CloseableKt.closeFinally(input, null);
                // Sections are re-read only if the erase succeeded.
                if (FileExtendedContainer.Companion.eraseExtensionData(this.path)) {
                    InputStream sectionInput = getFileWriter().openInputStream();
                    try {
                        getFileWriter().setSections(JpegSectionReader.INSTANCE.readSections(sectionInput, false, false));
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(sectionInput, th);
                        }
                    }
                    CloseableKt.closeFinally(sectionInput, null);
                }
                byte[] data = this.extraData;
                SolleToLog.debug(TAG, Intrinsics.stringPlus("extractImageExtraData: ", data == null ? null : Integer.valueOf(data.length)));
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(container, th);
            }
        }
        CloseableKt.closeFinally(container, null);
    }

    @Override
    public int setVideoData(InputStream inputStream, long timestamp, String videoMimeType, String owner) throws IOException, ImageException, XMPException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        Intrinsics.checkNotNullParameter(videoMimeType, "videoMimeType");
        Intrinsics.checkNotNullParameter(owner, "owner");
        if (!new File(this.path).exists()) {
            SolleToLog.error(TAG, "source file not exist");
            return 7;
        }
        if (getFileWriter().getOLiveStatus().isOLive()) {
            SolleToLog.error(TAG, "already olive, don't need to create");
            return 6;
        }
        // Order matters here. The section order is fixed first, then the trailing extension data
        // is cut off and sections are re-read, so the list read next matches the file.
        checkSectionOrder();
        extractImageExtraData();
        List<JpegSection> sections = getFileWriter().getSections();
        if (sections == null) {
            SolleToLog.warn(TAG, "setVideoData, parse jpeg section error");
            return 1;
        }
        // Taken before the XMP write, so the difference passed at 218 is exactly what that write
        // added.
        long originalLength = new File(this.path).length();
        JpegOLiveWriter writer = getFileWriter();
        int available = inputStream.available();
        byte[] data = this.extraData;
        // The MotionPhoto item length covers the video plus the extra data, because both are
        // appended after the image. Both lengths rely on available() reporting the whole remaining
        // video.
        XmpInfo primaryXmp = buildPrimaryXmp(sections, available + (data == null ? 0 : data.length), videoMimeType, timestamp, owner);
        primaryXmp.setVideoLength(inputStream.available());
        if (!writer.writeXmpInfo(primaryXmp)) {
            SolleToLog.warn(TAG, "setVideoData, write xmp data error");
            return 3;
        }
        MpfInfo mpfInfo = buildMpfInfo(sections, new File(this.path).length() - originalLength);
        // A null MPF skips the MPF write and the video is still appended.
        if (mpfInfo == null || getFileWriter().writeMpfInfo(mpfInfo)) {
            if (!FileUtils.copyStream(getFileWriter().openOutputStream(true), inputStream)) {
                SolleToLog.warn(TAG, "setVideoData, append video data error");
                return 5;
            }
            // Extra data goes after the video so it stays at the very end of the file.
            if (this.extraData != null) {
                OutputStream output = getFileWriter().openOutputStream(true);
                try {
                    output.write(this.extraData);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(output, th);
                    }
                }
                CloseableKt.closeFinally(output, null);
            }
            return 0;
        }
        SolleToLog.warn(TAG, "setVideoData, write mpf data error");
        return 4;
    }


    @Override
    public boolean writeMpfData(MpfInfo mpfInfo) {
        Intrinsics.checkNotNullParameter(mpfInfo, "mpfInfo");
        return getFileWriter().writeMpfInfo(mpfInfo);
    }

    @Override
    public boolean writeXmpData(XmpInfo primaryXmpInfo) throws ImageException, XMPException {
        Intrinsics.checkNotNullParameter(primaryXmpInfo, "primaryXmpInfo");
        return getFileWriter().writeXmpInfo(primaryXmpInfo);
    }

    public final MpfInfo buildMpfInfo(List<JpegSection> sections, long oliveVideoLength) throws IOException{

        MpfInfo primaryMpfInfo = AppMatcher.findFirstMatch(sections);
        List list = new ArrayList();
        if (primaryMpfInfo != null) {
            MpfInfo.Index index = primaryMpfInfo.getIndex();
            if (index != null) {
                List<MpfInfo.Entry> entries = index.getEntries();
                if (entries != null) {
                    for (MpfInfo.Entry entry : entries) {
                        list.add(new MpfItem(MpfInfo.defaultTypeCode(), entry.getOffset(), entry.getSize()));
                    }
                }
            }
        }
        if (list.size() == 0) {
            // With no usable MPF entries, a single primary item spans the current file size,
            // narrowed to int.
            list.add(0, new MpfItem(MpfInfo.defaultTypeCode(), 0, (int) FileUtils.getFileSize(this.path)));
        }
        MpfInfo oLiveMpfInfo = MpfInfo.Companion.build(list);
        byte[] newMpfBytes = oLiveMpfInfo == null ? null : oLiveMpfInfo.getBytes();
        int newMpfInfoSize = newMpfBytes == null ? 0 : newMpfBytes.length;
        byte[] primaryMpfBytes = primaryMpfInfo == null ? null : primaryMpfInfo.getBytes();
        int primaryMpfLength = primaryMpfBytes == null ? 0 : primaryMpfBytes.length;

        // This holds the payload growth of the rebuilt MPF over the existing one. Without an
        // existing MPF, it is the full new size.
        int oldMpfInfoSize = newMpfInfoSize - primaryMpfLength;
        if (list.size() > 1) {
            int indexMpf = 0;
            if (oLiveMpfInfo != null) {
                MpfInfo.Index index = oLiveMpfInfo.getIndex();
                if (index != null) {
                    List<MpfInfo.Entry> entries = index.getEntries();
                    if (entries != null) {
                        for (Object obj : entries) {
                            int nextIndex = indexMpf + 1;
                            if (indexMpf < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            MpfInfo.Entry entry = (MpfInfo.Entry) obj;
                            if (entry.getOffset() == 0) {
                                // The primary image (offset 0) grows by the MPF growth plus
                                // oliveVideoLength. The caller passes the number of bytes the XMP
                                // write added to the file.
                                entry.setSize(entry.getSize() + ((int) (oldMpfInfoSize + oliveVideoLength)));
                            } else {
                                // Entries after the primary shift by the MPF payload growth only.
                                entry.setOffset(entry.getOffset() + oldMpfInfoSize);
                            }
                            indexMpf = nextIndex;
                        }
                    }
                }
            }
        } else {

            if (oLiveMpfInfo != null) {
                MpfInfo.Index index = oLiveMpfInfo.getIndex();
                if (index != null) {
                    List<MpfInfo.Entry> entries = index.getEntries();

                    MpfInfo.Entry firstEntry = entries == null ? null : entries.get(0);
                    if (firstEntry != null) {
                        // With no prior MPF, the new APP2 segment also adds 2 marker and 2 length
                        // bytes to the primary image. In this case oliveVideoLength is not added.
                        firstEntry.setSize(firstEntry.getSize() + (oldMpfInfoSize + 2 + 2));
                    }
                }
            }
        }
        SolleToLog.debug(TAG, "olive mpf items size=" + list.size() + ", exclude video");
        return oLiveMpfInfo;
    }

    /**
     * Reuses the first XMP found, adding a MotionPhoto container item. Otherwise it creates one
     * with Primary and MotionPhoto items. The primary presentation timestamp is the timestamp in
     * both cases, and version and owner are always overwritten.
     */
    public final XmpInfo buildPrimaryXmp(List<JpegSection> sections, int nextDataLength, String mimeType, long timestamp, String owner) throws ImageException, XMPException {

        XmpInfo.ContainerItem containerItem = new XmpInfo.ContainerItem(mimeType, "MotionPhoto", nextDataLength, 0);
        Pair xmpEntry = AppMatcher.findFirstEntry(sections);
        XmpInfo primaryXmp = xmpEntry == null ? null : (XmpInfo) xmpEntry.getSecond();
        if (primaryXmp != null) {
            primaryXmp.setMotionPhoto(1);
            primaryXmp.setMotionPhotoVersion("1");
            primaryXmp.setPresentationTimestampUs(timestamp);
            primaryXmp.setPrimaryPresentationTimestampUs(timestamp);

            List containerItems = primaryXmp.getDirectory();
            // If the existing list is null or rejects the item, it is replaced by a list holding
            // only the new item.
            if (containerItems == null || !containerItems.add(containerItem)) {
                primaryXmp.setDirectory(CollectionsKt.mutableListOf(new XmpInfo.ContainerItem[]{containerItem}));
            }
        }
        if (primaryXmp == null) {
            XmpInfo.ContainerItem primaryItem = new XmpInfo.ContainerItem("image/jpeg", "Primary", 0, 0);
            primaryXmp = XmpInfo.create(timestamp, CollectionsKt.mutableListOf(new XmpInfo.ContainerItem[]{primaryItem, containerItem}));
            primaryXmp.setPrimaryPresentationTimestampUs(timestamp);
        }
        primaryXmp.setOLivePhotoVersion(2);
        primaryXmp.setOwner(owner);
        return primaryXmp;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
