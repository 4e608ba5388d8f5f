package app.share;

import app.util.FileHelpUtils;

/** Which storage received files are saved to: the SD card when FileHelpUtils says so, else primary. */
public final class StorageSettings {
    private static final StorageSettings INSTANCE = new StorageSettings();

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    public boolean isPrimaryStorageSelected() {
        return !FileHelpUtils.shouldSaveToSdcard();
    }
}
