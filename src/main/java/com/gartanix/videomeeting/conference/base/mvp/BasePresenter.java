/*
 * Base presenter that holds a model, a view reference and a CompositeDisposable of Rx
 * subscriptions. The constructor builds the model via createModel. register stores the view, and
 * unRegister clears the view and model and disposes every collected subscription. Subclasses reach
 * the view through getView, which returns null once unregistered.
 */
package com.gartanix.videomeeting.conference.base.mvp;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IModel;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 描述：Presenter的基类
 */
public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected final String TAG = getClass().getSimpleName();

    protected M model;
    private V view;
    private CompositeDisposable compositeDisposable;

    public BasePresenter() {
        // createModel runs from the superclass constructor, before a subclass's own field
        // initializers, so an override must not depend on subclass fields.
        this.model = createModel();
    }

    private void dispose() {
        // After disposing, the composite is set to null so a later addDispose starts a new one. A
        // disposed CompositeDisposable would immediately dispose anything added to it.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * 添加订阅
     *
     * @param d Disposable
     */
    @Override
    public void addDispose(Disposable d) {
        // A null disposable is ignored. The composite is created lazily on the first real one.
        if (d == null) {
            return;
        }
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    /**
     * 返回创建好的 Model
     *
     * @return Model 实体
     */
    protected abstract M createModel();

    protected V getView() {
        return view;
    }

    /**
     * 持有 View 层的引用
     *
     * @param view View
     */
    @Override
    public void register(IView view) {
        if (MLog.i()) {
            MLog.i("BasePresenter", TAG + " register " + view.getClass().getSimpleName());
        }
        // Only the first view is kept. A second register call with another view is ignored until
        // unRegister clears the field.
        if (this.view == null) {
            this.view = (V) view;
        }
    }

    @Override
    public void removeDispose(Disposable disposable) {
        // Does nothing when no composite exists yet or the argument is null. Exceptions thrown
        // while disposing are swallowed, so the removal from the composite still happens.
        if (compositeDisposable != null && disposable != null) {
            try {
                disposable.dispose();
            } catch (Exception e) {
            }
            compositeDisposable.remove(disposable);
        }
    }

    /**
     * 在框架中 Activity 或 Fragment 销毁的时候会自动调用此方法，不需要手动调用
     */
    @Override
    public void unRegister() {
        if (MLog.i()) {
            MLog.i("BasePresenter", TAG + " unRegister " + view.getClass().getSimpleName());
        }
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model = null;
        }
        // Disposal comes last, after the view and model references are dropped.
        dispose();
    }

}
