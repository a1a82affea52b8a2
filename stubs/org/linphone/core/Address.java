// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** A SIP address "Display Name" <sip:user@domain:port>, parsed from text. */
public class Address {
    private String displayName;
    private final String scheme;
    private final String username;
    private final String domain;

    Address(String displayName, String scheme, String username, String domain) {
        this.displayName = displayName;
        this.scheme = scheme;
        this.username = username;
        this.domain = domain;
    }

    /** Parses "[name] <scheme:user@domain>", "scheme:user@domain", "user@domain" or "domain"; null when empty. */
    static Address parse(String text, String defaultDomain) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String s = text.trim();
        String name = null;
        int lt = s.indexOf('<');
        if (lt >= 0 && s.endsWith(">")) {
            name = s.substring(0, lt).trim().replace("\"", "");
            s = s.substring(lt + 1, s.length() - 1);
        }
        String scheme = "sip";
        int colon = s.indexOf(':');
        if (colon > 0 && s.substring(0, colon).matches("(?i)sips?")) {
            scheme = s.substring(0, colon).toLowerCase();
            s = s.substring(colon + 1);
        }
        String user = null;
        String domain = s;
        int at = s.indexOf('@');
        if (at >= 0) {
            user = s.substring(0, at);
            // A port stays inside the domain here, so "bob@host:5060" gives domain "host:5060",
            // while linphone's getDomain gives "host" alone.
            domain = s.substring(at + 1);
        } else if (defaultDomain != null && !defaultDomain.isEmpty()
                && !s.matches("[0-9.]+(:\\d+)?") && !s.contains(".")) {
            user = s;
            domain = defaultDomain;
        }
        return new Address(name == null || name.isEmpty() ? null : name, scheme, user, domain);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        return scheme + ":" + (username != null ? username + "@" : "") + domain;
    }

    public String asString() {
        return displayName != null ? "\"" + displayName + "\" <" + asStringUriOnly() + ">" : asStringUriOnly();
    }

    @Override
    public String toString() {
        return asString();
    }
}
