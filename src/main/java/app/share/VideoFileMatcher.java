package app.share;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Wraps UriChecker.isVideoMime in the one-argument function shape that DataTypeRule calls. invoke
 * casts to String.
 */
public final class VideoFileMatcher extends FunctionReferenceImpl implements Function1 {
    public static final VideoFileMatcher INSTANCE = new VideoFileMatcher();

    public VideoFileMatcher() {
        super(1, UriChecker.class, "isVideoFile", "isVideoFile(Ljava/lang/String;)Z", 0);
    }

    public final Boolean matches(String mimeType) {
        return Boolean.valueOf(UriChecker.isVideoMime(mimeType));
    }

    @Override
    public Object invoke(Object obj) {
        return matches((String) obj);
    }
}
