/*
 * Reports whether the device has an active Wi-Fi or cellular network, using NetworkInfo below
 * Android M (API 23) and NetworkCapabilities from M on.
 */
package com.tornetia.easycurrency.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetworkUtil {
    fun isConnectToInternet(context: Context?): Boolean {
        context?.let {
            val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Below M, only a connected active network of Wi-Fi or mobile type counts; from M,
            // either transport on the active network counts, and its connection state is not
            // checked.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val activeNetwork = cm.activeNetworkInfo
                activeNetwork?.run { activeNetwork.isConnected && (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE) } ?: false
            } else {
                cm.activeNetwork?.let {
                    val capabilities = cm.getNetworkCapabilities(it)
                    capabilities?.run { capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) } ?: false
                } ?: false
            }
        }
        // Reached only when context is null.
        return false
    }
}
