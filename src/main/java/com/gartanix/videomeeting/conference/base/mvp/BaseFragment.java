/*
 * Base fragment that binds a presenter to the lifetime of the fragment's view rather than the
 * fragment itself. onCreateView creates and registers the presenter, then builds the view.
 * onDestroyView unregisters it and drops the focus helpers, so a recreated view gets fresh ones.
 * Key events travel down from the activity: each visible fragment offers the event to its top
 * child first, then to its own onKeyDown or onKeyUp hook. setViewScale gives every item it is
 * called on one shared focus listener, which forwards to a lazily created MyFocusHighlightHelper.
 */
package com.gartanix.videomeeting.conference.base.mvp;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;
import com.gartanix.videomeeting.conference.utils.ToastHelper;
import com.gartanix.videomeeting.conference.widget.focus.MyFocusHighlightHelper;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;

/**
 * 描述：Fragment的基类
 */
public abstract class BaseFragment<P extends IPresenter> extends SupportFragment implements IView {
    protected final String TAG = getClass().getSimpleName();
    View mView;

    protected P presenter;

    /**
     * Creates a presenter only when none is held. After unbindView sets it to null, the next
     * onCreateView creates a new one. If creation fails the fragment pops itself, but onCreateView
     * still goes on to build and return a view.
     */
    private void bindView() {
        if (presenter == null) {
            presenter = createPresenter();
            if (presenter == null) {
                // Presenter 创建失败时关闭页面
                pop();
                return;
            }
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

    public boolean dispatchKeyEvent(KeyEvent event) {
        // A fragment that is not visible to the user returns false, so hidden fragments never
        // consume keys and the activity falls back to its default handling.
        if (!isSupportVisible()) {
            return false;
        }

        // Nested BaseFragments get the first chance, so the deepest visible fragment handles a key
        // before its parents.
        ISupportFragment topChildFragment = getTopChildFragment();
        if (topChildFragment instanceof BaseFragment
                && ((BaseFragment) topChildFragment).dispatchKeyEvent(event)) {
            return true;
        }

        boolean result = false;
        // Only ACTION_DOWN and ACTION_UP reach the hooks. Any other action is reported as not
        // handled.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                result = onKeyDown(event);
                break;
            case KeyEvent.ACTION_UP:
                result = onKeyUp(event);
                break;

            default:
                break;
        }
        return result;
    }

    protected MyFocusHighlightHelper getFocusHighlightHelper() {
        // Created on first use and cleared in onDestroyView, so each new view lifetime starts with
        // a new helper.
        if (focusHighlightHelper == null) {
            focusHighlightHelper = new MyFocusHighlightHelper(4, false);
        }
        return focusHighlightHelper;
    }

    private MyFocusHighlightHelper focusHighlightHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragmentation's DefaultNoAnimator makes this fragment's transitions run without enter or
        // exit animation.
        setFragmentAnimator(new DefaultNoAnimator());
    }


    protected abstract View getContextView(LayoutInflater inflater);

    protected abstract int getContextViewLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindView();
        // A custom view from getContextView wins. Only when it is null is the layout id inflated,
        // with attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        mView = getContextView(inflater);
        if (mView == null) {
            return inflater.inflate(getContextViewLayout(), container, false);
        } else {
            return mView;
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView 1");
        super.onDestroyView();
        // The presenter is unregistered with the view, not in onDestroy, which pairs with bindView
        // in onCreateView.
        unbindView();
        focusHighlightHelper = null;
        focusChangeListener = null;
    }

    /**
     * Default hooks consume nothing. Subclasses override them and return true to stop the event.
     */
    protected boolean onKeyDown(KeyEvent event) {
        return false;
    }

    protected boolean onKeyUp(KeyEvent event) {
        return false;
    }

    private View.OnFocusChangeListener focusChangeListener;

    protected void setViewScale(View itemView) {
        if (itemView == null) {
            return;
        }
        if (focusChangeListener == null) {
            // One listener is shared by every item. It looks up the helper on each focus change,
            // so it keeps working after the helper has been reset.
            focusChangeListener = (v, hasFocus) -> getFocusHighlightHelper().onItemFocused(v, hasFocus);
        }
        itemView.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void toast(String message) {
        ToastHelper.getInstance().show(message);
    }

    @Override
    public void toast(int msgId) {
        ToastHelper.getInstance().show(msgId);
    }
}
