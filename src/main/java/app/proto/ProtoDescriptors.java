/*
 * Builds, once when the class loads, a runtime descriptor for a single proto3 message named
 * DeviceRecord and the reflection accessor table that goes with it. The static block turns the
 * parallel NAMES and TYPES arrays into fields numbered by position, wraps the message in a file
 * descriptor with no dependencies, and keeps the one message type that file yields.
 */
package app.proto;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * The descriptor of DeviceRecord (the device message of the connection service), for the
 * message's reflection. Enum fields are described by their wire type, int32.
 */
public final class ProtoDescriptors {
    /**
     * Field names in field-number order: position 0 becomes field 1, so "rank" is 1 and "note" is
     * 15; TYPES must have the same length and order.
     */
    private static final String[] NAMES = {
            "rank", "name", "address", "serial", "state", "account", "enabled", "retries", "values",
            "timeout", "label", "transport", "endpoint", "flags", "note"};
    private static final FieldDescriptorProto.Type[] TYPES = {
            FieldDescriptorProto.Type.TYPE_INT32, FieldDescriptorProto.Type.TYPE_STRING,
            FieldDescriptorProto.Type.TYPE_STRING, FieldDescriptorProto.Type.TYPE_STRING,
            FieldDescriptorProto.Type.TYPE_INT32, FieldDescriptorProto.Type.TYPE_INT32,
            FieldDescriptorProto.Type.TYPE_BOOL, FieldDescriptorProto.Type.TYPE_INT32,
            FieldDescriptorProto.Type.TYPE_INT32, FieldDescriptorProto.Type.TYPE_INT32,
            FieldDescriptorProto.Type.TYPE_STRING, FieldDescriptorProto.Type.TYPE_INT32,
            FieldDescriptorProto.Type.TYPE_STRING, FieldDescriptorProto.Type.TYPE_INT32,
            FieldDescriptorProto.Type.TYPE_STRING};

    public static final Descriptors.Descriptor descriptor;
    public static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    private ProtoDescriptors() {
    }

    static {
        DescriptorProto.Builder message = DescriptorProto.newBuilder().setName("DeviceRecord");
        String[] camelNames = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // Only "values" is repeated, giving a list of int32; every other field holds a single
            // optional value.
            message.addField(FieldDescriptorProto.newBuilder()
                    .setName(NAMES[i])
                    .setNumber(i + 1)
                    .setType(TYPES[i])
                    .setLabel(NAMES[i].equals("values")
                            ? FieldDescriptorProto.Label.LABEL_REPEATED
                            : FieldDescriptorProto.Label.LABEL_OPTIONAL));
            // Capitalizes the first letter for the accessor table, so "retries" becomes "Retries".
            camelNames[i] = Character.toUpperCase(NAMES[i].charAt(0)) + NAMES[i].substring(1);
        }
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("device_record.proto")
                .setPackage("app.proto")
                .setSyntax("proto3")
                .addMessageType(message)
                .build();
        try {
            // The file holds exactly one message type, so index 0 is DeviceRecord.
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0])
                    .getMessageTypes().get(0);
        } catch (Descriptors.DescriptorValidationException e) {
            // A descriptor that fails validation stops the class from loading instead of leaving
            // descriptor unset.
            throw new ExceptionInInitializerError(e);
        }
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor, camelNames);
    }
}
