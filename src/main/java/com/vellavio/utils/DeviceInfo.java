/*
 * Reads the device identifiers that ActivationUtil compares. The Android ID comes from secure
 * settings, the wlan0 hardware address from the network interface list, and the Serial line from
 * /proc/cpuinfo through a shell cat. getMac reads the wlan0 address from sysfs instead. A socket
 * or I/O failure gives an empty string or null rather than an exception.
 */
package com.vellavio.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {

    public static String androidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }
    public static String macAddress(){
        String strMacAddr = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if(interfaces == null){
                return "";
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();
                byte[] addr = iF.getHardwareAddress();
                if (addr == null || addr.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : addr) {
                    // %02X prints each byte as two uppercase hex digits, negative bytes included,
                    // so {0x00, 0x1A, 0xFF} becomes 00:1A:FF once the trailing colon is removed.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String mac = buf.toString();
                // Every interface with an address is formatted, but only the one named wlan0 is
                // kept. If there is no wlan0, the result stays empty.
                if (iF.getName().equals("wlan0")){
                    strMacAddr = mac;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }

    public static String getCpuId()
    {
        String cpuid = null;
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str = "";
            while (input!=null) {
                str = input.readLine();
                if(str != null) {
                    if(str.indexOf("Serial")>=0) {
                        // Strips the word Serial and every colon, then trims, so the line "Serial
                        // : 1234" gives "1234". If no line contains Serial, the result is null.
                        cpuid = str.replaceAll("Serial","").replaceAll(":","").trim();
                        break;
                    }
                } else {
                    break;
                }
            }
            input.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (process != null) {
                // The finally block destroys the cat process even when reading fails.
                process.destroy();
            }
        }
        return cpuid;
    }
    public static String getMac() {
        String str = "";
        String macSerial = null;
        Process pp = null;
        try
        {
            // Reads only the first line of the wlan0 address file, trimmed. ActivationUtil uses
            // macAddress, not this method.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; input!=null;)
            {
                str = input.readLine();
                if (str != null)
                {
                    macSerial = str.trim(); // 去空格
                    break;
                } else {
                    break;
                }
            }
            input.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }
}
