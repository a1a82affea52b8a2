/*
 * Base activity that ties a presenter to the screen's lifecycle and sends key events to the top
 * fragment first. onCreate sets the content view, creates and registers the presenter, then calls
 * initView and initData in that order, so both hooks can already use the presenter and the views.
 * onDestroy unregisters the presenter and drops the reference. Click listeners made through
 * onClick are handed to the presenter with addDispose; in BasePresenter those subscriptions are
 * disposed when it unregisters.
 */
package com.gartanix.videomeeting.conference.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jakewharton.rxbinding4.view.RxView;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;
import com.gartanix.videomeeting.conference.utils.ToastHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * 描述：Activity的基类
 */
public abstract class BaseActivity<P extends IPresenter> extends SupportActivity implements IView {
    protected final String TAG = getClass().getSimpleName();

    protected P presenter;

    /**
     * createPresenter may return null. In that case nothing is registered, and onClick quietly
     * attaches no listeners.
     */
    private void initPresenterAndBindView() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.register(this);
        }
    }

    private void unbindView() {
        if (presenter != null) {
            presenter.unRegister();
            presenter = null;
        }
    }

    /**
     * 返回创建好的 Presenter
     *
     * @return Presenter 实体
     */
    protected abstract P createPresenter();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // getTopFragment comes from the Fragmentation SupportActivity and returns the fragment
        // currently on top of this activity's stack.
        ISupportFragment topFragment = getTopFragment();
        // 先交给顶层 Fragment 处理按键事件
        if (topFragment instanceof BaseFragment) {
            // If the top BaseFragment consumes the event, the activity stops there. Otherwise
            // super runs the normal activity dispatch, including focus movement and back handling.
            boolean dispatch = ((BaseFragment) topFragment).dispatchKeyEvent(event);
            if (dispatch) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * throttleFirst passes the first click and drops any click within the following 500 ms. For
     * example, taps at 0, 200 and 600 ms call the consumer at 0 and 600 only. The subscription is
     * kept by the presenter, so with no presenter the view gets no listener at all.
     */
    protected void onClick(View view, Consumer<Object> consumer) {
        if (presenter == null) {
            return;
        }
        presenter.addDispose(RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    // 如果getContextView返回null, 那么使用getContextViewLayout返回的id设置activity布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefers a ready-made view, such as a ViewBinding root, and falls back to a layout
        // resource id only when getContextView returns null.
        View contentView = getContextView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            setContentView(getContextViewLayout());
        }
        // The presenter must exist before initView and initData run, since subclasses register
        // clicks and start loading there.
        initPresenterAndBindView();
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy clears the view reference and disposes the
        // subscriptions once the activity is finished.
        unbindView();
    }

    protected abstract View getContextView();
    protected abstract int getContextViewLayout();

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String message) {
        ToastHelper.getInstance().show(message);
    }

    @Override
    public void toast(int msgId) {
        ToastHelper.getInstance().show(msgId);
    }

    protected abstract void initView(Bundle savedInstanceState);
    protected abstract void initData(Bundle savedInstanceState);
}
