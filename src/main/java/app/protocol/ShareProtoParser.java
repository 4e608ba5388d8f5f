/*
 * Pairs each ShareProto body type with a fixed method type and converts between it and a
 * ShareMessage. Each parse method first checks that the message carries its method type, then
 * decodes the message's bytes with that body's parseFrom; each build method serializes a body
 * under the same number and always marks the sender as PHONE. Decoding errors become the unchecked
 * ShareParseException, so callers see one exception type for a wrong method type or a bad body.
 */
package app.protocol;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.lorvalix.databus.proto.ShareProto;

/**
 * Reads and builds the ShareProto bodies of share messages; the method type of each body is its
 * ShareProto.ShareIndex field number.
 */
public final class ShareProtoParser {

    private ShareProtoParser() {
    }

    /**
     * Returns a fresh builder on each call, starting with PHONE and method type 0, so settings
     * never carry over between messages.
     */
    public static ShareMessageBuilder newMessageBuilder() {
        return new ShareMessageBuilder();
    }

    /**
     * Throws on a null message as well as on a mismatch; for a null message the text reads "method
     * type null is not 1".
     */
    public static void checkMethodType(int expected, ShareMessage message) {
        if (message == null || message.methodType != expected) {
            throw new ShareParseException("method type " + (message == null ? null : message.methodType)
                    + " is not " + expected);
        }
    }

    private static ShareMessage build(int methodType, MessageLite body) {
        ShareMessageBuilder builder = newMessageBuilder();
        // Every message built here is marked as sent by PHONE, whatever side calls it.
        builder.deviceType = DeviceType.PHONE;
        // The number given must match the one the paired parse method checks, or the receiving
        // side rejects the message.
        builder.methodType = methodType;
        return builder.build(body);
    }

    public static ShareProto.CheckStatus parseCheckStatus(ShareMessage message) {
        // A TaskInfo or any other message arriving here fails before decoding, since its method
        // type is not 1.
        checkMethodType(1, message);
        try {
            return ShareProto.CheckStatus.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseCheckStatusMessage error: " + e.getMessage());
        }
    }

    /**
     * Builds a method type 1 message; parseCheckStatus reads it back.
     */
    public static ShareMessage buildCheckStatusMessage(ShareProto.CheckStatus body) {
        return build(1, body);
    }

    public static ShareProto.NotifyStatus parseNotifyStatus(ShareMessage message) {
        checkMethodType(2, message);
        try {
            return ShareProto.NotifyStatus.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseNotifyStatusMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildNotifyStatusMessage(ShareProto.NotifyStatus body) {
        return build(2, body);
    }

    public static ShareProto.TaskInfo parseTaskInfo(ShareMessage message) {
        checkMethodType(3, message);
        try {
            return ShareProto.TaskInfo.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseTaskInfoMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildTaskInfoMessage(ShareProto.TaskInfo body) {
        return build(3, body);
    }

    public static ShareProto.TaskAction parseTaskAction(ShareMessage message) {
        checkMethodType(4, message);
        try {
            return ShareProto.TaskAction.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseTaskActionMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildTaskActionMessage(ShareProto.TaskAction body) {
        return build(4, body);
    }

    public static ShareProto.ThumbRequest parseThumbRequest(ShareMessage message) {
        checkMethodType(5, message);
        try {
            return ShareProto.ThumbRequest.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseThumbRequestMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildThumbRequestMessage(ShareProto.ThumbRequest body) {
        return build(5, body);
    }

    /**
     * ThumbData uses method type 6, one above ThumbRequest's 5.
     */
    public static ShareProto.ThumbData parseThumbData(ShareMessage message) {
        checkMethodType(6, message);
        try {
            return ShareProto.ThumbData.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseThumbDataMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildThumbDataMessage(ShareProto.ThumbData body) {
        return build(6, body);
    }

    /**
     * DownloadIntention is method type 7; the parse and build methods here use the same number.
     */
    public static ShareProto.DownloadIntention parseDownloadIntention(ShareMessage message) {
        checkMethodType(7, message);
        try {
            return ShareProto.DownloadIntention.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseDownloadIntentionMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildDownloadIntentionMessage(ShareProto.DownloadIntention body) {
        return build(7, body);
    }

    /**
     * DownloadFiles is method type 9; a message of type 7 is rejected here even if its bytes would
     * decode as DownloadFiles.
     */
    public static ShareProto.DownloadFiles parseDownloadFiles(ShareMessage message) {
        checkMethodType(9, message);
        try {
            return ShareProto.DownloadFiles.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseDownloadFilesMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildDownloadFilesMessage(ShareProto.DownloadFiles body) {
        return build(9, body);
    }

    public static ShareProto.DragFile parseDragFile(ShareMessage message) {
        checkMethodType(10, message);
        try {
            return ShareProto.DragFile.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseDragFileMessage error: " + e.getMessage());
        }
    }

    public static ShareMessage buildDragFileMessage(ShareProto.DragFile body) {
        return build(10, body);
    }

    /**
     * DragText is method type 11, the highest number handled here.
     */
    public static ShareProto.DragText parseDragText(ShareMessage message) {
        checkMethodType(11, message);
        try {
            return ShareProto.DragText.parseFrom(message.data);
        } catch (InvalidProtocolBufferException e) {
            throw new ShareParseException("parseDragTextMessage error: " + e.getMessage());
        }
    }

    /**
     * The body is serialized as it stands; a DragText with only default values yields a message
     * with zero data bytes.
     */
    public static ShareMessage buildDragTextMessage(ShareProto.DragText body) {
        return build(11, body);
    }
}
