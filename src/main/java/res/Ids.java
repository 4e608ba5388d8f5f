package res;

import com.oplus.solleto.R;

/**
 * Tool tip view ids, read from the R class.
 */
public abstract class Ids {
    public static int contentTv = R.id.contentTv;
    public static int dismissIv = R.id.dismissIv;
    public static int scrollView = R.id.scrollView;
}
