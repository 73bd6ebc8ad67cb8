/*
 * Static initialization scans Throwable's public methods once; the first method named
 * addSuppressed that takes exactly one Throwable parameter is stored, and otherwise the field ends
 * up null.
 */
package unnamed;

import java.lang.reflect.Method;

/** Looks up Throwable's addSuppressed method by reflection. */
public abstract class ThrowableCompat {

    /** Throwable.addSuppressed(Throwable), or null when the runtime lacks it. */
    public static final Method addSuppressedMethod;

    static {

        Method method;

        Method[] methods = Throwable.class.getMethods();

        int length = methods.length;

        int i = 0;

        // Linear search that stops at the first match; running past the end sets method to null.
        while (true) {
            if (i >= length) {
                method = null;
                break;
            }
            Method candidate = methods[i];
            if (CommonUtils.areEqual(candidate.getName(), "addSuppressed")) {

                Class<?>[] types = candidate.getParameterTypes();

                Object param = null;

                // Overloads with any other parameter count leave param null, so they fail the type
                // check.
                if (types.length == 1) {
                    param = types[0];
                }

                if (CommonUtils.areEqual(param, Throwable.class)) {
                    method = candidate;
                    break;
                }
            }
            i++;
        }
        addSuppressedMethod = method;
    }
}
