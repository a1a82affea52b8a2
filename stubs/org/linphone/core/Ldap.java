// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** An LDAP server of the contact search; the stand-in has none. */
public class Ldap {
}
