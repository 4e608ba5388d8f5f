package com.garberex.appcompat.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;

/**
 * Stand-in for the maker's UI kit: its preference screen fragment, an androidx PreferenceFragmentCompat whose
 * list is a COUIPercentWidthRecyclerView and whose title (getTitle) names the host activity.
 */
public abstract class COUIPreferenceFragment extends androidx.preference.PreferenceFragmentCompat {
    /** The screen's title; null leaves the activity's own. */
    public String getTitle() {
        return null;
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        COUIPercentWidthRecyclerView list = new COUIPercentWidthRecyclerView(parent.getContext());
        list.setId(androidx.preference.R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getTitle();
        FragmentActivity activity = getActivity();
        if (title != null && activity != null) {
            activity.setTitle(title);
        }
    }
}
