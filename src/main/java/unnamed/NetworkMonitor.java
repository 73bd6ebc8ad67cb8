/*
 * Reports the device's default network as a NetworkStatus to a listener. startMonitoring registers
 * a NetworkMonitorCallback whose events arrive on the main looper, then at once publishes the
 * current network through buildStatus; stopMonitoring unregisters it. The callback field doubles
 * as the registered flag, so repeated starts do nothing and a stop followed by a start registers
 * again. buildStatus maps transports and capabilities to a label, a detail text, an icon and, on
 * Wi-Fi, the network name.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanterix.home.R;

/**
 * Watches connectivity changes and converts Android's API details into a
 * network status model for the listener.
 */
public final class NetworkMonitor {

    /**
     * Bound to the main looper, so the registered callback runs on the main thread.
     */
    public final Handler handler;
    public NetworkMonitorCallback callback;
    public final ConnectivityManager connectivityManager;
    public final WifiManager wifiManager;

    public final SettingsAction listener;

    public NetworkMonitor(Context context, SettingsAction listener) {
        this.listener = listener;
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
        this.wifiManager = context.getApplicationContext().getSystemService(WifiManager.class);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Installs the callback once, publishes the active state immediately and
     * then keeps the callback installed for future changes.
     */
    public final void startMonitoring() {
        if (this.callback != null) {
            return;
        }
        NetworkMonitorCallback networkMonitorCallback = new NetworkMonitorCallback(this);
        // Assigned before registering so that stopMonitoring in the catch block can find and clear
        // it.
        this.callback = networkMonitorCallback;
        try {
            connectivityManager.registerDefaultNetworkCallback(networkMonitorCallback, handler);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            // With no active network, buildStatus receives null and returns the offline status.
            listener.setState(buildStatus(activeNetwork != null ? connectivityManager.getNetworkCapabilities(activeNetwork) : null));
        } catch (RuntimeException e) {
            // Clears the half-installed callback so a later start can try again, then shows a
            // generic unavailable state.
            stopMonitoring();
            Log.w("HomeLauncher", "Network status unavailable", e);
            listener.setState(new NetworkStatus("Network", "Unavailable", R.drawable.network_offline, false, null));
        }
    }

    public final NetworkStatus buildStatus(NetworkCapabilities networkCapabilities) {
        String name = null;
        String transport;
        int icon;
        String detail;
        if (networkCapabilities == null) {
            return new NetworkStatus("Offline", "No network", R.drawable.network_offline, false, null);
        }
        Pair transportInfo = null;
        // Transports are tested in a fixed order, so a network reporting several is labeled by the
        // first match: Ethernet, Wi-Fi, Mobile, then VPN.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            transportInfo = new Pair("Ethernet", R.drawable.network_ethernet);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            transportInfo = new Pair("Wi-Fi", R.drawable.network_wifi);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            transportInfo = new Pair("Mobile", R.drawable.network_ethernet);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            transportInfo = new Pair("VPN", R.drawable.network_ethernet);
        } else {
            transportInfo = new Pair("Network", R.drawable.network_ethernet);
        }


        transport = (String) transportInfo.first;
        icon = ((Number) transportInfo.second).intValue();


        boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The captive portal capability is tested first and yields Sign in whatever hasInternet
        // is; otherwise hasInternet picks Connected or No internet.
        detail = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL) ? "Sign in" : hasInternet ? "Connected" : "No internet";

        // Capabilities do not carry the network name, so read the SSID of the
        // connected Wi-Fi network separately.
        if (CommonUtils.areEqual(transport, "Wi-Fi")) {
            try {
                String ssid = null;
                if (this.wifiManager != null) {
                    WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        ssid = connectionInfo.getSSID();
                    }
                }

                // The placeholder text counts as having no SSID.
                if ((ssid != null) && !ssid.equals("<unknown ssid>")) {
                    if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        // getSSID wraps names it can decode in double quotes; these are removed,
                        // so "Home" in quotes becomes Home.
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }

                    // A blank SSID is treated as no name.
                    for (int i = 0; i < ssid.length(); i++) {
                        char ch = ssid.charAt(i);
                        if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                            name = ssid;
                            break;
                        }
                    }
                }


            } catch (Throwable th) {
                // The SSID is optional; leave the name empty when it cannot be read.
            }
        }

         return new NetworkStatus(transport, detail, icon, hasInternet, name);
    }

    /**
     * Does nothing when no callback is registered. The field is cleared before unregistering, so
     * even when unregistering throws, the next startMonitoring registers a new callback.
     */
    public final void stopMonitoring() {
        NetworkMonitorCallback registered = callback;

        if (registered != null) {
            this.callback = null;
            try {
                connectivityManager.unregisterNetworkCallback(registered);
            } catch (Throwable th) {
                // Ignored; the callback is dropped either way.
            }
        }
    }
}
