/*
 * Describes a USB DFU target by vendor id, product id, mid, alternate setting and name. Equality
 * and hash code use only vendor id, product id and alternate setting. So instances that differ
 * only in mid or name count as the same key in a HashSet or HashMap.
 */
package com.vellavio.mvccamera.FwUpgrade;

public class UsbDfuDevice {
    private int vendorId;
    private int productId;
    private int mid;
    private int alternateSetting;
    private String name;
    public UsbDfuDevice(int vendorId, int productId, int mid, int alternateSetting, String name) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.mid = mid;
        this.alternateSetting = alternateSetting;
        this.name = name;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public int getMid() {
        return mid;
    }

    public int getAlternateSetting() {
        return alternateSetting;
    }

    public String getName() {
        return name;
    }
    /**
     * A typed overload that returns false for null and ignores mid and name.
     */
    public boolean equals(UsbDfuDevice usbDfuDevice){
        if(null == usbDfuDevice){
            return false;
        }
        if(usbDfuDevice.getVendorId() == this.vendorId
                && usbDfuDevice.getProductId() == this.productId
                && usbDfuDevice.getAlternateSetting() == this.alternateSetting){
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before the cast.
        return obj instanceof UsbDfuDevice && equals((UsbDfuDevice) obj);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal objects hash alike. For example,
        // vendor 1, product 2 and alternate 3 give (1*31+2)*31+3 = 1026.
        int result = vendorId;
        result = 31 * result + productId;
        result = 31 * result + alternateSetting;
        return result;
    }
}
