package com.gartanix.videomeeting.conference.base.mvp.interfaces;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 描述：Presenter的基接口
 */
public interface IPresenter {

    /**
     * View 层和 Presenter 层的双向绑定
     *
     * @param view View
     */
    void register(IView view);

    /**
     * View 层和 Presenter 层的双向绑定解绑 ,在 Acitivity 或 Fragment 销毁时动调用
     */
    void unRegister();

    /**
     * 添加Dispose
     * @param d
     */
    void addDispose(Disposable d);

    /**
     * In BasePresenter this disposes the subscription and drops it from the presenter's container.
     */
    void removeDispose(Disposable disposable);
}
