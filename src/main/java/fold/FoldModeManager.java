package fold;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Reads the fold mode from the context's current configuration: a smallest width of 600dp or more
 * counts as unfolded.
 */
public final class FoldModeManager {
    private final Context context;

    private FoldModeManager(Context context) {
        this.context = context;
    }

    public static FoldModeManager from(Context context) {
        return new FoldModeManager(context);
    }

    public static FoldModeManager getInstance(Context context) {
        return from(context);
    }

    public FoldModeConfig getConfig() {
        int smallestWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
        return new FoldModeConfig(smallestWidth >= 600 ? FoldModeConfig.FoldMode.UNFOLD : FoldModeConfig.FoldMode.FOLD);
    }

    public LiveData<FoldModeConfig.FoldMode> getFoldMode() {
        return new MutableLiveData<>(getConfig().getMode());
    }
}
