package com.coloros.solleto;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout map is empty, so this mapper binds no layouts of its own and only hands on to the
 * base adapters mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray layoutIdMap;

    static {
        layoutIdMap = new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
