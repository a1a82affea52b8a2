// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** Searches the Core's default friend list (the stand-in has no LDAP servers). */
public class MagicSearch {
    public enum Source {
        None(0), Friends(1), CallLogs(2), LdapServers(4);

        private final int value;

        Source(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    public enum Aggregation { None, Friend }

    private final Core core;
    private final List<MagicSearchListener> listeners = new CopyOnWriteArrayList<>();
    private volatile SearchResult[] lastSearch = new SearchResult[0];

    MagicSearch(Core core) {
        this.core = core;
    }

    public void addListener(MagicSearchListener listener) { listeners.add(listener); }
    public void removeListener(MagicSearchListener listener) { listeners.remove(listener); }

    public void resetSearchCache() {
        lastSearch = new SearchResult[0];
    }

    public SearchResult[] getLastSearch() {
        return lastSearch;
    }

    /** Finds friends whose name, address or number holds the filter, then tells the listeners. */
    public void getContactsListAsync(String filter, String domain, int sources, Aggregation aggregation) {
        String f = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        List<SearchResult> found = new ArrayList<>();
        // Only the Friends bit is read here, so a CallLogs bit adds nothing, whereas the real
        // engine also searches the call history; the aggregation argument is ignored as well.
        if ((sources & Source.Friends.toInt()) != 0) {
            for (Friend friend : core.getDefaultFriendList().getFriends()) {
                if (matches(friend, f, domain)) {
                    found.add(new SearchResult(friend));
                }
            }
        }
        core.post(() -> {
            lastSearch = found.toArray(new SearchResult[0]);
            for (MagicSearchListener listener : listeners) {
                listener.onSearchResultsReceived(this);
            }
        });
    }

    private static boolean matches(Friend friend, String filter, String domain) {
        boolean inDomain = domain == null || domain.isEmpty();
        StringBuilder text = new StringBuilder(friend.getName() == null ? "" : friend.getName());
        for (Address address : friend.getAddresses()) {
            text.append(' ').append(address.asString());
            inDomain |= domain != null && domain.equals(address.getDomain());
        }
        for (String number : friend.getPhoneNumbers()) {
            text.append(' ').append(number);
        }
        return inDomain && text.toString().toLowerCase(Locale.ROOT).contains(filter);
    }
}
