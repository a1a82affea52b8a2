/*
 * Holds one decoded BFCP-style message, filled in by `BFCPParser.parse` and then read by callers.
 * The header fields keep the values as read from the wire. The 16-bit fields are masked to
 * unsigned, while `conferenceId` comes from a signed 32-bit read. `length` keeps the header's
 * payload size counted in 4-byte words, not bytes. `attributes` starts as an empty list and gets
 * one entry per TLV, in wire order; it stays empty for `HelloAck` messages.
 */
package com.gartanix.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 BFCP 消息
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
class BFCPMessage {

    /**
     * Holds the top three bits of the first byte; the parser returns no message unless this is 1.
     */
    public int version;
    public boolean isResponse;
    public int primitive;
    /**
     * This is a count of 4-byte words, e.g. 2 means an 8-byte payload after the 12-byte header.
     */
    public int length;
    public int conferenceId;
    public int transactionId;
    public int userId;
    public List<TLVAttribute> attributes = new ArrayList<>();

}
