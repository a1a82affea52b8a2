package com.gartanix.core.utils;

import java.util.Collections;

/** The far end's BFCP messages, for tests outside this package (the builder is package-private). */
public final class BfcpFarEnd {
    private BfcpFarEnd() {
    }

    public static byte[] floorRequest(int conferenceId, int transactionId, int userId, int floorId) {
        return BFCPMessageBuilder.build(BFCPMessageBuilder.Primitive.FloorRequest, conferenceId, transactionId, userId,
                Collections.singletonList(BFCPMessageBuilder.Attr.floorID(floorId)));
    }
}
