/*
 * Supplies the data-binding framework with a lookup for the single `call_overlay` layout.
 * `getDataBinder` turns a layout resource id into a local index, checks the root view's tag, and
 * builds a `CallOverlayBindingImpl`. `getLayoutId` maps the same tag string back to the resource
 * id. `convertBrIdToString` maps bindable ids 0 and 1 to names. `collectDependencies` adds the
 * base adapters mapper, so lookups can also go to that library.
 */
package com.gartanix.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.core.databinding.CallOverlayBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes must be above zero, because `SparseIntArray.get` returns 0 for a layout id that
   * is not in the table.
   */
  private static final int LAYOUT_CALLOVERLAY = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.core.R.layout.call_overlay, LAYOUT_CALLOVERLAY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0 here and falls through to the final `return null`.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CALLOVERLAY: {
          // The tag must equal the key stored in `InnerLayoutIdLookup`; any other non-null tag
          // throws instead of returning null.
          if ("layout/call_overlay_0".equals(tag)) {
            return new CallOverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for call_overlay is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 give null, because `SparseArray.get` returns null for absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * These holder classes fill their maps in static initializers, which run the first time a lookup
   * touches them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "visibility");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/call_overlay_0", com.gartanix.core.R.layout.call_overlay);
    }
  }
}
