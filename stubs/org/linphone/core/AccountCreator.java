// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** Collects an account's settings and adds the account (with its auth info) to the Core. */
public class AccountCreator {
    private final Core core;
    private String username;
    private String password;
    private String domain;
    private String displayName;
    private TransportType transport = TransportType.Udp;

    AccountCreator(Core core) {
        this.core = core;
    }

    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
    public void setDomain(String domain) { this.domain = domain; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setTransport(TransportType transport) { this.transport = transport; }

    /** Returns null when the username or domain is missing. */
    public Account createAccountInCore() {
        if (username == null || username.isEmpty() || domain == null || domain.isEmpty()) {
            return null;
        }
        AccountParams params = new AccountParams();
        params.setIdentityAddress(new Address(displayName, "sip", username, domain));
        params.setTransport(transport);
        if (password != null) {
            core.addAuthInfo(new AuthInfo(username, null, password, null, null, domain));
        }
        Account account = new Account(core, params);
        core.addAccount(account);
        return account;
    }
}
