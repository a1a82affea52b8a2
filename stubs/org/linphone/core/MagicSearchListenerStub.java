// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

public class MagicSearchListenerStub implements MagicSearchListener {
    @Override
    public void onSearchResultsReceived(MagicSearch magicSearch) {
    }

    @Override
    public void onLdapHaveMoreResults(MagicSearch magicSearch, Ldap ldap) {
    }
}
