/*
 * Shows the device's IP address with a LAN or WLAN label, plus SIP, H323 gatekeeper and NAT
 * indicators, in a status bar updated from EventBus events. The fragment registers on the bus when
 * its view is created and unregisters when the view is destroyed. getIp waits a second, looks up
 * the active network's address and rewrites the label, keeping any registration suffix already
 * shown. The ip field holds the last formatted label without its suffix, and the registration
 * handlers build their text on it. When no address is found a NetStatus is posted, which comes
 * back to netChange and repeats the lookup each second.
 */
package com.gartanix.videomeeting.conference.ui.statusbar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.gartanix.core.eventeneity.AccountLoginState;
import com.gartanix.core.eventeneity.VideoMeetingCall;
import com.gartanix.core.utils.LinphoneUtils;
import com.gartanix.videomeeting.R;
import com.gartanix.videomeeting.conference.base.mvp.BaseViewBindingFragment;
import com.gartanix.videomeeting.conference.base.mvp.EmptyPresenter;
import com.gartanix.videomeeting.conference.bean.NatConfig;
import com.gartanix.videomeeting.conference.bean.NetStatus;
import com.gartanix.videomeeting.conference.utils.SharedPreUtils;
import com.gartanix.videomeeting.databinding.FragmentStatusBarBinding;
import com.gartanix.videomeeting.debug.MLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatusBarFragment extends BaseViewBindingFragment<FragmentStatusBarBinding, EmptyPresenter> {
    /**
     * Holds the formatted address label from the last lookup, not the bare address.
     */
    private String ip = "";
    /**
     * Set only when H323 registration succeeds; cleared by every account state and by any other
     * H323 register message.
     */
    public static String H323_NUM = "";
    /**
     * Set by getLocalIpAddress and read by getIp right after that call.
     */
    boolean isEth;
    boolean isWlan;


    private String getLocalIpAddress() {
        String ipStr = "0.0.0.0";
        // the network type may have changed since the last lookup
        isEth = false;
        isWlan = false;
        if (!isAdded() || getContext() == null) {
            return ipStr;
        }
        Context context = requireContext().getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return ipStr;
        }

        // Wi-Fi sets isWlan, mobile uses the interface scan, and any other connection type is
        // treated as Ethernet.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWlan = true;
            ipStr = LinphoneUtils.Companion.getWifiIpAddress(requireContext());

        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // This returns with both flags false, so getIp uses the LAN format, and the address
            // may be null.
            return getMobileNetworkIP();
        } else {
            isEth = true;
            ipStr = LinphoneUtils.Companion.getEthIpAddress();
        }
        return ipStr;
    }

    /**
     * Scans every interface and returns the first IPv4 address that is neither loopback nor
     * link-local. Any exception, or no match, gives null.
     */
    public static String getMobileNetworkIP() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            //do nothing
        }
        return null;
    }

    private void getIp() {
        // Posted on the main looper so the view can be touched, with a one-second delay.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The fragment may have been detached within the second.
            if (!isAdded()) {
                return;
            }
            String ipStr = getLocalIpAddress();
            Log.v(TAG, "getIp :" + ipStr);
            // The registration suffix that the label carries after the old address stays after
            // the new one.
            String shown = viewBinding.ip.getText().toString();
            // If ip is "X" and the label reads "X (SIP:100)", the suffix is " (SIP:100)". A label
            // that no longer starts with ip loses its suffix.
            String suffix = shown.startsWith(ip) ? shown.substring(ip.length()) : "";
            if (isEth) {
                viewBinding.ip.setText(getString(R.string.lan_ip_format, ipStr));
            } else if (isWlan) {
                viewBinding.ip.setText(getString(R.string.wlan_ip_format, ipStr));
            } else {
                viewBinding.ip.setText(getString(R.string.lan_ip_format, ipStr));
            }
            // ip is saved before the suffix is appended, so it holds only the formatted address.
            ip = viewBinding.ip.getText().toString();
            viewBinding.ip.append(suffix);
            if ("0.0.0.0".equals(ipStr)) {
                // netChange on this fragment receives this event and calls getIp again, so the
                // lookup repeats each second until an address appears.
                EventBus.getDefault().post(new NetStatus());
            }
        }, 1000);

    }


    @Override
    protected FragmentStatusBarBinding getViewBinding(LayoutInflater inflater) {
        return FragmentStatusBarBinding.inflate(inflater);
    }

    @Override
    protected EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so no events reach the view after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        getIp();
    }


    /**
     * Sticky delivery hands over a state posted before registration as soon as the fragment
     * registers.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void accountLogin(AccountLoginState state) {
        accountLoginState(state);
    }


    private void accountLoginState(AccountLoginState state) {
        MLog.i(TAG,"[Context] registrationsipState= " + state.getRegistrationState());
        H323_NUM = "";
        // Removing the sticky event stops it being handed to later registrants again.
        EventBus.getDefault().removeStickyEvent(state);

        // State 100 unchecks and hides the SIP indicator and restores the bare label.
        if (state.getRegistrationState()==100){
            viewBinding.ip.setText(ip);
            viewBinding.sip.setChecked(false);
            viewBinding.sip.setVisibility(View.GONE);
            return;
        }


        // States 1, 2, 4 and 5 show the SIP indicator with the username, checked only for 2. The
        // gatekeeper indicator is hidden unless the state is 2 or 5; for example, state 4 hides it
        // and shows SIP unchecked.
        if (state.getRegistrationState() == 1 || state.getRegistrationState() == 2 || state.getRegistrationState() == 4 || state.getRegistrationState() == 5) {

            if (state.getRegistrationState() != 2 && state.getRegistrationState() != 5) {
                viewBinding.gk.setVisibility(View.GONE);
            }

            viewBinding.sip.setVisibility(View.VISIBLE);
            viewBinding.ip.setText(ip + " (SIP:" + state.getLoginUsername() + ")");
            MLog.i(TAG,"[Context] registrationState " + (state.getRegistrationState() == 2));
            viewBinding.sip.setChecked(state.getRegistrationState() == 2);
        } else {
            viewBinding.ip.setText(ip);
            viewBinding.sip.setVisibility(View.GONE);
        }

        // If "main_serv_ip" is empty or "main_serv_en" is false, the result above is overridden
        // even for state 2: the label is reset and SIP is hidden.
        String username = SharedPreUtils.getInstance().getString("main_serv_ip", "");

        if (TextUtils.isEmpty(username) || !SharedPreUtils.getInstance().getBoolean("main_serv_en", false)) {
            viewBinding.ip.setText(ip);
            viewBinding.sip.setVisibility(View.GONE);
        }

    }

    @Subscribe( threadMode = ThreadMode.MAIN)
    public void register(VideoMeetingCall state) {
        MLog.i(TAG,"[Context] registration323State= " + state);
        // Only "register" call states are handled. "registered" shows the gatekeeper checked and
        // the number from preferences, while any other message either hides the indicator or
        // unchecks it.
        if (state.getCallState().equals("register")) {
            if (state.getMessage().equals("registered")) {
                viewBinding.sip.setVisibility(View.GONE);
                viewBinding.gk.setVisibility(View.VISIBLE);
                viewBinding.ip.setText(ip + " (H323:" + SharedPreUtils.getInstance().getString("main_h323_serv_num", "") + ")");
                H323_NUM = SharedPreUtils.getInstance().getString("main_h323_serv_num", "");
                viewBinding.gk.setChecked(true);

            } else {
                H323_NUM = "";
                // The indicator is hidden only when the H323 server address is empty or disabled;
                // otherwise it stays visible but unchecked.
                if (TextUtils.isEmpty(SharedPreUtils.getInstance().getString("main_h323_serv_ip", "")) || !SharedPreUtils.getInstance().getBoolean("main_h323_serv_en", false)) {
                    viewBinding.ip.setText(ip);
                    viewBinding.gk.setVisibility(View.GONE);
                } else {
                    viewBinding.gk.setChecked(false);
                }
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netChange(NetStatus status) {
        // This also receives the NetStatus posted by getIp itself when no address is found.
        getIp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void natChange(NatConfig status) {
        // The NAT label shows the NAT address only while NAT is reported and is hidden otherwise.
        if (status.isNat()) {
            viewBinding.nat.setVisibility(View.VISIBLE);
            viewBinding.nat.setText(getString(R.string.nat_ip_format, status.getNatIP()));
        } else {
            viewBinding.nat.setVisibility(View.GONE);
        }
    }

}
