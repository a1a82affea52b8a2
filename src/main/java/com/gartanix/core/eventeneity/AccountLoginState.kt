package com.gartanix.core.eventeneity

/**
 * The SIP account's registration, posted sticky. registrationState is the engine's
 * RegistrationState number: 0 none, 1 in progress, 2 ok, 3 cleared, 4 failed, 5 refreshing.
 */
class AccountLoginState(val registrationState: Int, val loginUsername: String)
