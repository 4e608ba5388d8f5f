package reference;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

import com.oplus.dmp.sdk.aiask.data.QueryScope;

/**
 * A settings hit. intent is the caller's intent taken in order by ReferenceFactory, and null when
 * none was left. All four fields take part in equality.
 */
public final class SettingsReference extends Reference {

    public final Intent intent;

    public final int icon;

    public final String dataTitle;

    public final String breadCrumbs;

    public SettingsReference(Intent intent, int icon, String dataTitle, String breadCrumbs) {
        super(QueryScope.SETTINGS, 0, null, 6, null);
        Intrinsics.checkNotNullParameter(dataTitle, "dataTitle");
        Intrinsics.checkNotNullParameter(breadCrumbs, "breadCrumbs");
        this.intent = intent;
        this.icon = icon;
        this.dataTitle = dataTitle;
        this.breadCrumbs = breadCrumbs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SettingsReference)) {
            return false;
        }
        SettingsReference settingsReference = (SettingsReference) other;
        if (!Intrinsics.areEqual(this.intent, settingsReference.intent) || this.icon != settingsReference.icon || !Intrinsics.areEqual(this.dataTitle, settingsReference.dataTitle) || !Intrinsics.areEqual(this.breadCrumbs, settingsReference.breadCrumbs)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Intent intent = this.intent;
        // Combines fields with factor 31 in the same order equals compares them. A null intent
        // contributes 0.
        return ((((((intent == null ? 0 : intent.hashCode()) * 31) + Integer.hashCode(this.icon)) * 31) + this.dataTitle.hashCode()) * 31) + this.breadCrumbs.hashCode();
    }

    @Override
    public String toString() {
        return "SettingsReference(intent=" + this.intent + ", icon=" + this.icon + ", dataTitle=" + this.dataTitle + ", breadCrumbs=" + this.breadCrumbs + ")";
    }
}
