package com.gartanix.videomeeting.conference.ui.setting.account;

import com.gartanix.core.LinphoneApplication;

import org.linphone.core.AccountCreator;

/**
 * Hands the account screens an AccountCreator of the running core. A generic SIP account takes the
 * server the user types; any other starts on the default domain of the core preferences.
 */
public class ShareAssistant {

    public AccountCreator getAccountCreator(boolean genericAccountCreator) {
        AccountCreator accountCreator = LinphoneApplication.coreContext.getCore().createAccountCreator(null);
        if (!genericAccountCreator) {
            accountCreator.setDomain(LinphoneApplication.corePreferences.getDefaultDomain());
        }
        return accountCreator;
    }
}
