// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A SIP account. Registering only goes as far as Progress: the registrar's answer comes from
 * {@link FarEnd#answerRegistration}.
 */
public class Account {
    private final Core core;
    private AccountParams params;
    private RegistrationState state = RegistrationState.None;
    private final List<AccountListener> listeners = new CopyOnWriteArrayList<>();

    Account(Core core, AccountParams params) {
        this.core = core;
        this.params = params;
    }

    public AccountParams getParams() {
        return params;
    }

    /**
     * Applies new params: registration starts (Progress) when enabled and not yet registered, is
     * cleared when disabled.
     */
    public void setParams(AccountParams params) {
        this.params = params;
        if (params.isRegisterEnabled()) {
            if (state != RegistrationState.Ok) {
                setState(RegistrationState.Progress, "Registration in progress");
            }
        } else if (state != RegistrationState.None && state != RegistrationState.Cleared) {
            setState(RegistrationState.Cleared, "Registration cleared");
        }
    }

    public RegistrationState getState() {
        return state;
    }

    public AuthInfo findAuthInfo() {
        Address identity = params.getIdentityAddress();
        return identity == null ? null : core.findAuthInfo(null, identity.getUsername(), identity.getDomain());
    }

    public void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    /** Sends the registration again: Refreshing when registered, else Progress. */
    void refreshRegister() {
        if (params.isRegisterEnabled()) {
            setState(state == RegistrationState.Ok ? RegistrationState.Refreshing : RegistrationState.Progress,
                    "Registration in progress");
        }
    }

    /** The new state reaches the listeners on the main thread, as the engine's iterate() would. */
    void setState(RegistrationState newState, String message) {
        state = newState;
        core.post(() -> {
            for (AccountListener listener : listeners) {
                listener.onRegistrationStateChanged(this, newState, message);
            }
            core.notifyRegistration(this, newState, message);
        });
    }
}
