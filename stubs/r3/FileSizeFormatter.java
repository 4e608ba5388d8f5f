package r3;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Stand-in for the maker's UI kit file-size formatter: the platform's Formatter.formatFileSize
 * for the context's locale.
 */
public class FileSizeFormatter {
    private final Context context;

    public FileSizeFormatter(Context context) {
        this.context = context;
    }

    public String format(long size) {
        return Formatter.formatFileSize(context, size);
    }
}
