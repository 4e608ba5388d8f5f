/*
 * Lets a preference list scroll to one preference, chosen by key at construction, and briefly
 * highlight it. requestHighlight finds that key's adapter position and scrolls there. After 600 ms
 * it records the position and rebinds the row; onBindViewHolder then calls updateBackground, which
 * starts the appear animation and schedules its removal 1000 ms later. highlightPosition,
 * highlightRequested and highlightAnimated carry the state between these calls. A view tag marks
 * the rows that currently show the highlight, so a recycled view loses it when it is bound to a
 * different row.
 */
package app.permission;

import android.text.TextUtils;
import android.view.View;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import app.share.SolleToLog;

import com.garberex.appcompat.preference.ListSelectedItemLayout;
import com.oplus.solleto.IdResources;

public final class HighlightablePreferenceGroupAdapter extends PreferenceGroupAdapter {
   public static final Companion Companion = new Companion();
   public final String highlightKey;
   /**
    * -1 means no row is highlighted. The delayed runnable in requestHighlight sets it, and
    * scheduleHighlightRemoval resets it to -1.
    */
   public int highlightPosition;
   /**
    * The delayed runnable sets this to true, after which requestHighlight does nothing, so the
    * highlight is applied at most once per adapter.
    */
   public boolean highlightRequested;
   /**
    * Set by the first addHighlightBackground and never cleared here, so the appear animation and
    * its scheduled removal run at most once.
    */
   public boolean highlightAnimated;

   public HighlightablePreferenceGroupAdapter(PreferenceGroup preferenceGroup, String highlightKey, boolean initialHighlightRequested) {
      super(preferenceGroup);
      this.highlightKey = highlightKey;
      this.highlightPosition = -1;
      SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "init: highlightKey=" + highlightKey + ", initialHighlightRequested=" + initialHighlightRequested);
   }

   @Override
   public void onBindViewHolder(PreferenceViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);
      // This runs after the normal bind so the highlight state is applied on top of it, including
      // for views recycled from other rows.
      this.updateBackground(holder, position);
   }

   public final void updateBackground(PreferenceViewHolder holder, int position) {
      View view = holder.itemView;
      // A row is highlighted only when it sits at the recorded position and its item's key still
      // equals highlightKey, so a shifted list cannot highlight the wrong preference. The else
      // branch only touches views tagged as highlighted, so ordinary rows are left alone.
      if (position == this.highlightPosition && this.highlightKey != null && this.getItem(position) != null && TextUtils.equals(this.highlightKey, this.getItem(position) != null ? this.getItem(position).getKey() : null)) {
         SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "updateBackground: highlighting position=" + position + ", key=" + (this.getItem(position) != null ? this.getItem(position).getKey() : null));
         this.addHighlightBackground(view, !this.highlightAnimated);
      } else if (Boolean.TRUE.equals(view.getTag(IdResources.preference_highlighted))) {
         SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "updateBackground: removing highlight from position=" + position);
         this.removeHighlightBackground(view, false);
      }

   }

   public final void addHighlightBackground(View view, boolean animate) {
      // The tag is set even when the animation is skipped, so updateBackground can later find and
      // clear this view.
      view.setTag(IdResources.preference_highlighted, true);
      // A highlighted row that is rebound, for example after scrolling off and back, is tagged
      // again without restarting the animation or posting a second removal.
      if (this.highlightAnimated) {
         SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "addHighlightBackground: already animated, skipping");
      } else {
         this.highlightAnimated = true;
         SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "addHighlightBackground: starting highlight animation");
         if (view instanceof ListSelectedItemLayout) {
            ((ListSelectedItemLayout)view).startAppearAnimation();
            SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "addHighlightBackground: started ListSelectedItemLayout animation");
         }

         this.scheduleHighlightRemoval(view);
      }

   }

   public final void removeHighlightBackground(View view, boolean animate) {
      // Clearing the tag means a later rebind of this view skips the removal branch in
      // updateBackground.
      view.setTag(IdResources.preference_highlighted, false);
      SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "removeHighlightBackground: removing highlight (animate=" + animate + ")");
      if (view instanceof ListSelectedItemLayout) {
         ((ListSelectedItemLayout)view).startDisappearAnimation();
         SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "removeHighlightBackground: started disappear animation");
      }

   }

   public final void requestHighlight(final View view, RecyclerView recyclerView, View rootView) {
      // Skipped when a highlight was already applied, when there is no RecyclerView, or when the
      // key is null or empty.
      if (!this.highlightRequested && recyclerView != null && !TextUtils.isEmpty(this.highlightKey)) {
         final int position = this.getPreferenceAdapterPosition(this.highlightKey);
         // getPreferenceAdapterPosition gives a negative value when no preference in the group has
         // this key.
         if (position < 0) {
            SolleToLog.logWarn("HighlightablePreferenceGroupAdapter", "requestHighlight: preference with key=" + this.highlightKey + " not found");
         } else {
            SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "requestHighlight: found position=" + position + " for key=" + this.highlightKey);
            recyclerView.smoothScrollToPosition(position);
            // With a null view the list still scrolls but no highlight is applied.
            // highlightRequested also stays false, so a later call can try again.
            if (view != null) {
               // Wait for the scroll before marking the item as highlighted
               view.postDelayed(new Runnable() {
                  public final void run() {
                     SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "requestHighlight: setting highlight position=" + position);
                     HighlightablePreferenceGroupAdapter.this.highlightRequested = true;
                     HighlightablePreferenceGroupAdapter.this.highlightPosition = position;
                     // The rebind goes through onBindViewHolder into updateBackground, where the
                     // row now matches highlightPosition.
                     HighlightablePreferenceGroupAdapter.this.notifyItemChanged(position);
                  }
               }, 600L);
            }
         }
      } else {
         SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "requestHighlight: already requested or invalid params (requested=" + this.highlightRequested + ", key=" + this.highlightKey + ")");
      }

   }

   /**
    * Uses the same non-null, non-empty test that requestHighlight applies to the key.
    */
   public final boolean hasHighlightKey() {
      return !TextUtils.isEmpty(this.highlightKey);
   }

   public final void scheduleHighlightRemoval(final View view) {
      view.postDelayed(new Runnable() {
         public final void run() {
            SolleToLog.logDebug("HighlightablePreferenceGroupAdapter", "requestRemoveHighlightDelayed: removing highlight");
            // The position is reset first, so any rebind after this point takes the removal branch
            // of updateBackground rather than highlighting again.
            HighlightablePreferenceGroupAdapter.this.highlightPosition = -1;
            HighlightablePreferenceGroupAdapter.this.removeHighlightBackground(view, true);
         }
      }, 1000L);
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
