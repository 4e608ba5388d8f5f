package com.oplus.pantaconnect.sdk.ext;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteArrayExtKt {
    /**
     * Keeps the second half, so "abcdef" becomes "**def" and "abcde" becomes "**cde". An empty
     * string yields "**".
     */
    public static final String sensitive(String value) {
        String secondHalf = value.substring(value.length() >> 1);
        Intrinsics.checkNotNullExpressionValue(secondHalf, "substring(...)");
        return "**" + secondHalf;
    }

    /**
     * Reads only the first four bytes, big-endian: {0,0,1,2} gives 258. Fewer than four bytes
     * throw BufferUnderflowException.
     */
    public static final int toInt32(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt();
    }
}
