/*
 * Registers this module with data binding without binding any layout itself; collectDependencies
 * hands over two other mappers, the library's base-adapter mapper and the common module's.
 */
package com.jaltetec.didgah.base;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray requiredTagLayouts;

  static {
    requiredTagLayouts = new SparseIntArray(0);
  }

  @Override
  public final List collectDependencies() {
    final List<DataBinderMapper> dataBinderMappers = new ArrayList<DataBinderMapper>(2);
    dataBinderMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    dataBinderMappers.add(new com.jaltetec.didgah.common.DataBinderMapperImpl());
    return dataBinderMappers;
  }

  @Override
  public final ViewDataBinding b(int layoutId, View view) {
    // The table is empty, so get yields 0 for every layoutId, the tag check never runs and b
    // returns null.
    if (requiredTagLayouts.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }
}
