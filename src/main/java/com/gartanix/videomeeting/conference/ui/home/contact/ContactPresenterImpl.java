package com.gartanix.videomeeting.conference.ui.home.contact;

import com.gartanix.videomeeting.conference.base.mvp.BasePresenter;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import org.linphone.core.FriendList;

public class ContactPresenterImpl extends BasePresenter<ContactContact.ContactModel, ContactContact.ContactView> implements ContactContact.ContactPresenter {
    private Disposable getAddressBookList;
    private Disposable deleteAddressBook;
    private boolean isSelf = false;

    @Override
    protected ContactContact.ContactModel createModel() {
        return new ContactModelImpl();
    }

    @Override
    public void getAddressBookList(String query) {
        // A null query becomes "" so the map always holds a string.
        if (query == null) {
            query = "";
        }
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("query", query);
        getAddressBookList = model.getAddressBookList(params).subscribe(new Consumer<FriendList>() {
            @Override
            public void accept(FriendList list) throws Exception {
                // The flowable emits only once, so the subscription leaves the dispose set as soon
                // as the list arrives. The error path does the same.
                removeDispose(getAddressBookList);
                getView().showAddressBookList(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                MLog.e(TAG, "getAddressBookList error", e);
                removeDispose(getAddressBookList);
            }
        });
        // This is registered only after subscribe() returns, because the field is assigned only
        // then. The presenter can then dispose it when torn down.
        addDispose(getAddressBookList);
    }

    @Override
    public void deleteAddressBook(String guid) {

    }
}
