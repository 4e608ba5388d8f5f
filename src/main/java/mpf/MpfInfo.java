package mpf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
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
        private int size;
        private int offset;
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

        public void setSize(int size) {
            this.size = size;
        }

        public void setOffset(int offset) {
            this.offset = offset;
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

    /** The MP Index IFD: one entry per image. */
    public static class Index {
        private final List<Entry> entries = new ArrayList<>();

        public List<Entry> getEntries() {
            return entries;
        }

        @Override
        public String toString() {
            return "Index(entries=" + entries + ")";
        }
    }

    /** Builds an index from the images' type codes, offsets and sizes. */
    public static final class Companion {
        private Companion() {
        }

        /** Null for an empty list. The first image counts as the representative primary image. */
        public MpfInfo build(List<MpfItem> items) {
            if (items == null || items.isEmpty()) {
                return null;
            }
            MpfInfo info = new MpfInfo(VERSION);
            for (int i = 0; i < items.size(); i++) {
                MpfItem item = items.get(i);
                int attribute = ByteBuffer.wrap(item.getTypeCode()).getInt();
                if (i == 0 && attribute == 0) {
                    attribute = PRIMARY_ATTRIBUTE;
                }
                info.getIndex().getEntries().add(new Entry(attribute, item.getSize(), item.getOffset(), 0, 0));
            }
            return info;
        }
    }

    public static final Companion Companion = new Companion();

    /** Version 1.0 of the MP format. */
    static final String VERSION = "0100";
    /** Representative image, Baseline MP Primary Image. */
    private static final int PRIMARY_ATTRIBUTE = 0x20030000;
    private static final int IFD_OFFSET = 8;
    private static final int IFD_ENTRIES = 3;

    private final String version;
    private final Index index = new Index();

    public MpfInfo(String version) {
        this.version = version;
    }

    /** The type code of an image with no attribute of its own. */
    public static byte[] defaultTypeCode() {
        return new byte[4];
    }

    public String getVersion() {
        return version;
    }

    public Index getIndex() {
        return index;
    }

    /**
     * The APP2 payload: "MPF\0", a big-endian TIFF header, the MP Index IFD (version, number of
     * images, MP entries) and the 16-byte entries.
     */
    public byte[] getBytes() {
        List<Entry> entries = index.getEntries();
        int ifdSize = 2 + IFD_ENTRIES * 12 + 4;
        int entryOffset = IFD_OFFSET + ifdSize;
        ByteBuffer out = ByteBuffer.allocate(4 + entryOffset + entries.size() * 16).order(ByteOrder.BIG_ENDIAN);
        out.put(new byte[]{'M', 'P', 'F', 0});
        out.put(new byte[]{'M', 'M', 0, 0x2a});
        out.putInt(IFD_OFFSET);
        out.putShort((short) IFD_ENTRIES);
        out.putShort((short) 0xb000).putShort((short) 7).putInt(4).put(version.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.putShort((short) 0xb001).putShort((short) 4).putInt(1).putInt(entries.size());
        out.putShort((short) 0xb002).putShort((short) 7).putInt(entries.size() * 16).putInt(entryOffset);
        out.putInt(0);
        for (Entry entry : entries) {
            out.putInt(entry.getAttribute()).putInt(entry.getSize()).putInt(entry.getOffset())
                .putShort((short) entry.getDependent1()).putShort((short) entry.getDependent2());
        }
        return out.array();
    }

    @Override
    public String toString() {
        return "MpfInfo(version=" + version + ", index=" + index + ")";
    }
}
