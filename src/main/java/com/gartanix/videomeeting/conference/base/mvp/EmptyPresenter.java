/*
 * Presenter with no model and a plain IView, for screens that only need view registration and
 * disposal of subscriptions. getView returns an IView here.
 */
package com.gartanix.videomeeting.conference.base.mvp;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IModel;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;

public class EmptyPresenter extends BasePresenter<IModel, IView> {
    @Override
    protected IModel createModel() {
        return null;
    }
}
