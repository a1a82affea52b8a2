/*
 * Declares the address-book contract. The presenter takes a search key or a friend id. The model
 * turns request parameter maps into Flowable streams of a FriendList or a BaseResponse. The view
 * receives the list, or a success flag after a deletion.
 */
package com.gartanix.videomeeting.conference.ui.home.contact;

import com.gartanix.videomeeting.conference.api.BaseResponse;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IModel;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IPresenter;
import com.gartanix.videomeeting.conference.base.mvp.interfaces.IView;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Map;

import org.linphone.core.FriendList;

public interface ContactContact {
    interface ContactPresenter extends IPresenter {
        void getAddressBookList(String searchKey);
        void deleteAddressBook(String friendId);
    }

    interface ContactModel extends IModel {
        Flowable<FriendList> getAddressBookList(Map<String, Object> params);
        Flowable<BaseResponse> deleteAddressBook(Map<String, Object> params);
    }

    interface ContactView extends IView {
        void showAddressBookList(FriendList addressBookList);

        void deleteAddressBookResult(boolean success);
    }
}
