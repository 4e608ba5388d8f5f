package com.torderen.fileshare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class DragFile extends BaseDragInfo implements Parcelable {

    public static final Parcelable.Creator<DragFile> CREATOR = new DragFile.Creator();

    /**
     * 获取 uniqueId
     */
    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 获取 dragAction
     */
    public final DragAction getDragAction() {
        return dragAction;
    }

    /**
     * 获取 fileType
     */
    public final String getFileType() {
        return fileType;
    }

    /**
     * 获取 fileNum
     */
    public final int getFileNum() {
        return fileNum;
    }

    /**
     * 获取 thumbnail
     */
    public final byte[] getThumbnail() {
        return thumbnail;
    }

    /**
     * 获取 taskId
     */
    public final String getTaskId() {
        return taskId;
    }

    /**
     * 获取 x
     */
    @Override
    public int getX() {
        return x;
    }

    /**
     * 获取 y
     */
    @Override
    public int getY() {
        return y;
    }

    public DragFile(final String uniqueId, final DragAction dragAction, final String fileType,
            final int fileNum, final byte[] thumbnail, final String taskId, final int x, final int y) {
        super(uniqueId, x, y);
        this.uniqueId = uniqueId;
        this.dragAction = dragAction;
        this.fileType = fileType;
        this.fileNum = fileNum;
        this.thumbnail = thumbnail;
        this.taskId = taskId;
        this.x = x;
        this.y = y;
    }

    /**
     * Prints every thumbnail byte, so the string grows with the image size.
     */
    @Override
    public String toString() {
        return "DragInfo(uniqueId='" + getUniqueId() + "', x=" + getX()
                + ", y=" + getY() + ", dragAction=" + dragAction + ", fileType=" + fileType
                + ", fileNum=" + fileNum + ", thumbnail=" + (thumbnail == null ? null : Arrays.toString(thumbnail))
                + ", taskId=" + taskId + ")";
    }

    /**
     * These shadow the base class fields with the same values, and the overriding getters read
     * these copies.
     */
    private final String uniqueId;
    private final DragAction dragAction;
    private final String fileType;
    private final int fileNum;
    private final byte[] thumbnail;
    private final String taskId;
    private final int x;
    private final int y;

    /**
     * 必须实现Descriptor
     * 一般都是写入0，如果不需要
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入关键数据
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // Parcel fields carry no names, so this write order must match the read order in
        // createFromParcel exactly.
        out.writeString(this.uniqueId);
        // Written by name and read back with valueOf, so the constant name must exist on the
        // reading side. A null dragAction throws NullPointerException here.
        out.writeString(this.dragAction.name());
        out.writeString(this.fileType);
        out.writeInt(this.fileNum);
        // A null thumbnail is written as length -1 and comes back as null from createByteArray.
        out.writeByteArray(this.thumbnail);
        out.writeString(this.taskId);
        out.writeInt(this.x);
        out.writeInt(this.y);
    }

    /**
     * 从Parcel创建DragFile
     */
    public static final class Creator implements Parcelable.Creator<DragFile> {

        /**
         * CREATOR需要实现的接口一
         */
        @Override
        public DragFile createFromParcel(final Parcel parcel) {
            // Java evaluates arguments left to right, which keeps these reads in writeToParcel
            // order. valueOf throws IllegalArgumentException on an unknown action name.
            return new DragFile(parcel.readString(), DragAction.valueOf(parcel.readString()),
                    parcel.readString(), parcel.readInt(), parcel.createByteArray(),
                    parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        /**
         * CREATOR需要实写的接口二
         */
        @Override
        public DragFile[] newArray(final int size) {
            return new DragFile[size];
        }
    }

}
