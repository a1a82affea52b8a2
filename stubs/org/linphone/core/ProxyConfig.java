// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** The older view of an account: edit(), change, done() applies. */
public class ProxyConfig {
    private final Account account;
    private AccountParams editing;

    ProxyConfig(Account account) {
        this.account = account;
    }

    public void edit() {
        editing = account.getParams().clone();
    }

    public void setRegisterEnabled(boolean enabled) {
        if (editing == null) {
            edit();
        }
        editing.setRegisterEnabled(enabled);
    }

    public void done() {
        if (editing != null) {
            account.setParams(editing);
            editing = null;
        }
    }

    public void refreshRegister() {
        account.refreshRegister();
    }

    Account getAccount() {
        return account;
    }
}
