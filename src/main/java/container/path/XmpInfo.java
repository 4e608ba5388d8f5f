/*
 * Holds the values JpegXmpParser reads, with plain getters and setters and no checks. Primitive
 * fields start at zero, except primaryPresentationTimestampUs, which starts at -1. The Boolean and
 * Long fields and directory stay null until set, so readers must check them. create builds the
 * motion-photo case in one step. hasMicroVideo and isMotionPhoto compare photoType and motionPhoto
 * with 1.
 */
package container.path;

import java.util.List;

/**
 * What JpegXmpParser reads from a JPEG's XMP packet: the motion photo fields (GCamera and
 * OpCamera namespaces), the HDR gain map version and the Container:Directory items, in file
 * order (primary image first).
 */
public class XmpInfo {
    /** One Container:Directory entry. */
    public static class ContainerItem {
        /**
         * mime and semantic start non-null for items built with the no-argument constructor;
         * length and padding start at zero.
         */
        private String mime = "";
        private String semantic = "";
        private int length;
        private int padding;

        public ContainerItem() {
        }

        /**
         * Stores the values as given; null strings or negative sizes are not rejected.
         */
        public ContainerItem(String mime, String semantic, int length, int padding) {
            this.mime = mime;
            this.semantic = semantic;
            this.length = length;
            this.padding = padding;
        }

        public String getMime() {
            return mime;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public String getSemantic() {
            return semantic;
        }

        public void setSemantic(String semantic) {
            this.semantic = semantic;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getPadding() {
            return padding;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }

        @Override
        public String toString() {
            return "ContainerItem(mime=" + mime + ", semantic=" + semantic + ", length=" + length + ", padding=" + padding + ")";
        }
    }

    private int photoType;
    private int motionPhoto;
    private String motionPhotoVersion = "";
    private long presentationTimestampUs;
    /**
     * -1 until set, while presentationTimestampUs starts at 0.
     */
    private long primaryPresentationTimestampUs = -1L;
    private String hdrVersion;
    private String owner;
    private int oLivePhotoVersion;
    private long videoLength;
    /**
     * Boxed types, so an unset value reads as null rather than false or 0.
     */
    private Boolean motionPhotoEnable;
    private Long videoStart;
    private Long videoEnd;
    /**
     * Null until setDirectory is called; the list is stored as passed, not copied, so later
     * changes to the caller's list show here.
     */
    private List<ContainerItem> directory;
    private long microVideoOffset;

    /** A motion photo (version 1) whose video is presented at timestamp, with these items. */
    public static XmpInfo create(long timestamp, List<ContainerItem> items) {
        // Only motionPhoto, the version, the timestamp and the directory are set. photoType stays
        // 0, so the result gives isMotionPhoto true and hasMicroVideo false.
        XmpInfo info = new XmpInfo();
        info.setMotionPhoto(1);
        info.setMotionPhotoVersion("1");
        info.setPresentationTimestampUs(timestamp);
        info.setDirectory(items);
        return info;
    }

    /** An older GCamera MicroVideo photo (photo type 1; motion photos are type 2). */
    public boolean hasMicroVideo() {
        return photoType == 1;
    }

    public long getMicroVideoOffset() {
        return microVideoOffset;
    }

    public void setMicroVideoOffset(long microVideoOffset) {
        this.microVideoOffset = microVideoOffset;
    }

    /** GCamera:MotionPhoto is 1. */
    public boolean isMotionPhoto() {
        // Any other value, including the default 0, gives false.
        return motionPhoto == 1;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public int getMotionPhoto() {
        return motionPhoto;
    }

    public void setMotionPhoto(int motionPhoto) {
        this.motionPhoto = motionPhoto;
    }

    public String getMotionPhotoVersion() {
        return motionPhotoVersion;
    }

    public void setMotionPhotoVersion(String motionPhotoVersion) {
        this.motionPhotoVersion = motionPhotoVersion;
    }

    public long getPresentationTimestampUs() {
        return presentationTimestampUs;
    }

    public void setPresentationTimestampUs(long presentationTimestampUs) {
        this.presentationTimestampUs = presentationTimestampUs;
    }

    public long getPrimaryPresentationTimestampUs() {
        return primaryPresentationTimestampUs;
    }

    public void setPrimaryPresentationTimestampUs(long primaryPresentationTimestampUs) {
        this.primaryPresentationTimestampUs = primaryPresentationTimestampUs;
    }

    public String getHdrVersion() {
        return hdrVersion;
    }

    public void setHdrVersion(String hdrVersion) {
        this.hdrVersion = hdrVersion;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getOLivePhotoVersion() {
        return oLivePhotoVersion;
    }

    public void setOLivePhotoVersion(int oLivePhotoVersion) {
        this.oLivePhotoVersion = oLivePhotoVersion;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public Boolean getMotionPhotoEnable() {
        return motionPhotoEnable;
    }

    public void setMotionPhotoEnable(Boolean motionPhotoEnable) {
        this.motionPhotoEnable = motionPhotoEnable;
    }

    public Long getVideoStart() {
        return videoStart;
    }

    public void setVideoStart(Long videoStart) {
        this.videoStart = videoStart;
    }

    public Long getVideoEnd() {
        return videoEnd;
    }

    public void setVideoEnd(Long videoEnd) {
        this.videoEnd = videoEnd;
    }

    public List<ContainerItem> getDirectory() {
        return directory;
    }

    public void setDirectory(List<ContainerItem> directory) {
        this.directory = directory;
    }

    @Override
    public String toString() {
        // Prints only four fields; photoType, the timestamps, hdrVersion, owner and the video
        // bounds are left out.
        return "XmpInfo(motionPhoto=" + motionPhoto + ", version=" + motionPhotoVersion + ", videoLength=" + videoLength + ", directory=" + directory + ")";
    }
}
