package app.jpeg.olive;

import android.content.Context;

import app.file2.LocalFileSource;
import app.share.SolleToLog;
import app.io2.AppMatcher;
import app.jpeg.JpegSectionReader;
import app.jpeg.JpegSection;
import app.jpeg.JpegXmpParser;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.PropertyOptions;
import com.adobe.xmp.options.SerializeOptions;
import com.adobe.xmp.properties.XMPProperty;

import container.path.PathFormatter;
import container.path.XmpInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import mpf.MpfInfo;
import mpf.MpfParser;

import metadata.tag.TagReaderImpl;

/**
 * 使用 XmpCore 写入 Motion Photo 信息到 JPEG
 */
public final class JpegOLiveWriter {
    public static final Companion Companion = new Companion(null);
    private final String TAG = "OLIVE.JpegOLiveWriter";
    public Context context;
    public final String path;
    public TagReaderImpl parser;
    public List<JpegSection> sections;

    public JpegOLiveWriter(Context context, String path) {
        this.context = context;
        this.path = path;
        this.parser = new TagReaderImpl(new LocalFileSource(path));
        this.sections = this.parser.getEntries();
        try {
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/", "Container");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm");
        } catch (XMPException e) {
            SolleToLog.warn(this.TAG, "[init] failed xmp registerNamespace");
        }
    }

    public final int findMpfInsertIndex(List<JpegSection> sections) {
        int index = lastIndexOfMarker(sections, 226);
        if (index == -1) {
            index = lastIndexOfMarker(sections, 225);
        }
        if (index == -1) {
            index = lastIndexOfMarker(sections, 224);
        }
        if (index == -1) {
            return 0;
        }
        return index + 1;
    }

    public final int lastIndexOfMarker(List<JpegSection> sections, int marker) {
        int idx = -1;
        int i = 0;
        for (JpegSection section : sections) {
            int index = i;
            i++;
            if (section.getMarker() == marker) {
                idx = index;
            }
        }
        return idx;
    }

    public final InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(this.path);
    }

    public final OutputStream openOutputStream(boolean append) throws FileNotFoundException {
        return new FileOutputStream(this.path, append);
    }

    public final List<JpegSection> insertMpfSection(List<JpegSection> sections, MpfInfo mpfInfo) throws IOException {
        if (sections.size() <= 1) {
            return null;
        }
        byte[] data = mpfInfo.getBytes();
        JpegSection mpfSection = new JpegSection();
        mpfSection.setMarker(226);
        mpfSection.setLength(data.length + 2);
        mpfSection.setData(data);
        int i = 0;
        int size = sections.size();
        while (true) {
            int index = i;
            i += 1;
            if (index >= size) {
                List result = new ArrayList();
                int insertIndex = findMpfInsertIndex(sections);
                List<JpegSection> before = sections.subList(0, insertIndex);
                result.addAll(before);
                result.add(mpfSection);
                List<JpegSection> after = sections.subList(insertIndex, sections.size());
                result.addAll(after);
                return result;
            } else if (sections.get(index).getMarker() == 226 && MpfParser.INSTANCE.isMpfHeader(sections.get(index).getData())) {
                sections.set(index, mpfSection);
                return sections;
            }
        }
    }

    public final List<JpegSection> insertXmpSection(List<JpegSection> sections, XMPMeta xmpMeta) {
        if (sections.size() <= 1) {
            return null;
        }
        byte[] xmpBytes;
        try {
            SerializeOptions options = new SerializeOptions();
            options.setUseCompactFormat(true);
            options.setOmitPacketWrapper(true);
            xmpBytes = XMPMetaFactory.serializeToBuffer(xmpMeta, options);
        } catch (XMPException e) {
            return null;
        }
        if (xmpBytes.length > 65502) {
            return null;
        }
        // APP1 payload: the 29-byte XMP namespace header followed by the serialized packet
        int appData1Length = xmpBytes.length + 29;
        byte[] bytes = new byte[appData1Length];
        byte[] header = "http://ns.adobe.com/xap/1.0/\u0000".getBytes(Charsets.UTF_8);
        System.arraycopy(header, 0, bytes, 0, 29);
        System.arraycopy(xmpBytes, 0, bytes, 29, xmpBytes.length);
        JpegSection xmpSection = new JpegSection();
        xmpSection.setMarker(225);
        xmpSection.setLength(appData1Length + 2);
        xmpSection.setData(bytes);
        int i = 0;
        int size = sections.size();
        while (true) {
            int index = i;
            i += 1;
            if (index >= size) {
                List result = new ArrayList();
                int insertIndex = findXmpInsertIndex(sections);
                List<JpegSection> before = sections.subList(0, insertIndex);
                result.addAll(before);
                result.add(xmpSection);
                List<JpegSection> after = sections.subList(insertIndex, sections.size());
                result.addAll(after);
                return result;
            } else if (sections.get(index).getMarker() == 225 && JpegXmpParser.INSTANCE.isXmpSection(sections.get(index).getData())) {
                sections.set(index, xmpSection);
                return sections;
            }
        }
    }


    public final void writeSections(OutputStream os, List<JpegSection> sections) throws IOException {
        try {
            os.write(255);
            os.write(216);
            for (JpegSection section : sections) {
                os.write(255);
                os.write(section.getMarker());
                if (section.getLength() > 0) {
                    os.write(section.getLength() >> 8);
                    os.write(section.getLength() & 255);
                }
                os.write(section.getData());
            }
        } catch (Throwable error) {
            try {
                throw error;
            } catch (Throwable thrown) {
                CloseableKt.closeFinally(os, error);
                throw thrown;
            }
        }
        CloseableKt.closeFinally(os, null);
        InputStream inputStream = openInputStream();
        try {
            this.sections = JpegSectionReader.INSTANCE.readSections(inputStream, false, false);
        } catch (Throwable error) {
            try {
                throw error;
            } catch (Throwable thrown) {
                CloseableKt.closeFinally(inputStream, error);
                throw thrown;
            }
        }
        CloseableKt.closeFinally(inputStream, null);
    }

    public final void writeMicroVideoXmp(XMPMeta xmpMeta, XmpInfo xmpInfo) throws XMPException {
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoVersion", xmpInfo.getMotionPhoto());
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideo", xmpInfo.getMotionPhotoVersion());
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoPresentationTimestampUs", xmpInfo.getPresentationTimestampUs());
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoOffset", xmpInfo.getMicroVideoOffset());
    }

    public boolean writeMpfInfo(final MpfInfo mpfInfo) {
        if (!(getSections() != null && !getSections().isEmpty())) {
            SolleToLog.warn(this.TAG, "[writeMpfInfo] jpeg file sections is empty");
            return false;
        }
        try {
            List<JpegSection> sections = this.sections;
            if (sections != null) {
                this.sections = insertMpfSection(sections, mpfInfo);
            }
            if (!(getSections() != null && !getSections().isEmpty())) {
                return false;
            }
            OutputStream os = openOutputStream(false);
            try {
                List<JpegSection> list = this.sections;
                if (list != null) {
                    writeSections(os, list);
                }
            } catch (Throwable error) {
                CloseableKt.closeFinally(os, error);
                throw error;
            }
            CloseableKt.closeFinally(os, null);
        } catch (Throwable failure) {
            SolleToLog.error(this.TAG, "[writeXMPMeta] failed:", failure);
            return false;
        }
        return true;
    }

    public boolean writeXmpInfo(final XmpInfo xmpInfo) throws XMPException {
        Pair<XMPMeta, XmpInfo> dstEntry = AppMatcher.findFirstEntry(getSections());
        if (!(getSections() != null && !getSections().isEmpty())) {
            SolleToLog.warn(this.TAG, "jpeg sections is empty, not valid jpeg data.");
            return false;
        }
        boolean hasMicroVideo = false;
        XMPMeta xmpMeta = dstEntry == null ? null : dstEntry.getFirst();
        if (xmpMeta == null) {
            xmpMeta = XMPMetaFactory.create();
        }
        XmpInfo genuineXmpInfo = dstEntry == null ? null : dstEntry.getSecond();
        if ((genuineXmpInfo != null && genuineXmpInfo.hasMicroVideo()) != false) {
            hasMicroVideo = true;
        }
        if (hasMicroVideo) {
            writeMicroVideoXmp(xmpMeta, xmpInfo);
        } else {
            writeMotionPhotoXmp(xmpMeta, xmpInfo);
        }
        boolean result = writeXmpMeta(xmpMeta);
        return result;
    }

    public final boolean writeXmpMeta(final XMPMeta xmpMeta) {
        if (!(getSections() != null && !getSections().isEmpty())) {
            return false;
        }
        try {
            List<JpegSection> sections = this.sections;
            if (sections != null) {
                this.sections = insertXmpSection(sections, xmpMeta);
            }
            if (!(getSections() != null && !getSections().isEmpty())) {
                return false;
            }
            OutputStream os = openOutputStream(false);
            try {
                List<JpegSection> list = this.sections;
                if (list != null) {
                    writeSections(os, list);
                }
            } catch (Throwable error) {
                CloseableKt.closeFinally(os, error);
                throw error;
            }
            CloseableKt.closeFinally(os, null);
        } catch (Throwable failure) {
            SolleToLog.error(this.TAG, "[writeXMPMeta] failed:", failure);
            return false;
        }
        return true;
    }

    public final int findXmpInsertIndex(List<JpegSection> sections) {
        int index = lastIndexOfMarker(sections, 225);
        if (index == -1) {
            index = lastIndexOfMarker(sections, 224);
        }
        if (index == -1) {
            return 0;
        }
        return index + 1;
    }

    public final List<JpegSection> getSections() {
        return this.sections;
    }

    public final void writeMotionPhotoXmp(XMPMeta xmpMeta, XmpInfo xmpInfo) throws XMPException {
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto", xmpInfo.getMotionPhoto());
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion", xmpInfo.getMotionPhotoVersion());
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoPresentationTimestampUs", xmpInfo.getPresentationTimestampUs());

        if (xmpInfo.getPrimaryPresentationTimestampUs() != -1L) {
            xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoPrimaryPresentationTimestampUs", xmpInfo.getPrimaryPresentationTimestampUs());
        }
        if (xmpInfo.getVideoStart() != null) {
            xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoStart", xmpInfo.getVideoStart());
        }
        if (xmpInfo.getVideoEnd() != null) {
            xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoEnd", xmpInfo.getVideoEnd());
        }
        if (xmpInfo.getMotionPhotoEnable() != null) {
            xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoEnable", xmpInfo.getMotionPhotoEnable());
        }
        xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoOwner", xmpInfo.getOwner());
        xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:OLivePhotoVersion", xmpInfo.getOLivePhotoVersion());
        xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:VideoLength", xmpInfo.getVideoLength());

        if (Intrinsics.areEqual(xmpInfo.getHdrVersion(), "")) {
            if (xmpMeta.doesPropertyExist("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")) {
                XMPProperty property = xmpMeta.getProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version");

                xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:hdrVersion", property == null ? null : property.getValue());
                xmpMeta.deleteProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version");
            }
        }

        xmpMeta.deleteProperty("http://ns.google.com/photos/1.0/container/", "Container:Directory");
        xmpMeta.setProperty("http://ns.google.com/photos/1.0/container/", "Container:Directory", null, new PropertyOptions().setArrayOrdered(true));
        Iterable directory = xmpInfo.getDirectory();
        if (directory != null) {
            int idx = 0;
            for (Object obj : directory) {
                int index = idx;
                idx++;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                XmpInfo.ContainerItem item = (XmpInfo.ContainerItem) obj;
                xmpMeta.appendArrayItem("http://ns.google.com/photos/1.0/container/", "Container:Directory", null, null, new PropertyOptions().setStruct(true));
                xmpMeta.setStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Mime", item.getMime());
                xmpMeta.setStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Semantic", item.getSemantic());
                if (item.getLength() != -1) {
                    xmpMeta.setStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Length", String.valueOf(item.getLength()));
                }
                if (item.getPadding() != -1) {
                    xmpMeta.setStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(index), "http://ns.google.com/photos/1.0/container/item/", "Item:Padding", String.valueOf(item.getPadding()));
                }
            }
        }
    }

    /** Whether the file already carries motion photo XMP. */
    public final OLiveStatus getOLiveStatus() {
        XmpInfo info = null;
        try {
            Pair<XMPMeta, XmpInfo> entry = AppMatcher.findFirstEntry(getSections());
            info = entry == null ? null : entry.getSecond();
        } catch (XMPException e) {
            SolleToLog.warn(this.TAG, "[getOLiveStatus] bad xmp: " + e.getMessage());
        }
        return new OLiveStatus(info != null && info.isMotionPhoto());
    }

    public static final class OLiveStatus {
        private final boolean olive;

        public OLiveStatus(boolean olive) {
            this.olive = olive;
        }

        public boolean isOLive() {
            return olive;
        }
    }

    public final TagReaderImpl getParser() {
        return this.parser;
    }

    public final void setSections(List<JpegSection> list) {
        this.sections = list;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
