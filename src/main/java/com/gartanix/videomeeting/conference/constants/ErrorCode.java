/*
 * Three lookup tables map a main reason name, a gatekeeper cause number and a Q.931 cause number
 * to string resources. parseMessage reads up to four whitespace-separated fields and always
 * resolves the main reason. It then uses the sub code to decide which numeric field to add: the
 * fourth for an admission reject, or the third plus an optional fourth for a release complete.
 * Missing numeric fields default to -1, which matches no table key. Neither parse helper throws;
 * each returns -1 when no integer can be read.
 */
package com.gartanix.videomeeting.conference.constants;

import android.content.Context;

import com.gartanix.videomeeting.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns whitespace separated call end reasons of the form
 * "mainReason [subCode] [q931Cause] [gkCause]" into localized text.
 */
public class ErrorCode {

    private ErrorCode() {}

    /**
     * Keys are upper case and parseMessage upper-cases with Locale.ROOT, so oo_reason_nouser also
     * matches OO_REASON_NOUSER.
     */
    private static final Map<String, Integer> MAIN_REASON_MAP;
    static {
        Map<String, Integer> m = new HashMap<>();
        m.put("OO_REASON_UNKNOWN", R.string.oo_reason_unknown);
        m.put("OO_REASON_INVALIDMESSAGE", R.string.oo_reason_invalidmessage);
        m.put("OO_REASON_TRANSPORTFAILURE", R.string.oo_reason_transportfailure);
        m.put("OO_REASON_NOROUTE", R.string.oo_reason_noroute);
        m.put("OO_REASON_NOUSER", R.string.oo_reason_nouser);
        m.put("OO_REASON_NOBW", R.string.oo_reason_nobw);
        m.put("OO_REASON_GK_NOCALLEDUSER", R.string.oo_reason_gk_nocalleduser);
        m.put("OO_REASON_GK_NOCALLERUSER", R.string.oo_reason_gk_nocalleruser);
        m.put("OO_REASON_GK_NORESOURCES", R.string.oo_reason_gk_noresources);
        m.put("OO_REASON_GK_UNREACHABLE", R.string.oo_reason_gk_unreachable);
        m.put("OO_REASON_GK_CLEARED", R.string.oo_reason_gk_cleared);
        m.put("OO_REASON_NOCOMMON_CAPABILITIES", R.string.oo_reason_nocommon_capabilities);
        m.put("OO_REASON_REMOTE_FWDED", R.string.oo_reason_remote_fwded);
        m.put("OO_REASON_LOCAL_FWDED", R.string.oo_reason_local_fwded);
        m.put("OO_REASON_REMOTE_CLEARED", R.string.oo_reason_remote_cleared);
        m.put("OO_REASON_LOCAL_CLEARED", R.string.oo_reason_local_cleared);
        m.put("OO_REASON_REMOTE_BUSY", R.string.oo_reason_remote_busy);
        m.put("OO_REASON_LOCAL_BUSY", R.string.oo_reason_local_busy);
        m.put("OO_REASON_REMOTE_NOANSWER", R.string.oo_reason_remote_noanswer);
        m.put("OO_REASON_LOCAL_NOTANSWERED", R.string.oo_reason_local_noanswered);
        m.put("OO_REASON_REMOTE_REJECTED", R.string.oo_reason_remote_rejected);
        m.put("OO_REASON_LOCAL_REJECTED", R.string.oo_reason_local_rejected);
        m.put("OO_REASON_REMOTE_CONGESTED", R.string.oo_reason_remote_congested);
        m.put("OO_REASON_LOCAL_CONGESTED", R.string.oo_reason_local_congested);
        // Wrapped read-only so the table cannot change after class initialization; the other two
        // tables do the same.
        MAIN_REASON_MAP = Collections.unmodifiableMap(m);
    }

    /**
     * Decimal keys 1 to 24, looked up with the value from parseDecimalSafe.
     */
    private static final Map<Integer, Integer> GK_CAUSE_MAP;
    static {
        Map<Integer, Integer> m = new HashMap<>();
        m.put(1, R.string.gk_cause_calledPartyNotRegistered);
        m.put(2, R.string.gk_cause_invalidPermission);
        m.put(3, R.string.gk_cause_requestDenied);
        m.put(4, R.string.gk_cause_undefinedReason);
        m.put(5, R.string.gk_cause_callerNotRegistered);
        m.put(6, R.string.gk_cause_routeCallToGatekeeper);
        m.put(7, R.string.gk_cause_invalidEndpointIdentifier);
        m.put(8, R.string.gk_cause_resourceUnavailable);
        m.put(9, R.string.gk_cause_securityDenial);
        m.put(10, R.string.gk_cause_qosControlNotSupported);
        m.put(11, R.string.gk_cause_incompleteAddress);
        m.put(12, R.string.gk_cause_aliasesInconsistent);
        m.put(13, R.string.gk_cause_routeCallToSCN);
        m.put(14, R.string.gk_cause_exceedsCallCapacity);
        m.put(15, R.string.gk_cause_collectDestination);
        m.put(16, R.string.gk_cause_collectPIN);
        m.put(17, R.string.gk_cause_genericDataReason);
        m.put(18, R.string.gk_cause_neededFeatureNotSupported);
        m.put(19, R.string.gk_cause_securityErrors);
        m.put(20, R.string.gk_cause_securityDHmismatch);
        m.put(21, R.string.gk_cause_noRouteToDestination);
        m.put(22, R.string.gk_cause_unallocatedNumber);
        m.put(23, R.string.gk_cause_registerWithAssignedGK);
        m.put(24, R.string.gk_cause_extElem1);
        GK_CAUSE_MAP = Collections.unmodifiableMap(m);
    }

    /**
     * Keys are written in hex and compared with the integer from parseHexOrDecSafe, so the field
     * text 0x11 and the text 11 both give 17 and reach the same entry.
     */
    private static final Map<Integer, Integer> Q931_CAUSE_MAP;
    static {
        Map<Integer, Integer> m = new HashMap<>();
        m.put(0x01, R.string.q931_unallocated_number);
        m.put(0x02, R.string.q931_no_route_to_network);
        m.put(0x03, R.string.q931_no_route_to_destination);
        m.put(0x06, R.string.q931_channel_unacceptable);

        m.put(0x10, R.string.q931_normal_call_clearing);
        m.put(0x11, R.string.q931_user_busy);
        m.put(0x12, R.string.q931_no_response);
        m.put(0x13, R.string.q931_no_answer);
        m.put(0x14, R.string.q931_subscriber_absent);
        m.put(0x15, R.string.q931_call_rejected);
        m.put(0x16, R.string.q931_number_changed);
        m.put(0x1B, R.string.q931_destination_out_of_order);
        m.put(0x1C, R.string.q931_invalid_number_format);
        m.put(0x22, R.string.q931_no_circuit_channel_available);
        m.put(0x26, R.string.q931_network_out_of_order);
        m.put(0x29, R.string.q931_temporary_failure);
        m.put(0x2A, R.string.q931_congestion);
        m.put(0x2F, R.string.q931_resources_unavailable);
        m.put(0x58, R.string.q931_incompatible_destination);
        m.put(0x6F, R.string.q931_protocol_error_unspecified);
        m.put(0x1F, R.string.q931_normal_unspecified);
        m.put(0x1E, R.string.q931_status_enquiry_response);
        Q931_CAUSE_MAP = Collections.unmodifiableMap(m);
    }

    public static String parseMessage(Context ctx, String error) {
        // Null or blank input yields only the unknown-reason text.
        if (error == null || error.trim().isEmpty()) {
            return ctx.getString(R.string.oo_reason_unknown);
        }

        // After trim, a non-blank string always splits into at least one non-empty field; fields
        // past the fourth are ignored.
        String[] parts = error.trim().split("\\s+");
        String mainReason = parts.length > 0 ? parts[0].trim() : "";
        // Absent fields take placeholders: undefine for the sub code and -1 for both numbers,
        // which the lookups below treat as missing.
        String subCode = parts.length > 1 ? parts[1].trim() : "undefine";
        String codeHex = parts.length > 2 ? parts[2].trim() : "-1";
        String gkCode = parts.length > 3 ? parts[3].trim() : "-1";

        StringBuilder sb = new StringBuilder();

        Integer mainResId = MAIN_REASON_MAP.get(mainReason.toUpperCase(Locale.ROOT));
        if (mainResId != null) {
            sb.append(ctx.getString(mainResId));
        } else {
            // An unrecognized main reason keeps its raw text, e.g. FOO becomes FOO, a space, then
            // the unknown-reason text.
            sb.append(mainReason).append(" ").append(ctx.getString(R.string.oo_reason_unknown));
        }

        // Sub codes are compared case-insensitively; without one, only the main reason is
        // returned.
        if ("undefine".equalsIgnoreCase(subCode)) {
            return sb.toString();
        }

        // Reads only the fourth field, in decimal. For OO_REASON_NOROUTE
        // ooGkClientHandleAdmissionReject 0 8, cause 8 adds the resource-unavailable text after a
        // dash. With no fourth field the code is -1, so the undefined-reason text and (code=-1)
        // are added.
        if ("ooGkClientHandleAdmissionReject".equalsIgnoreCase(subCode)) {
            int gk = parseDecimalSafe(gkCode);
            Integer gkResId = GK_CAUSE_MAP.get(gk);
            if (gkResId != null) {
                sb.append(" - ").append(ctx.getString(gkResId));
            } else {
                sb.append(" - ").append(ctx.getString(R.string.gk_cause_undefinedReason)).append(" (code=").append(gk).append(")");
            }
            return sb.toString();
        }

        if ("ReceivedReleaseComplete".equalsIgnoreCase(subCode)) {
            int q931 = parseHexOrDecSafe(codeHex);
            Integer q931ResId = Q931_CAUSE_MAP.get(q931);
            if (q931ResId != null) {
                sb.append(" - ").append(ctx.getString(q931ResId));
            } else {
                // Unknown causes are shown in hex; a missing third field gives -1, printed as
                // cause=0xffffffff.
                sb.append(" - ").append(ctx.getString(R.string.q931_protocol_error_unspecified))
                        .append(" (cause=0x").append(Integer.toHexString(q931)).append(")");
            }

            // A known gatekeeper cause from the fourth field is appended after a slash; -1 or an
            // unknown code adds nothing.
            int gk = parseDecimalSafe(gkCode);
            if (gk != -1) {
                Integer gkResId = GK_CAUSE_MAP.get(gk);
                if (gkResId != null) {
                    sb.append(" / ").append(ctx.getString(gkResId));
                }
            }
            return sb.toString();
        }

        // Any other sub code is ignored and only the main reason is returned.
        return sb.toString();
    }

    /**
     * Returns the first integer in the text, or -1. Each character other than a digit or minus
     * sign becomes a space and the first token is parsed, so code=8; gives 8 and 12abc34 gives 12.
     * A lone minus sign fails parseInt and gives -1, and a real -1 cannot be told apart from
     * failure.
     */
    private static int parseDecimalSafe(String s) {
        if (s == null) return -1;
        try {
            String t = s.trim();
            if (t.isEmpty()) return -1;
            t = t.replaceAll("[^0-9-]", " ").trim();
            if (t.isEmpty()) return -1;
            String[] arr = t.split("\\s+");
            return Integer.parseInt(arr[0]);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Tries, in order, a 0x prefix as hex, then one or two bare hex digits as hex, then plain
     * decimal.
     */
    private static int parseHexOrDecSafe(String s) {
        if (s == null) return -1;
        String t = s.trim();
        if (t.isEmpty()) return -1;
        try {
            if (t.startsWith("0x") || t.startsWith("0X")) {
                return Integer.parseInt(t.substring(2), 16);
            }
            // Up to two hex digits without prefix are read as hex
            if (t.matches("^[0-9A-Fa-f]+$") && t.length() <= 2) {
                try {
                    return Integer.parseInt(t, 16);
                } catch (Exception ignore) {
                }
            }
            // Longer or non-hex text is read as decimal, e.g. 123 gives 123 and -5 gives -5.
            return Integer.parseInt(t);
        } catch (Exception e) {
            // Any failure falls back to extracting the first embedded integer: 0xZZ gives 0, and
            // 12ab, too long for the hex rule and not decimal, gives 12.
            return parseDecimalSafe(t);
        }
    }
}
