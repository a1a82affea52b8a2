/*
 * Fragment base that builds its view from a ViewBinding created with the inflater given to
 * onCreateView. The binding is kept in viewBinding and its root is returned, so the 0 layout id is
 * never inflated. Subclasses can use viewBinding from onCreateView onward.
 */
package com.gartanix.videomeeting.conference.base.mvp;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;

public abstract class BaseViewBindingFragment<MyViewBinding extends ViewBinding, P extends IPresenter>
        extends BaseFragment<P> {

    protected MyViewBinding viewBinding;

    @Override
    protected View getContextView(LayoutInflater inflater) {
        viewBinding = getViewBinding(inflater);
        return viewBinding.getRoot();
    }

    @Override
    protected int getContextViewLayout() {

        return 0;
    }

    protected abstract MyViewBinding getViewBinding(LayoutInflater inflater);
}
