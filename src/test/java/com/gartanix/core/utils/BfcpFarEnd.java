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
        return line(next(socket));
    }

    /** As receive, with the message's transaction id: "primitive conference/user #transaction". */
    public static String receiveWithTransaction(DatagramSocket socket) throws Exception {
        BFCPMessage message = next(socket);
        return line(message) + " #" + message.transactionId;
    }

    private static String line(BFCPMessage message) {
        return BFCPMessageBuilder.primitiveOf(message.primitive) + " " + message.conferenceId + "/" + message.userId;
    }

    private static BFCPMessage next(DatagramSocket socket) throws Exception {
        socket.setSoTimeout(5_000);
        while (true) {
            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
            socket.receive(packet);
            BFCPMessage message = BFCPParser.parse(Arrays.copyOf(packet.getData(), packet.getLength()));
            if (BFCPMessageBuilder.primitiveOf(message.primitive) != BFCPMessageBuilder.Primitive.Hello) {
                return message;
            }
        }
    }
}
