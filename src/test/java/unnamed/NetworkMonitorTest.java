/*
 * Robolectric test of NetworkMonitor.buildStatus. The test sets a Wi-Fi SSID through the Wi-Fi
 * manager shadow, then checks the status built for no network, for validated Wi-Fi, for Wi-Fi plus
 * Ethernet without validation, and for validated Ethernet behind a captive portal.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanterix.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    /**
     * Builds empty capabilities through the shadow and adds each given transport, then each given
     * capability.
     */
    private static NetworkCapabilities capabilities(int[] transports, int... capabilities) {
        NetworkCapabilities result = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(result).addTransportType(transport);
        }
        for (int capability : capabilities) {
            shadowOf(result).addCapability(capability);
        }
        return result;
    }

    @Test
    public void statusFollowsTransportCapabilitiesAndWifiName() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        // No listener is passed, because buildStatus is called directly.
        NetworkMonitor monitor = new NetworkMonitor(context, null);

        // Null capabilities give the offline status with no name.
        assertEquals(new NetworkStatus("Offline", "No network", R.drawable.network_offline, false, null), monitor.buildStatus(null));
        // Validated Wi-Fi is connected and carries the SSID set above.
        assertEquals(new NetworkStatus("Wi-Fi", "Connected", R.drawable.network_wifi, true, "Home"),
                monitor.buildStatus(capabilities(new int[] {NetworkCapabilities.TRANSPORT_WIFI}, NetworkCapabilities.NET_CAPABILITY_VALIDATED)));
        // When both transports are present, the status is Ethernet. Without validation it reads
        // "No internet", is not connected and has no Wi-Fi name.
        assertEquals(new NetworkStatus("Ethernet", "No internet", R.drawable.network_ethernet, false, null),
                monitor.buildStatus(capabilities(new int[] {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_ETHERNET})));
        // A captive portal reads "Sign in" even though validation is present, and the connected
        // flag stays true.
        assertEquals(new NetworkStatus("Ethernet", "Sign in", R.drawable.network_ethernet, true, null),
                monitor.buildStatus(capabilities(new int[] {NetworkCapabilities.TRANSPORT_ETHERNET},
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)));
    }
}
