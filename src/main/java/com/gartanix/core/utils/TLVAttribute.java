/*
 * Holds one parsed BFCP attribute: type, mandatory bit, length and value.
 */
package com.gartanix.core.utils;

class TLVAttribute {
    public int type;
    public boolean mandatory; // M 位
    public int length;        // 总长度
    public byte[] value;
}
