/*
 * Holds session attribute keys and the root directory inside which BinaryDecoder places and
 * confines received files; rootDir is read once, when the class is initialized.
 */
package app.fileserver;

import app.share.StorageEnvironment;

import java.nio.channels.Channel;

import org.apache.mina.core.session.AttributeKey;

public abstract class SessionKeys {
    public static final AttributeKey channelKey = new AttributeKey(Channel.class, "fileChannel");
    public static final AttributeKey fileInfoKey = new AttributeKey(FileInfo2.class, "fileInfo");
    public static final AttributeKey writtenSizeKey = new AttributeKey(Long.class, "writtenSize");/*已发出文件的大小*/
    public static final AttributeKey dataTypeKey = new AttributeKey(Integer.class, "dataType");/*数据类型*/
    /**
     * 文件保存路径
     */
    public static final String rootDir = StorageEnvironment.getInternalPath();
}
