/*
 * Activity base that supplies its content through a ViewBinding. getContextView creates the
 * binding, stores it in viewBinding and returns its root. Because that root is non-null,
 * BaseActivity never uses the 0 layout id, and viewBinding is set before initView runs.
 */
package com.gartanix.videomeeting.conference.base.mvp;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;

public abstract class BaseViewBindingActivity<MyViewBinding extends ViewBinding, P extends IPresenter>
        extends BaseActivity<P> {
    protected MyViewBinding viewBinding;

    @Override
    protected View getContextView() {
        viewBinding = getViewBinding();
        return viewBinding.getRoot();
    }


    @Override
    protected int getContextViewLayout() {
        return 0;
    }

    protected abstract MyViewBinding getViewBinding();
}
