// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

import java.util.EnumSet;

public class AudioDevice {
    public enum Capabilities { CapabilityRecord, CapabilityPlay }

    private final String driverName;
    private final String deviceName;
    private final EnumSet<Capabilities> capabilities;

    AudioDevice(String driverName, String deviceName, EnumSet<Capabilities> capabilities) {
        this.driverName = driverName;
        this.deviceName = deviceName;
        this.capabilities = capabilities;
    }

    public String getId() {
        return driverName + ": " + deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDriverName() {
        return driverName;
    }

    public boolean hasCapability(Capabilities capability) {
        return capabilities.contains(capability);
    }
}
