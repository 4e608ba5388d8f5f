package app.share;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Wraps UriChecker.isAudioMime in the one-argument function shape that DataTypeRule calls. invoke
 * casts to String.
 */
public final class AudioFileMatcher extends FunctionReferenceImpl implements Function1 {
    public static final AudioFileMatcher INSTANCE = new AudioFileMatcher();

    public AudioFileMatcher() {
        super(1, UriChecker.class, "isAudioFile", "isAudioFile(Ljava/lang/String;)Z", 0);
    }

    public final Boolean matches(String mimeType) {
        return Boolean.valueOf(UriChecker.isAudioMime(mimeType));
    }

    @Override
    public Object invoke(Object obj) {
        return matches((String) obj);
    }
}
