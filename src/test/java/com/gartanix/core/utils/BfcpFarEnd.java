package com.gartanix.core.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.Collections;

/** The far end's BFCP messages, for tests outside this package (the builder and parser are package-private). */
public final class BfcpFarEnd {
    private BfcpFarEnd() {
    }

    public static byte[] floorRequest(int conferenceId, int transactionId, int userId, int floorId) {
        return BFCPMessageBuilder.build(BFCPMessageBuilder.Primitive.FloorRequest, conferenceId, transactionId, userId,
                Collections.singletonList(BFCPMessageBuilder.Attr.floorID(floorId)));
    }

    /** The next message the far end receives on socket other than Hello: "primitive conference/user". */
    public static String receive(DatagramSocket socket) throws Exception {
        socket.setSoTimeout(5_000);
        while (true) {
            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
            socket.receive(packet);
            BFCPMessage message = BFCPParser.parse(Arrays.copyOf(packet.getData(), packet.getLength()));
            BFCPMessageBuilder.Primitive primitive = BFCPMessageBuilder.primitiveOf(message.primitive);
            if (primitive != BFCPMessageBuilder.Primitive.Hello) {
                return primitive + " " + message.conferenceId + "/" + message.userId;
            }
        }
    }
}
