/*
 * Presenter for screens with no model: createModel returns null, so model stays null. The view
 * type is left generic, so getView returns the caller's concrete view type.
 */
package com.gartanix.videomeeting.conference.base.mvp;

import com.gartanix.videomeeting.conference.base.mvp.interfaces.IModel;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;

public class EmptyModelPresenter<T extends IView> extends BasePresenter<IModel, T> {
    @Override
    protected IModel createModel() {
        return null;
    }
}
