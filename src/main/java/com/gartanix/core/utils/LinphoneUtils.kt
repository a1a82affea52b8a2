package com.gartanix.core.utils

import android.content.Context
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface
import org.linphone.core.Address

class LinphoneUtils {
    companion object {
        /** The IPv4 address of the wired interface eth0, or "" when it has none. */
        fun getEthIpAddress(): String = interfaceAddresses { it.name == "eth0" }.firstOrNull() ?: ""

        /** The Wi-Fi IPv4 address in dotted form, or "" when not connected. */
        fun getWifiIpAddress(context: Context): String {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return ""
            val ip = wifiManager.connectionInfo?.ipAddress ?: 0
            if (ip == 0) return ""
            return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
        }

        /** The Wi-Fi address when there is one, else the first IPv4 address of an interface that is up, else "". */
        fun getLocalIpAddress(context: Context): String {
            val wifi = getWifiIpAddress(context)
            if (wifi.isNotEmpty()) return wifi
            return interfaceAddresses { true }.firstOrNull() ?: ""
        }

        private fun interfaceAddresses(filter: (NetworkInterface) -> Boolean): List<String> = try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback && filter(it) }
                .flatMap { it.inetAddresses.toList() }
                .filterIsInstance<Inet4Address>()
                .mapNotNull { it.hostAddress }
        } catch (e: Exception) {
            emptyList()
        }

        /** The display name, else the user name, else the domain. */
        fun getDisplayName(address: Address?): String {
            if (address == null) return "[null]"
            return address.displayName?.takeIf { it.isNotEmpty() }
                ?: address.username?.takeIf { it.isNotEmpty() }
                ?: address.domain ?: ""
        }

        /** user@domain, or the domain alone when there is no user. */
        fun getDisplayableAddress(address: Address?): String {
            if (address == null) return "[null]"
            val username = address.username
            return if (username.isNullOrEmpty()) address.domain ?: "" else "$username@${address.domain}"
        }

        /** No account of this program sets an international prefix, so numbers are dialled as typed. */
        fun applyInternationalPrefix(): Boolean = false
    }
}
