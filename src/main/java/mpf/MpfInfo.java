package mpf;

import java.util.ArrayList;
import java.util.List;

/**
 * The Multi-Picture Format index of a JPEG (CIPA DC-007): its version and one entry per image.
 * Offsets are relative to the start of the MP header (the TIFF header after "MPF\0"); the first
 * image has offset 0.
 */
public class MpfInfo {
    /** One MP Entry: image attribute, size and offset, and the two dependent image entries. */
    public static class Entry {
        private final int attribute;
        private final int size;
        private final int offset;
        private final int dependent1;
        private final int dependent2;

        public Entry(int attribute, int size, int offset, int dependent1, int dependent2) {
            this.attribute = attribute;
            this.size = size;
            this.offset = offset;
            this.dependent1 = dependent1;
            this.dependent2 = dependent2;
        }

        public int getAttribute() {
            return attribute;
        }

        public int getSize() {
            return size;
        }

        public int getOffset() {
            return offset;
        }

        public int getDependent1() {
            return dependent1;
        }

        public int getDependent2() {
            return dependent2;
        }

        @Override
        public String toString() {
            return "Entry(attribute=" + Integer.toHexString(attribute) + ", size=" + size + ", offset=" + offset + ")";
        }
    }

    private final String version;
    private final List<Entry> entries = new ArrayList<>();

    public MpfInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        return "MpfInfo(version=" + version + ", entries=" + entries + ")";
    }
}
