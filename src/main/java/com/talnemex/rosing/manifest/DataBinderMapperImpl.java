/*
 * Data binding mapper with no layouts of its own that lists the base adapters mapper as its single
 * dependency.
 */
package com.talnemex.rosing.manifest;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/** @noinspection ALL*/
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty lookup table, sized zero.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
