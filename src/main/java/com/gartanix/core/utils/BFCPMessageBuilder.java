/*
 * Encodes BFCP-style messages into byte arrays. `Attr` factories build attribute values, and every
 * attribute is marked mandatory. `build` and `buildResp` total each attribute's padded size, write
 * a 12-byte header, then append each attribute through `putTLV`. The two methods differ only in
 * the R bit of the first byte. `Primitive` and `primitiveOf` map codes to names, and `BFCPParser`
 * uses them to reject unknown messages. The write order here must match the read order in
 * `BFCPParser`.
 */
package com.gartanix.core.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 BFCP 消息构造器
 -------------------------------------------------------------------------------------------------
 | V  | R  | V2 | Reserved           | primitive                                                   |
 -------------------------------------------------------------------------------------------------
 |                                                                                               |
 |                                   Payload Length                                              |
 |                                                                                               |
 -------------------------------------------------------------------------------------------------
 |                                                                                               |
 |                                   Conference ID                                               |
 |                                                                                               |
 -------------------------------------------------------------------------------------------------
 |                                        transactionId             |             userId       |
 -------------------------------------------------------------------------------------------------
 | Payload:                                                                                      |
 | - TLV (type-length-value)                                                                     |
 | - TLV                                                                                         |
 | - e.g: SupportedPrimitives, SupportedAttributes, FloorID and FloorRequestID                   |
 -------------------------------------------------------------------------------------------------
**/
class BFCPMessageBuilder {
    /**
     * Each factory builds only the value bytes. `putTLV` adds the type/M byte, the length byte and
     * the zero padding later. `ByteBuffer.allocate` is big-endian by default, so multi-byte values
     * go most significant byte first.
     */
    public static class Attr {
        // 支持的原型列表
        public static final List<Integer> LOCAL_SUPPORTED_PRIMITIVES = List.of(
                1,
                2,
                3,
                4,
                7,
                8,
                11,
                12
        );

        // 支持的属性类型列表
        public static final List<Integer> LOCAL_SUPPORTED_ATTRIBUTES = List.of(
                2,
                3,
                4,
                5,
                15,
                16,
                17,
                18
        );

        public static TLVAttribute floorID(int floorId) {
            // 0000 0010 |  | 2
            ByteBuffer floorIdBuffer = ByteBuffer.allocate(2);
            // Keeps only the low 16 bits, e.g. floorId 5 becomes bytes 0x00 0x05.
            floorIdBuffer.putShort((short) floorId);
            return new TLVAttributeBuilder(2, floorIdBuffer.array());
        }

        public static TLVAttribute priority(int priority) {
            // 0000 0100 | | 4
            ByteBuffer priorityBuffer = ByteBuffer.allocate(2);
            // Example: priority 2 gives 2 << 13 = 0x4000, so the bytes are 0x40 0x00. Priority 9
            // keeps only its low bits, 1, and gives 0x2000.
            priorityBuffer.putShort((short) ((priority & 0x07 /* 0x07 = 0b0000 0111 */) << 13 /* 保留低位3个bit，移到最高3位 */));
            return new TLVAttributeBuilder(4, priorityBuffer.array());
        }

        public static TLVAttribute requestId(int requestId) {
            // 0000 0011 | | 3
            ByteBuffer requestIdBuffer = ByteBuffer.allocate(2);
            // Keeps only the low 16 bits of the request id.
            requestIdBuffer.putShort((short) requestId);
            return new TLVAttributeBuilder(3, requestIdBuffer.array());
        }

        /**
         * The value is two single bytes, status then queue position, and each keeps only its low 8
         * bits.
         */
        public static TLVAttribute requestStatus(int status, int queuePosition) {
            // 0000 0101 | | 5
            return new TLVAttributeBuilder(5, new byte[] {(byte) (status & 0xFF /* noop */), (byte) (queuePosition & 0xFF /* noop */)});
        }

        /**
         * The value is 10 bytes: floorId (2), a nested header (2), floorRequestID (2), another
         * nested header (2), status (1) and priority (1). With the outer 2-byte header the TLV is
         * 12 bytes and needs no padding.
         */
        public static TLVAttribute floorRequestInformation(int floorId, int floorRequestID, int overallRequestStatus, int priority) {
            // 0000 1111 | | 15
            ByteBuffer requestBuffer = ByteBuffer.allocate(10).order(ByteOrder.BIG_ENDIAN);
            requestBuffer.putShort((short) floorId);
            // 内嵌属性头：类型17，长度8
            requestBuffer.putShort((short) 0x2208);
            // In the nested header above, the high byte 0x22 is 17 shifted left with the M bit
            // clear, and the low byte 8 covers that header plus these two bytes and the next
            // nested header.
            requestBuffer.putShort((short) floorRequestID);
            // 内嵌属性头：类型5，长度4
            requestBuffer.putShort((short) 0x0A04);
            // In the nested header above, the high byte 0x0A is 5 shifted left, and its length 4
            // covers that header plus the status and priority bytes.
            requestBuffer.put((byte) (overallRequestStatus & 0xFF));
            requestBuffer.put((byte) (priority & 0xFF));
            return new TLVAttributeBuilder(15, requestBuffer.array());
        }

        public static TLVAttribute supportedPrimitives(List<Integer> primitives) {
            // Writes one byte per list entry, in list order. An empty list gives an empty value,
            // which `putTLV` still writes as a 2-byte header padded to 4.
            ByteBuffer bb = ByteBuffer.allocate(primitives.size());
            for (Integer p : primitives) {
                bb.put((byte) p.intValue());
            }
            return new TLVAttributeBuilder(11, bb.array());
        }

        public static TLVAttribute supportedAttributes(List<Integer> attributes) {
            ByteBuffer bb = ByteBuffer.allocate(attributes.size());
            for (Integer p : attributes) {
                // Each id goes into the upper seven bits, the same layout as a TLV type byte with
                // M clear, e.g. 15 becomes 0x1E.
                bb.put((byte) (p << 1));
            }
            return new TLVAttributeBuilder(10, bb.array());
        }


    }

    /**
     * Each attribute reserves value+2 bytes, rounded up to 4, which matches what putTLV writes.
     */
    public static byte[] buildResp(Primitive primitive, int conferenceId, int transactionId, int userId, List<TLVAttribute> attributes) {
        // 版本号(3bit)=1 | R=1 | 保留4bit
        // 0 0 1 1 0 0 0 0
        int totalLength4 = 0 /* PayloadLength */;
        // Examples: a 2-byte value gives l = 4 with no padding; a 3-byte value gives 5, padded to
        // 8; the 10-byte floor request value gives 12.
        for (TLVAttribute attr : attributes) {
            int l = attr.value.length + 2; /* 类型占1byte、长度占1byte */
            // 补齐到4的倍数
            int attrLength4 = l + (4 - (l % 4)) % 4;
            totalLength4 += attrLength4;
        }
        // totalLength4没有考虑报文头的长度12byte
        ByteBuffer buffer = ByteBuffer.allocate(totalLength4 + 12);
        // Top three bits 001 give version 1, and the next bit is R = 1; the parser reads this byte
        // as version 1 and `isResponse` true.
        byte vrv2s = (byte) 0b00110000;
        buffer.put(vrv2s);
        buffer.put(primitive.code);
        // The payload length is counted in 4-byte words and leaves out the header, e.g. two 4-byte
        // attributes write 2.
        buffer.putShort((short) (totalLength4 / 4));
        // The header is byte, byte, short, int, short, short, 12 bytes in all. `transactionId` and
        // `userId` keep only their low 16 bits.
        buffer.putInt(conferenceId);
        buffer.putShort((short) transactionId);
        buffer.putShort((short) userId);
        for (TLVAttribute tlv : attributes) {
            putTLV(buffer, tlv);
        }
        return buffer.array();
    }

    public static byte[] build(Primitive primitive, int conferenceId, int transactionId, int userId, List<TLVAttribute> attributes) {
        // 版本号(3bit)=1 | R=0 | 保留4bit
        // 0 0 1 0 0 0 0 0
        int totalLength4 = 0 /* PayloadLength */;
        for (TLVAttribute attr : attributes) {
            int l = attr.value.length + 2; /* 类型占1byte、长度占1byte */
            // 补齐到4的倍数
            int attrLength4 = l + (4 - (l % 4)) % 4;
            totalLength4 += attrLength4;
        }
        // totalLength4没有考虑报文头的长度12byte
        ByteBuffer buffer = ByteBuffer.allocate(totalLength4 + 12);
        // Same as `buildResp` except R = 0, so the parser reports `isResponse` false.
        byte vrv2s = (byte) 0b00100000;
        buffer.put(vrv2s);
        buffer.put(primitive.code);
        buffer.putShort((short) (totalLength4 / 4));
        buffer.putInt(conferenceId);
        buffer.putShort((short) transactionId);
        buffer.putShort((short) userId);
        for (TLVAttribute tlv : attributes) {
            putTLV(buffer, tlv);
        }
        return buffer.array();
    }

    /**
     * 负责构造TLV属性内容
     */
    private static class TLVAttributeBuilder extends TLVAttribute {
        /**
         * `length` holds the value size alone, while `putTLV` puts value + 2 on the wire.
         * `mandatory` is always true here, so every attribute built through `Attr` gets its M bit
         * set.
         */
        public TLVAttributeBuilder(int attr, byte[] bytes) {
            this.type = attr;
            this.value = bytes;
            this.length = bytes.length;
            this.mandatory = true;
        }
    }

    /**
     * +-+-+-+-+-+-+-+-+
     * | TLV Type  |M|
     * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
     * |    Length     |
     * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
     * |     Value  (variable)         |
     * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
     */
    private static void putTLV(ByteBuffer buffer, TLVAttribute tlv) {
        // tlv = tl + value
        int tlvLength = (2 /* tl */ + tlv.value.length);
        // 总共需要发4的倍数的byte数，不足时补0
        int padding4 = (4 - (tlvLength % 4)) % 4;

        // type左移1bit，是为了mandatory腾出1bit空位
        buffer.put((byte) ((tlv.type << 1) | (tlv.mandatory ? 1 : 0)));
        // The length byte counts the two header bytes plus the value, without padding, e.g. 4 for
        // a 2-byte value. One byte holds this, so values up to 253 bytes fit.
        buffer.put((byte) (tlvLength));
        buffer.put(tlv.value);
        // The zero bytes bring each attribute to a 4-byte boundary. This matches the size counted
        // in `build`, and the parser skips these bytes by rounding the length up.
        for (int i = 0; i < padding4; i++) {
            buffer.put((byte) 0x00);
        }
    }

    /**
     * Linear search over the enum. Masking reads the byte code as unsigned before comparing, and a
     * code that is not in the enum returns null, which makes `BFCPParser.parse` return null.
     */
    public static Primitive primitiveOf(int primitive) {
        for (Primitive p : Primitive.values()) {
            if ((p.code & 0xFF) == primitive) {
                return p;
            }
        }
        return null;
    }

    public enum Primitive {
        Hello(0x0B),          // 11
        HelloAck(0x0C),       // 12
        FloorRequest(0x01),         // 1
        FloorRequestRelease(0x02),  // 2
        FloorRequestStatus(0x04),  // 4
        FloorRequestStatusAck(0x0E), // 14
        FloorStatus(0x08),            // 8
        FloorStatusAck(0x10),         // 16
        ;

        public final byte code;

        Primitive(int code) {
            this.code = (byte) code;
        }
    }
}
