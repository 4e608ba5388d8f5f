package com.torderen.fileshare.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class DragText extends BaseDragInfo implements Parcelable {

    public static final Parcelable.Creator<DragText> CREATOR = new DragText.Creator();

    /**
     * 获取 uniqueId
     */
    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 获取 textType
     */
    public final TextType getTextType() {
        return textType;
    }

    /**
     * 获取 dragText
     */
    public final String getDragText() {
        return dragText;
    }

    /**
     * 获取 targetText
     */
    public final String getTargetText() {
        return targetText;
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

    public DragText(final String uniqueId, final TextType textType, final String dragText,
            final String targetText, final int x, final int y) {
        super(uniqueId, x, y);
        this.uniqueId = uniqueId;
        this.textType = textType;
        this.dragText = dragText;
        this.targetText = targetText;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "DragText(uniqueId='" + getUniqueId() + "', x=" + getX() + ", y=" + getY()
                + ", textType=" + textType + ", dragText=" + dragText + ", targetText=" + targetText
                + ")";
    }

    /**
     * The setters change what writeToParcel and toString produce. The id and coordinates stay
     * fixed.
     */
    public final void setTextType(final TextType textType) {
        this.textType = textType;
    }

    public final void setDragText(final String dragText) {
        this.dragText = dragText;
    }

    public final void setTargetText(final String targetText) {
        this.targetText = targetText;
    }

    /**
     * These shadow the base class fields with the same values, and the overriding getters read
     * these copies.
     */
    private final String uniqueId;
    private TextType textType;
    private String dragText;
    private String targetText;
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
        out.writeString(this.uniqueId);
        // textType may be null, so a 0/1 flag comes before the optional name. Without the flag the
        // reader could not tell a missing name from dragText.
        if (this.textType == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(this.textType.name());
        }
        // writeString accepts null, so dragText and targetText may be null and read back as null.
        out.writeString(this.dragText);
        out.writeString(this.targetText);
        out.writeInt(this.x);
        out.writeInt(this.y);
    }

    /**
     * 从Parcel创建DragText
     */
    public static final class Creator implements Parcelable.Creator<DragText> {

        @Override
        public DragText createFromParcel(final Parcel parcel) {
            // The flag int must be read before the optional name to stay in writeToParcel order.
            // With flag 0 no name is read.
            return new DragText(parcel.readString(),
                    parcel.readInt() == 0 ? null : TextType.valueOf(parcel.readString()),
                    parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        /**
         * CREATOR需要实写的接口二
         */
        @Override
        public DragText[] newArray(final int size) {
            return new DragText[size];
        }
    }

}
