/*
 * Relays connectivity events for one tracked network to the monitor's listener as NetworkStatus
 * values. Each handler first checks that it is still the monitor's callback, so events reaching a
 * replaced callback are dropped.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.lanterix.home.R;

public final class NetworkMonitorCallback extends ConnectivityManager.NetworkCallback {

    /**
     * The network most recently reported available; capability and loss events for any other
     * network are ignored.
     */
    public Network network;

    public final NetworkMonitor monitor;

    public NetworkMonitorCallback(NetworkMonitor networkMonitor) {
        this.monitor = networkMonitor;
    }

    @Override
    public final void onAvailable(Network network) {
        NetworkMonitor networkMonitor = this.monitor;
        if (networkMonitor.callback != this) {
            return;
        }
        this.network = network;
        // A newly available network is reported offline with placeholder text until its
        // capabilities arrive.
        networkMonitor.listener.setState(new NetworkStatus("Network", "Checking…", R.drawable.network_ethernet, false, null));
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        NetworkMonitor networkMonitor = this.monitor;
        if (networkMonitor.callback == this && CommonUtils.areEqual(this.network, network)) {
            networkMonitor.listener.setState(networkMonitor.buildStatus(capabilities));
        }
    }

    @Override
    public final void onLost(Network network) {
        NetworkMonitor networkMonitor = this.monitor;
        if (networkMonitor.callback != this || !CommonUtils.areEqual(this.network, network)) {
            return;
        }
        // Cleared before reporting, so a late capabilities event for the lost network is ignored;
        // buildStatus receives null capabilities.
        this.network = null;
        networkMonitor.listener.setState(networkMonitor.buildStatus(null));
    }
}
