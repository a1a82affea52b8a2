// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

public class AuthInfo implements Cloneable {
    private final String username;
    private final String userid;
    private String password;
    private final String ha1;
    private final String realm;
    private final String domain;

    AuthInfo(String username, String userid, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Package-private in this stub, while linphone's AuthInfo makes getRealm and getDomain public.
     */
    String getRealm() {
        return realm;
    }

    String getDomain() {
        return domain;
    }

    @Override
    public AuthInfo clone() {
        return new AuthInfo(username, userid, password, ha1, realm, domain);
    }
}
