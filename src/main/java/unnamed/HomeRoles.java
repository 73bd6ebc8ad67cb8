/*
 * Thin wrappers over RoleManager for the home role: one builds the request intent, one tests
 * whether the role exists on the device, and one tests whether this app holds it.
 */
package unnamed;

import android.app.role.RoleManager;
import android.content.Intent;

public abstract class HomeRoles {
    public static Intent requestIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent("android.app.role.HOME");
    }

    public static boolean isAvailable(RoleManager roleManager) {
        return roleManager.isRoleAvailable("android.app.role.HOME");
    }

    public static boolean isHeld(RoleManager roleManager) {
        return roleManager.isRoleHeld("android.app.role.HOME");
    }
}
