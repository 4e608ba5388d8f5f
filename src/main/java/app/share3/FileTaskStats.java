package app.share3;

import kotlin.jvm.internal.Intrinsics;

/**
 * Running totals for one task. buildTaskInfo puts each accepted file in exactly one type bucket,
 * so the five counts sum to fileCount and the five sizes sum to totalSize. buildTaskInfo fills the
 * audio, document, image and video buckets with images, videos, audio and documents, the order of
 * the task's slots. Example: an image of 100 and an audio file of 50 give fileCount 2, totalSize
 * 150, audioSize 100 and imageSize 50.
 */
public final class FileTaskStats {
    public long totalSize;

    public int fileCount;

    public int audioCount;
    public int documentCount;
    public int imageCount;
    public int videoCount;
    public int otherCount;

    public long audioSize;
    public long documentSize;
    public long imageSize;
    public long videoSize;
    public long otherSize;

    /**
     * Stays empty unless the first accepted file of a task is an image or a video.
     */
    public String firstFileName = "";

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public final void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public final void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public final void setDocumentCount(int documentCount) {
        this.documentCount = documentCount;
    }

    public final void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public final void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public final void setOtherCount(int otherCount) {
        this.otherCount = otherCount;
    }

    public final void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public final void setDocumentSize(long documentSize) {
        this.documentSize = documentSize;
    }

    public final void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public final void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public final void setOtherSize(long otherSize) {
        this.otherSize = otherSize;
    }

    public final void setFirstFileName(String firstFileName) {
        Intrinsics.checkNotNullParameter(firstFileName, "<set-?>");
        this.firstFileName = firstFileName;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final int getFileCount() {
        return this.fileCount;
    }

    public final int getAudioCount() {
        return this.audioCount;
    }

    public final int getDocumentCount() {
        return this.documentCount;
    }

    public final int getImageCount() {
        return this.imageCount;
    }

    public final int getVideoCount() {
        return this.videoCount;
    }

    public final int getOtherCount() {
        return this.otherCount;
    }

    public final long getAudioSize() {
        return this.audioSize;
    }

    public final long getDocumentSize() {
        return this.documentSize;
    }

    public final long getImageSize() {
        return this.imageSize;
    }

    public final long getVideoSize() {
        return this.videoSize;
    }

    public final long getOtherSize() {
        return this.otherSize;
    }

    public final String getFirstFileName() {
        return this.firstFileName;
    }
}
