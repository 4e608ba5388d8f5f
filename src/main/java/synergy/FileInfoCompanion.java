package synergy;

/**
 * Companion of com.oplus.synergy.api.FileInfo; its constants stand on FileInfo itself.
 */
public final class FileInfoCompanion {
}
