package adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The options of a list dialog, one row each, every row drawn in the style given for its position
 * (a vertical button style in the HEIF tip).
 */
public class ListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] items;
    private final int[] styles;

    public ListAdapter(Context context, String[] items, int[] styles) {
        this.context = context;
        this.items = items;
        this.styles = styles;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            int style = styles != null && position < styles.length ? styles[position] : 0;
            view = new TextView(style != 0 ? new ContextThemeWrapper(context, style) : context);
        }
        view.setText(items[position]);
        return view;
    }
}
