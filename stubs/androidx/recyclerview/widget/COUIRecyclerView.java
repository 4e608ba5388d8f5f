package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the maker's UI kit: its list view, an androidx RecyclerView.
 */
public class COUIRecyclerView extends RecyclerView {
    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
