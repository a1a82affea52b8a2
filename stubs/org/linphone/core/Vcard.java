// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** A friend written as a vCard 4.0. */
public class Vcard {
    private final Friend friend;

    Vcard(Friend friend) {
        this.friend = friend;
    }

    public String asVcard4String() {
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:4.0\r\n");
        sb.append("FN:").append(friend.getName() == null ? "" : friend.getName()).append("\r\n");
        for (Address address : friend.getAddresses()) {
            sb.append("IMPP:").append(address.asStringUriOnly()).append("\r\n");
        }
        for (String number : friend.getPhoneNumbers()) {
            sb.append("TEL:").append(number).append("\r\n");
        }
        return sb.append("END:VCARD\r\n").toString();
    }
}
