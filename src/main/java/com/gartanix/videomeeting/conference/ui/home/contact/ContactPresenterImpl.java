/*
 * Loads the address book for the contact view. getAddressBookList subscribes to the model and
 * hands the emitted friend list to showAddressBookList. The subscription is registered with
 * BasePresenter so that teardown can dispose it.
 */
package com.gartanix.videomeeting.conference.ui.home.contact;

import com.gartanix.videomeeting.conference.base.mvp.BasePresenter;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import org.linphone.core.FriendList;

public class ContactPresenterImpl extends BasePresenter<ContactContact.ContactModel, ContactContact.ContactView> implements ContactContact.ContactPresenter {
    /**
     * Latest list subscription; each call to getAddressBookList overwrites it.
     */
    private Disposable getAddressBookList;
    private Disposable deleteAddressBook;
    private boolean isSelf = false;

    @Override
    protected ContactContact.ContactModel createModel() {
        return new ContactModelImpl();
    }

    @Override
    public void getAddressBookList(String query) {
        if (query == null) {
            query = "";
        }
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("query", query);
        // Holds the subscription for the callbacks, which may run before subscribe() returns when
        // the model emits synchronously. In that case the slot is still null and the callbacks
        // skip removeDispose.
        final Disposable[] current = new Disposable[1];
        getAddressBookList = model.getAddressBookList(params).subscribe(new Consumer<FriendList>() {
            @Override
            public void accept(FriendList list) throws Exception {
                if (current[0] != null) {
                    // Once the list has arrived, the subscription is dropped from the presenter's
                    // set so it is not kept until teardown.
                    removeDispose(current[0]);
                }
                getView().showAddressBookList(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                MLog.e(TAG, "getAddressBookList error", e);
                if (current[0] != null) {
                    removeDispose(current[0]);
                }
            }
        });
        current[0] = getAddressBookList;
        // This is registered only after subscribe() returns, because the field is assigned only
        // then, and only if it is still active. The presenter can then dispose it when torn down.
        if (!getAddressBookList.isDisposed()) {
            addDispose(getAddressBookList);
        }
    }

    @Override
    public void deleteAddressBook(String guid) {

    }
}
