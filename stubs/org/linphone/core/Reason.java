// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

/** Why a call ended other than by a plain hang-up. */
public enum Reason {
    None, Declined, NotAnswered
}
