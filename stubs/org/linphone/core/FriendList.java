// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FriendList {
    public enum Status { OK, NonExistentFriend, InvalidFriend }

    private final List<Friend> friends = new CopyOnWriteArrayList<>();

    public Status addFriend(Friend friend) {
        if (friend == null) {
            return Status.InvalidFriend;
        }
        if (!friends.contains(friend)) {
            friends.add(friend);
            friend.list = this;
        }
        return Status.OK;
    }

    /**
     * Package-private in this stub; linphone's FriendList exposes removeFriend publicly.
     */
    Status removeFriend(Friend friend) {
        if (!friends.remove(friend)) {
            return Status.NonExistentFriend;
        }
        friend.list = null;
        return Status.OK;
    }

    public Friend[] getFriends() {
        return friends.toArray(new Friend[0]);
    }
}
