/*
 * Holds one camera control's id with its minimum, maximum, current and default values, filled in
 * by RTSPCameraControl from the camera's property list. Fields the camera never reports stay 0.
 */
package com.vellavio.rtspcamera;

public class V4lCtlPropertyItem {
    int PropertyId;
    int    Minimum;
    int    Maximum;
    int    Current;
    int    Default;

    public int getPropertyId() {
        return PropertyId;
    }

    public V4lCtl getPropertyEnum(){
        return V4lCtl.getEnumByValue(PropertyId);
    }

    public int getMinimum(){
        return Minimum;
    }

    public int getMaximum(){
        return Maximum;
    }

    public int getCurrent() {
        return Current;
    }

    public int getDefault(){
        return Default;
    }

    /**
     * toUpperCase also raises the prefix, so id 255 prints as 0X000000FF.
     */
    @Override
    public String toString() {
        // Format to Capital Character Hex
        return "PropertyId:" + String.format("0x%08x", PropertyId).toUpperCase()
                + " Minimum:" + Minimum
                + " Maximum:" + Maximum
                + " Current:" + Current
                + " Default:" + Default;
    }
}
