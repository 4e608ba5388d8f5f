package app.io2;

import com.adobe.xmp.XMPException;

import app.jpeg.JpegSection;
import app.jpeg.JpegXmpParser;
import mpf.MpfInfo;
import mpf.MpfParser;

import java.util.List;

import kotlin.Pair;

public final class AppMatcher {
    public static final AppMatcher instance = new AppMatcher();

    /**
     * Returns the info for the first section MpfParser recognises. A null list or no match gives
     * null. Elements must be JpegSection.
     */
    public static final MpfInfo findFirstMatch(List sections) {
        MpfInfo info = null;
        if (sections != null) {
            for (Object element : sections) {
                JpegSection section = (JpegSection) element;
                info = MpfParser.INSTANCE.parseMpfInfo(section.getData());
                if (info != null) {
                    break;
                }
            }
        }
        return info;
    }

    /**
     * Like findFirstMatch, but returns Pair(section, info) so the caller also gets the matching
     * section.
     */
    public static final Pair findMatchPair(List sections) {
        if (sections != null) {
            for (JpegSection section : (List<JpegSection>) sections) {
                MpfInfo info = MpfParser.INSTANCE.parseMpfInfo(section.getData());
                if (info != null) {
                    return new Pair(section, info);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-null parse result. An XMPException from parseJpeg ends the scan and
     * propagates.
     */
    public static final Pair findFirstEntry(List sections) throws XMPException {
        if (sections != null) {
            for (JpegSection section : (List<JpegSection>) sections) {
                Pair parsed = JpegXmpParser.INSTANCE.parseJpeg(section);
                if (parsed != null) {
                    return parsed;
                }
            }
        }
        return null;
    }
}
