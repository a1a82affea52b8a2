/*
 * Declares the abstract binding for the `call_overlay` layout, which holds one bindable nullable
 * `Boolean` named visibility. The static `inflate` and `bind` factories fill in the default
 * component when none is given. Each ends in `ViewDataBinding` inflation or binding with
 * `R.layout.call_overlay` and casts the result to this type. `CallOverlayBindingImpl` supplies the
 * setter and the binding logic.
 */
package com.gartanix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.core.R;

public abstract class CallOverlayBinding extends ViewDataBinding {
  /**
   * Only the subclass setter writes this field, and the getter returns it unchanged, so it may be
   * null.
   */
  @Bindable
  protected Boolean mVisibility;

  protected CallOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVisibility(@Nullable Boolean visibility);

  @Nullable
  public Boolean getVisibility() {
    return mVisibility;
  }

  /**
   * Delegates with `DataBindingUtil.getDefaultComponent()` so the deprecated overload below does
   * the inflation.
   */
  @NonNull
  public static CallOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallOverlayBinding>inflateInternal(inflater, R.layout.call_overlay, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and `attachToRoot` false, so the caller must add the returned root
   * view to a hierarchy.
   */
  @NonNull
  public static CallOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CallOverlayBinding>inflateInternal(inflater, R.layout.call_overlay, null, false, component);
  }

  public static CallOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this layout id is a `CallOverlayBinding`.
    return (CallOverlayBinding)bind(component, view, R.layout.call_overlay);
  }
}
