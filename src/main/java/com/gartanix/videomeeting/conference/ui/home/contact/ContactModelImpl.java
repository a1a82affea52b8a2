/*
 * Supplies contact data to the contact presenter. Deletion is sent to the remote service through
 * IApi, with ApiCompose moving the request onto the I/O scheduler. The address book list is read
 * locally from the Linphone core.
 */
package com.gartanix.videomeeting.conference.ui.home.contact;

import com.gartanix.core.LinphoneApplication;
import com.gartanix.videomeeting.conference.api.ApiCompose;
import com.gartanix.videomeeting.conference.api.BaseResponse;
import com.gartanix.videomeeting.conference.api.IApi;
import com.gartanix.videomeeting.debug.MLog;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

import java.util.Map;

import org.linphone.core.Friend;
import org.linphone.core.FriendList;

public class ContactModelImpl implements ContactContact.ContactModel {

    @Override
    public Flowable<BaseResponse> deleteAddressBook(Map<String, Object> params) {
        return IApi.getService().deleteContact(params).compose(ApiCompose.rxIoSchedulerHelper());
    }

    @Override
    public Flowable<FriendList> getAddressBookList(Map<String, Object> params) {
        // The parameters do not filter the result: the whole default friend list is emitted once
        // and the stream then completes, so BUFFER only ever holds that one item.
        return Flowable.create(new FlowableOnSubscribe<FriendList>() {
            @Override
            public void subscribe(FlowableEmitter<FriendList> emitter) throws Exception {
                FriendList friendList = LinphoneApplication.coreContext.getCore().getDefaultFriendList();
                // A null default list makes this log line throw, and Flowable.create passes the
                // exception to the subscriber's error callback.
                MLog.e("ContactModelImpl","friendList="+friendList.getFriends().length);
                for(Friend friend:friendList.getFriends())
                    MLog.e("ContactModelImpl","getAddresses="+friend.getAddresses().length);
                emitter.onNext(friendList);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
}
