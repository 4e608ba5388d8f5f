package app.share;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids of this device's tasks and sessions, and the hashed form of a device value (Bluetooth MAC,
 * brand) that stands for this device without exposing it.
 */
public final class IdGenerator {
    /** Seeded with the start time, so ids also differ from those of an earlier run */
    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    private IdGenerator() {
    }

    /** A new task id, unique in this process */
    public static long nextId() {
        return sNextId.incrementAndGet();
    }

    /** A new random session id */
    public static String generate() {
        return UUID.randomUUID().toString();
    }

    /** SHA-256 of value as upper-case hex; "" for null */
    public static String generate(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return value;
        }
    }
}
