/*
 * Builds BFCP messages with BFCPMessageBuilder and reads them back with BFCPParser. It checks the
 * header fields, the response flag and the raw attribute values. It also checks that parse returns
 * null for truncated input, an unknown primitive and input too short to hold a header.
 */
package com.gartanix.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BFCPMessageTest {

    /**
     * A FloorRequest for floor 3 with priority 2. Conference id 70000 is above 65535, so the round
     * trip shows the field is not cut to 16 bits.
     */
    private static byte[] floorRequest() {
        List<TLVAttribute> attrs = Arrays.asList(
                BFCPMessageBuilder.Attr.floorID(3), BFCPMessageBuilder.Attr.priority(2));
        return BFCPMessageBuilder.build(BFCPMessageBuilder.Primitive.FloorRequest, 70000, 5, 9, attrs);
    }

    @Test
    public void floorRequestIsParsedBack() {
        byte[] wire = floorRequest();
        BFCPMessage msg = BFCPParser.parse(wire);

        assertEquals(1, msg.version);
        assertFalse(msg.isResponse);
        assertEquals(BFCPMessageBuilder.Primitive.FloorRequest.code, msg.primitive);
        assertEquals(2, msg.length); // two 4-byte words of payload
        assertEquals(70000, msg.conferenceId);
        assertEquals(5, msg.transactionId);
        assertEquals(9, msg.userId);
        assertEquals(2, msg.attributes.size());
        TLVAttribute floor = msg.attributes.get(0);
        assertEquals(2, floor.type);
        assertTrue(floor.mandatory);
        // The floor id comes back as its two-byte big-endian value.
        assertArrayEquals(new byte[]{0, 3}, floor.value);
        assertArrayEquals(new byte[]{0x40, 0}, msg.attributes.get(1).value);
    }

    @Test
    public void responseBitAndMalformedMessages() {
        byte[] resp = BFCPMessageBuilder.buildResp(BFCPMessageBuilder.Primitive.HelloAck, 1, 2, 3,
                Arrays.asList(BFCPMessageBuilder.Attr.supportedPrimitives(BFCPMessageBuilder.Attr.LOCAL_SUPPORTED_PRIMITIVES)));
        assertTrue(BFCPParser.parse(resp).isResponse);

        // Rebuilt so each malformed case starts from a valid message.
        byte[] wire = floorRequest();
        assertNull(BFCPParser.parse(Arrays.copyOf(wire, wire.length - 1))); // shorter than its payload length
        wire[1] = 0x7F; // unknown primitive
        assertNull(BFCPParser.parse(wire));
        // Four bytes are fewer than a BFCP common header needs, so the test expects null.
        assertNull(BFCPParser.parse(new byte[4]));
    }
}
