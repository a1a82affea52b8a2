// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

/** A contact: a name, SIP addresses and phone numbers, kept in a FriendList. */
public class Friend {
    private String name;
    private String refKey;
    private final List<Address> addresses = new ArrayList<>();
    private final List<String> phoneNumbers = new ArrayList<>();
    FriendList list;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRefKey() { return refKey; }
    public void setRefKey(String refKey) { this.refKey = refKey; }

    public void edit() {
    }

    public void done() {
    }

    public Address getAddress() {
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public Address[] getAddresses() {
        return addresses.toArray(new Address[0]);
    }

    public void addAddress(Address address) { addresses.add(address); }
    public void removeAddress(Address address) { addresses.remove(address); }

    public String[] getPhoneNumbers() {
        return phoneNumbers.toArray(new String[0]);
    }

    public void addPhoneNumber(String number) { phoneNumbers.add(number); }
    public void removePhoneNumber(String number) { phoneNumbers.remove(number); }

    /** Takes the friend out of its list. */
    public void remove() {
        if (list != null) {
            list.removeFriend(this);
        }
    }

    public Vcard getVcard() {
        return new Vcard(this);
    }
}
