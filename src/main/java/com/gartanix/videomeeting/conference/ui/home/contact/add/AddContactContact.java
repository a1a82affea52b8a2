/*
 * Contract for the add-contact screen. The presenter takes an AddContact for creation or
 * modification, and the model turns it into a Flowable of the server's BaseResponse. The view is
 * told the outcome of each as an integer code.
 */
package com.gartanix.videomeeting.conference.ui.home.contact.add;

import com.gartanix.videomeeting.conference.api.BaseResponse;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IModel;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;
import com.gartanix.videomeeting.conference.bean.AddContact;

import io.reactivex.rxjava3.core.Flowable;

interface AddContactContact {
    interface AddContactView extends IView {
        void addContactResult(int code);

        void modifyContactResult(int code);
    }

    interface AddContactModel extends IModel {
        Flowable<BaseResponse> addContact(AddContact contact);

        Flowable<BaseResponse> modifyContact(AddContact contact);

    }

    interface AddContactPresenter extends IPresenter {
        void addContact(AddContact contact);

        void modifyContact(AddContact contact);
    }
}
