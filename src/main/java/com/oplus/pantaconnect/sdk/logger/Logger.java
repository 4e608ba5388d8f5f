package com.oplus.pantaconnect.sdk.logger;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface Logger {

    enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR;

        /**
         * Built once from values(), so getEntries never copies the array again.
         */
        private static final EnumEntries<Level> $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Level> getEntries() {
            return $ENTRIES;
        }
    }

    void log(Level level, String tag, String msg);
}
