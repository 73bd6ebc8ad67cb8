/*
 * Value type for a launchable app, identified by package name, title and activity name together.
 */
package unnamed;

public final class HomeApp {
    public final String packageName;
    public final String title;
    public final String activity;

    public HomeApp(String packageName, String title, String activity) {
        this.packageName = packageName;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HomeApp) {
                HomeApp homeApp = (HomeApp) other;
                // The title goes through CommonUtils.areEqual, while package and activity use
                // equals directly, so those two must be non-null.
                if (this.packageName.equals(homeApp.packageName) && CommonUtils.areEqual(this.title, homeApp.title) && this.activity.equals(homeApp.activity)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // All three fields must be non-null to hash; they combine as
        // ((package*31)+title)*31+activity.
        return ((this.packageName.hashCode() * 31) + this.title.hashCode()) * 31 + this.activity.hashCode();
    }

    @Override
    public final String toString() {
        return "HomeApp(packageName=" + this.packageName + ", title=" + this.title + ", activity=" + this.activity + ")";
    }
}
