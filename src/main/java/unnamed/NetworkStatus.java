/*
 * Value object for the current connection: transport label, detail text, icon resource, online
 * flag and an optional Wi-Fi name. equals and hashCode both cover all five fields.
 */
package unnamed;

public final class NetworkStatus {

    public final String transport;

    public final String detail;

    public final int icon;

    public final boolean online;

    /**
     * May be null; hashCode maps null to 0.
     */
    public final String wifiName;

    public NetworkStatus(String transport, String detail, int icon, boolean online, String wifiName) {
        this.transport = transport;
        this.detail = detail;
        this.icon = icon;
        this.online = online;
        this.wifiName = wifiName;
    }

    @Override
    public final boolean equals(Object state) {
        if (this == state) {
            return true;
        }
        if (!(state instanceof NetworkStatus)) {
            return false;
        }
        NetworkStatus networkStatus = (NetworkStatus) state;
        if (!CommonUtils.areEqual(this.transport, networkStatus.transport)) {
            return false;
        }
        if (!CommonUtils.areEqual(this.detail, networkStatus.detail)) {
            return false;
        }
        if (this.icon != networkStatus.icon) {
            return false;
        }
        if (this.online != networkStatus.online) {
            return false;
        }
        if (!CommonUtils.areEqual(this.wifiName, networkStatus.wifiName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain over the same fields equals compares, so equal
        // statuses hash equally.
        int result = this.transport.hashCode();
        result = (result * 31) + this.detail.hashCode();
        result = (result * 31) + Integer.hashCode(this.icon);
        result = (result * 31) + Boolean.hashCode(this.online);
        result = (result * 31) + (this.wifiName == null ? 0 : this.wifiName.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // Prints as Status(...) with every field, including a null wifiName as "null".
        return "Status(transport=" + this.transport + ", detail=" + this.detail + ", icon=" + this.icon + ", online=" + this.online + ", wifiName=" + this.wifiName + ')';
    }
}
