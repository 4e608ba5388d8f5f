package olive;

/**
 * Status codes of the OLive packer (1 success, negative a failure) for the results of the JPEG
 * creator's setVideoData (0 success; 1 JPEG sections unreadable, 3 XMP, 4 MPF, 5 video append
 * failed, 6 already an OLive, 7 source missing).
 */
public final class OLiveStatusCodes {
    private OLiveStatusCodes() {
    }

    /** 1 for the creator's 0; the creator's failure code negated otherwise. */
    public static int toStatusCode(int creatorResult) {
        return creatorResult == 0 ? 1 : -creatorResult;
    }
}
