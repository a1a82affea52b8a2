// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

public class NatPolicy implements Cloneable {
    private boolean stunEnabled;
    private boolean turnEnabled;
    private boolean iceEnabled;
    private boolean udpTurnTransportEnabled;
    private boolean tcpTurnTransportEnabled;
    private String stunServer;
    private String stunServerUsername;

    public boolean isStunEnabled() { return stunEnabled; }
    public void setStunEnabled(boolean enabled) { stunEnabled = enabled; }
    public boolean isTurnEnabled() { return turnEnabled; }
    public void setTurnEnabled(boolean enabled) { turnEnabled = enabled; }
    public boolean isIceEnabled() { return iceEnabled; }
    public void setIceEnabled(boolean enabled) { iceEnabled = enabled; }
    public void setUdpTurnTransportEnabled(boolean enabled) { udpTurnTransportEnabled = enabled; }
    public void setTcpTurnTransportEnabled(boolean enabled) { tcpTurnTransportEnabled = enabled; }
    public String getStunServer() { return stunServer; }
    public void setStunServer(String server) { stunServer = server; }
    public String getStunServerUsername() { return stunServerUsername; }
    public void setStunServerUsername(String username) { stunServerUsername = username; }

    @Override
    public NatPolicy clone() {
        try {
            return (NatPolicy) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
