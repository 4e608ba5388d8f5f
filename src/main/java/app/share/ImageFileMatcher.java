package app.share;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Wraps UriChecker.isImageMime in the one-argument function shape that DataTypeRule calls. invoke
 * casts to String.
 */
public final class ImageFileMatcher extends FunctionReferenceImpl implements Function1 {
    public static final ImageFileMatcher INSTANCE = new ImageFileMatcher();

    public ImageFileMatcher() {
        super(1, UriChecker.class, "isImageFile", "isImageFile(Ljava/lang/String;)Z", 0);
    }

    public final Boolean matches(String mimeType) {
        return Boolean.valueOf(UriChecker.isImageMime(mimeType));
    }

    @Override
    public Object invoke(Object obj) {
        return matches((String) obj);
    }
}
