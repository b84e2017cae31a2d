package com.torreren.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * Connectivity checks. The generation ("2G"/"3G"/"4G") picks the image quality in the CDN URLs
 * that TorrerenUtils builds.
 */
object NetworkUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * Wi-Fi and wired count as 4G; on mobile data the radio type decides. Without a connection,
     * or when the type is unknown, 3G is assumed.
     */
    @JvmStatic
    @Suppress("DEPRECATION", "MissingPermission")
    fun getNetworkGeneration(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return TorrerenUtils.getSpeed3GValue()
        val capabilities = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
            ?: return TorrerenUtils.getSpeed3GValue()
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return TorrerenUtils.getSpeed4GValue()
        }
        val networkType = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.dataNetworkType
                ?: TelephonyManager.NETWORK_TYPE_UNKNOWN
        } catch (e: SecurityException) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> TorrerenUtils.getSpeed2GValue()
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR -> TorrerenUtils.getSpeed4GValue()
            else -> TorrerenUtils.getSpeed3GValue()
        }
    }
}
