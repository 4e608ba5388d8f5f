package wf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Lends read access to a shared uri to the package that carries the share on. A uri this app may
 * not grant throws SecurityException to the caller.
 */
public final class UriGranter {
    public final void grant(Context context, String packageName, String uri) {
        context.grantUriPermission(packageName, Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
