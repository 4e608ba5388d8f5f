package app.jpeg;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.properties.XMPProperty;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import container.path.PathFormatter;
import container.path.XmpInfo;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class JpegXmpParser {
    public static final JpegXmpParser INSTANCE = new JpegXmpParser();

    public static final Logger logger = Logger.getLogger("JpegXmpParser");

    static {
        try {
            // 注册命名空间
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/", "Container");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item");
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm");

        } catch (XMPException e) {
            logger.warning("JpegXmpParser, [init] failed xmp registerNamespace");
        }
    }

    public final XmpInfo.ContainerItem parseContainerItem(XMPMeta xmpMeta, int i) throws XMPException {
        XmpInfo.ContainerItem containerItem = new XmpInfo.ContainerItem();
        String semanticValue = "";
        XMPProperty mimeField = xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(i), "http://ns.google.com/photos/1.0/container/item/", "Item:Mime");
        String mime;
        containerItem.setMime((mimeField == null || (mime = mimeField.getValue()) == null) ? "" : mime);
        XMPProperty semanticField = xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(i), "http://ns.google.com/photos/1.0/container/item/", "Item:Semantic");
        String semantic;
        if (semanticField != null && (semantic = semanticField.getValue()) != null) {
            semanticValue = semantic;
        }
        containerItem.setSemantic(semanticValue);
        XMPProperty lengthField = xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(i), "http://ns.google.com/photos/1.0/container/item/", "Item:Length");
        String length;
        containerItem.setLength((lengthField != null && (length = lengthField.getValue()) != null) ? Integer.parseInt(length) : 0);
        XMPProperty paddingField = xmpMeta.getStructField("http://ns.google.com/photos/1.0/container/", PathFormatter.instance.formatItemPath(i), "http://ns.google.com/photos/1.0/container/item/", "Item:Padding");
        String padding;
        containerItem.setPadding((paddingField != null && (padding = paddingField.getValue()) != null) ? Integer.parseInt(padding) : 0);
        return containerItem;
    }

    // Returns the index just past the last '>' that does not close a "?>" processing instruction.
    public final int findXmpEnd(byte[] bytes) {
        int length = bytes.length - 1;
        if (1 <= length) {
            while (true) {
                int i = length - 1;
                if (bytes[length] == 62 && bytes[length - 1] != 63) {
                    return length + 1;
                }
                if (1 <= i) {
                    length = i;
                } else {
                    break;
                }
            }
        }
        return bytes.length;
    }

    public final XMPMeta getXmpMeta(JpegSection jpegSection) {
        if (isXmpSection(jpegSection.getData())) {
            try {
                JpegXmpParser jpegXmpParser = INSTANCE;
                // Skip the 29-byte XMP namespace header
                byte[] xmpBytes = new byte[jpegXmpParser.findXmpEnd(jpegSection.getData()) - 29];
                System.arraycopy(jpegSection.getData(), 29, xmpBytes, 0, xmpBytes.length);
                return XMPMetaFactory.parseFromBuffer(xmpBytes);
            } catch (Throwable throwable) {
                logger.warning(Intrinsics.stringPlus("JpegXmpParser, [getXmpMeta] failed:", throwable.getMessage()));
                return null;
            }
        }
        return null;
    }

    public final boolean hasMicroVideoVersion(XMPMeta xmpMeta) throws XMPException {
        return xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoVersion") != null;
    }

    public final boolean hasMotionPhoto(XMPMeta xmpMeta) throws XMPException {
        return xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto") != null;
    }

    // An XMP APP1 segment starts with the 29-byte header "http://ns.adobe.com/xap/1.0/\0"
    public final boolean isXmpSection(byte[] data) {
        boolean isXmp;
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.length < 29) {
            return false;
        }
        try {
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            byte[] tmp = new byte[29];
            System.arraycopy(data, 0, tmp, 0, 29);
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "forName(\"UTF-8\")");
            isXmp = Intrinsics.areEqual(new String(tmp, charset), "http://ns.adobe.com/xap/1.0/\u0000");
        } catch (UnsupportedEncodingException e) {
            logger.warning(Intrinsics.stringPlus("isXmpSection error, ", e));
            return false;
        }
        return isXmp ? true : false;
    }

    public final Pair parseJpeg(JpegSection jpegSection) throws XMPException {
        Intrinsics.checkNotNullParameter(jpegSection, "jpegSection");
        XMPMeta xmpMeta = getXmpMeta(jpegSection);
        if (xmpMeta == null) {
            return null;
        }
        if (hasMicroVideoVersion(xmpMeta)) {
            return parseMicroVideoMetadata(xmpMeta);
        } else if (hasMotionPhoto(xmpMeta)) {
            return parseMotionPhotoMetadata(xmpMeta);
        }
        XmpInfo xmpInfo = new XmpInfo();
        int itemCount = xmpMeta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory");
        if (itemCount > 0) {
            xmpInfo.setDirectory(new ArrayList());
            int i = 0;
            do {
                List<XmpInfo.ContainerItem> directory = xmpInfo.getDirectory();
                if (directory != null) {
                    directory.add(INSTANCE.parseContainerItem(xmpMeta, i));
                }
                i++;
            } while (i < itemCount);
        }
        return new Pair(xmpMeta, xmpInfo);
    }

    public final Pair parseMicroVideoMetadata(XMPMeta xmpMeta) {
        return null;
    }

    public final Pair parseMotionPhotoMetadata(XMPMeta xmpMeta) throws XMPException {
        XmpInfo xmpInfo = new XmpInfo();

        xmpInfo.setPhotoType(2);

        XMPProperty motionPhotoProperty = xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto");
        String motionPhotoValue;
        int motionPhoto = (motionPhotoProperty != null && (motionPhotoValue = motionPhotoProperty.getValue()) != null) ? Integer.parseInt(motionPhotoValue) : 0;
        XMPProperty versionProperty = xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion");
        String versionValue;
        String motionPhotoVersion = (versionProperty == null || (versionValue = versionProperty.getValue()) == null) ? "" : versionValue;
        XMPProperty timestampProperty = xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoPresentationTimestampUs");
        String timestampValue;
        long presentationTimestampUs = (timestampProperty != null && (timestampValue = timestampProperty.getValue()) != null) ? Long.parseLong(timestampValue) : 0L;
        XMPProperty primaryTimestampProperty = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoPrimaryPresentationTimestampUs");
        String primaryTimestampValue;
        long primaryPresentationTimestampUs = (primaryTimestampProperty != null && (primaryTimestampValue = primaryTimestampProperty.getValue()) != null) ? Long.parseLong(primaryTimestampValue) : -1L;
        XMPProperty hdrVersionProperty = xmpMeta.getProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version");
        String hdrVersion = hdrVersionProperty == null ? null : hdrVersionProperty.getValue();
        XMPProperty ownerProperty = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoOwner");
        String owner = ownerProperty == null ? null : ownerProperty.getValue();
        XMPProperty oLiveVersionProperty = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:OLivePhotoVersion");
        String oLiveVersionValue;
        int oLivePhotoVersion = (oLiveVersionProperty != null && (oLiveVersionValue = oLiveVersionProperty.getValue()) != null) ? Integer.parseInt(oLiveVersionValue) : 0;
        XMPProperty videoLengthProperty = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:VideoLength");
        String videoLengthValue;
        long videoLength = (videoLengthProperty != null && (videoLengthValue = videoLengthProperty.getValue()) != null) ? Long.parseLong(videoLengthValue) : 0L;
        XMPProperty enableProperty = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoEnable");
        String enableValue;
        Boolean motionPhotoEnable = (enableProperty != null && (enableValue = enableProperty.getValue()) != null) ? Boolean.valueOf(Boolean.parseBoolean(enableValue)) : null;
        XMPProperty videoStartProperty = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoStart");
        String videoStartValue;
        Long videoStart = (videoStartProperty != null && (videoStartValue = videoStartProperty.getValue()) != null) ? Long.valueOf(Long.parseLong(videoStartValue)) : null;
        XMPProperty videoEndProperty = xmpMeta.getProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoVideoEnd");
        String videoEndValue;
        Long videoEnd = (videoEndProperty != null && (videoEndValue = videoEndProperty.getValue()) != null) ? Long.valueOf(Long.parseLong(videoEndValue)) : null;
        xmpInfo.setOwner(owner);
        xmpInfo.setMotionPhotoEnable(motionPhotoEnable);
        xmpInfo.setVideoStart(videoStart);
        xmpInfo.setVideoEnd(videoEnd);
        xmpInfo.setMotionPhoto(motionPhoto);
        xmpInfo.setMotionPhotoVersion(motionPhotoVersion);
        xmpInfo.setPresentationTimestampUs(presentationTimestampUs);
        xmpInfo.setPrimaryPresentationTimestampUs(primaryPresentationTimestampUs);
        xmpInfo.setHdrVersion(hdrVersion);
        xmpInfo.setOLivePhotoVersion(oLivePhotoVersion);
        xmpInfo.setVideoLength(videoLength);

        int itemCount = xmpMeta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory");
        if (itemCount > 0) {
            xmpInfo.setDirectory(new ArrayList());
            int i = 0;
            do {
                List<XmpInfo.ContainerItem> directory = xmpInfo.getDirectory();
                if (directory != null) {
                    directory.add(INSTANCE.parseContainerItem(xmpMeta, i));
                }
                i++;
            } while (i < itemCount);
        }

        return new Pair(xmpMeta, xmpInfo);
    }
}
