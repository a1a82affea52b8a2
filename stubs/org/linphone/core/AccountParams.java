// Stand-in for the linphone SIP/H.323 engine (org.linphone.core, a custom build that is not served here).
package org.linphone.core;

public class AccountParams implements Cloneable {
    private Address identityAddress;
    private TransportType transport = TransportType.Udp;
    private boolean registerEnabled = true;
    private NatPolicy natPolicy;

    public Address getIdentityAddress() { return identityAddress; }
    void setIdentityAddress(Address address) { identityAddress = address; }
    public TransportType getTransport() { return transport; }
    void setTransport(TransportType transport) { this.transport = transport; }
    public boolean isRegisterEnabled() { return registerEnabled; }
    public void setRegisterEnabled(boolean enabled) { registerEnabled = enabled; }
    public NatPolicy getNatPolicy() { return natPolicy; }
    public void setNatPolicy(NatPolicy policy) { natPolicy = policy; }

    @Override
    public AccountParams clone() {
        try {
            // Shallow here: the copy shares the original's Address and NatPolicy, while linphone's
            // clone copies the identity address.
            return (AccountParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
