/*
 * Decodes a byte array laid out as `BFCPMessageBuilder` writes it into a `BFCPMessage`. It returns
 * null for bad input rather than throwing. It checks the header size, version 1, that the declared
 * length fits the data, and a known primitive. It then limits the buffer to the declared message
 * and reads TLV attributes until only zero bytes remain, rejecting any TLV whose length is too
 * small or runs past the limit.
 */
package com.gartanix.core.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 BFCP 消息解析器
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
class BFCPParser {
    private final static int BFCP_VERSION = 1;
    private final static int BFCP_HEADER_BYTES = 12; /* 报文头固定占用 12 个 byte */

    public static BFCPMessage parse(byte[] data) {
        // 至少需要12byte
        if (data != null && data.length >= BFCP_HEADER_BYTES) {
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN); // (big-endian): Most significant bits appear first
            BFCPMessage bfcpMessage = new BFCPMessage();

            int v = (buf.get() & 0xFF);
            // Example: a first byte of 0x30 gives version 1 and response true; 0x20 gives version
            // 1 and response false.
            bfcpMessage.version = ((v >> 5) & 0x07);
            bfcpMessage.isResponse = (((v >> 4) & 0x01) == 0x01);
            if (bfcpMessage.version != BFCP_VERSION) { // version != 1
                return null;
            }
            bfcpMessage.primitive = (buf.get() & 0xFF);
            bfcpMessage.length = (buf.getShort() & 0xFFFF);
            bfcpMessage.conferenceId = buf.getInt();
            bfcpMessage.transactionId = (buf.getShort() & 0xFFFF);
            bfcpMessage.userId = (buf.getShort() & 0xFFFF);
            // Example: a length of 2 means an 8-byte payload, so the message is 20 bytes. Extra
            // bytes beyond that are cut off by the limit below, and fewer bytes return null.
            int pLength4 = bfcpMessage.length * 4;
            int msgLength = BFCP_HEADER_BYTES + pLength4/*payload有效总长度*/;
            if (msgLength > data.length) { // 遇到错误消息
                return null;
            }
            BFCPMessageBuilder.Primitive primitive = BFCPMessageBuilder.primitiveOf(bfcpMessage.primitive);
            if (primitive == null) {
                return null;
            }
            ((Buffer) buf).limit(msgLength); // 设置消息体长度
            // A `HelloAck` returns with only its header and an empty attribute list, and any
            // payload is ignored.
            if (primitive == BFCPMessageBuilder.Primitive.HelloAck) {
                return bfcpMessage;
            }
            while (buf.remaining() > 0 /* have more reader */
                    && !isRemainingPadding(buf)) { // parse loop until no remaining byte in ByteBuffer
                // After trailing zero padding is excluded, fewer than 4 bytes cannot hold a padded
                // TLV.
                if (buf.remaining() < 4) { // 剩余无法读取一个TLV
                    return null; // 不合法
                }
                int tlvHeaderPosition = buf.position();

                // type
                int type = (buf.get() & 0xFF); // read one byte, offset 1
                TLVAttribute tlv = new TLVAttribute();
                tlv.type = (type >> 1);
                tlv.mandatory = ((type & 0x01) == 0x01);
                // length
                tlv.length = (buf.get() & 0xFF); // offset 2
                // The length includes the type and length bytes, so anything below 2 cannot be
                // valid.
                if (tlv.length < 2) {
                    return null;
                }
                // Example: a TLV at position 12 with length 5 gives length4 = 8, a 3-byte value,
                // and the next TLV at position 20.
                int length4 = (tlv.length + (4 - (tlv.length % 4)) % 4);
                int tlvTotalLength4 = tlvHeaderPosition + length4;
                int valueLength = tlv.length - 2 /* type + length */;
                // The padded end must stay within the declared message, and the value must fit in
                // what is left after the two header bytes.
                if (tlvTotalLength4 > buf.limit() // > limit（不足以构成 TLV ，长度不合法）
                        || valueLength > buf.remaining() // 规定长度不合法
                ) {
                    return null;
                }
                tlv.value = new byte[valueLength];
                // After the value is read, the position jumps to the padded end, which skips the
                // zero fill.
                buf.get(tlv.value); // 读取value
                // 跳过padding，定位到下一条TLV开始位置
                ((Buffer) buf).position(tlvTotalLength4);
                bfcpMessage.attributes.add(tlv);
            }
            return bfcpMessage;
        }
        return null;
    }

    /**
     * Reads by absolute index, so the buffer position does not move. It returns true on an empty
     * range, which is why the loop checks `remaining()` first.
     */
    private static boolean isRemainingPadding(ByteBuffer buffer) {
        // 检查剩余位置是否全为0x00
        for (int i = buffer.position(); i < buffer.limit(); i++) {
            if (buffer.get(i)!= 0x00) { // 0x00是padding常用值
                return false; // 发现非填充数据（异常场景）
            }
        }
        return true; // 剩余位置全是填充（正常）
    }

}
