/*
 * Records whether the network uses a VPN by writing a shared marker into
 * StringDecoder.decodedValue each time a network's capabilities change.
 */
package com.netease.mobsec.deviceid;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        super.onCapabilitiesChanged(network, capabilities);
        // NetworkCapabilities exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (capabilities != null &&
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                StringDecoder.decodedValue = StringDecoder.decode(new char[]{}, "");
            } else {
                // A null capabilities object or any non-VPN network resets the marker to an empty
                // string.
                StringDecoder.decodedValue = "";
            }
        }
    }

}
