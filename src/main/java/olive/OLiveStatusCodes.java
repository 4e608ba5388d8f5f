package olive;

/**
 * Status codes of the OLive packers (OLiveGenerator): 1 is success, negative codes failures. The
 * creator's setVideoData answers 0 for success and its own positive codes for failures (1 bad
 * JPEG sections, 3 XMP write, 4 MPF write, 5 video append, 6 already an OLive, 7 no source file),
 * which come out as CREATOR_FAILED minus that code.
 */
public final class OLiveStatusCodes {
    public static final int SUCCESS = 1;
    public static final int CREATOR_FAILED = -100;

    private OLiveStatusCodes() {
    }

    public static int toStatusCode(int creatorResult) {
        return creatorResult == 0 ? SUCCESS : CREATOR_FAILED - creatorResult;
    }
}
