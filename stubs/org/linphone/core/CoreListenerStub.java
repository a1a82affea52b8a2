// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    @Override
    public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {
    }

    @Override
    public void onH323cCallStateChanged(Core core, Call.State state, boolean video, String message) {
    }

    @Override
    public void onH323cGkRegistrationStateChanged(Core core, RegistrationState state, String message) {
    }

    @Override
    public void onH323cAuxStateChanged(Core core, boolean receiving) {
    }
}
