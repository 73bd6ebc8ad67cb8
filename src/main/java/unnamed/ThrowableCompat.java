/*
 * Static initialization scans Throwable's public methods once; the first method named
 * addSuppressed that takes exactly one Throwable parameter is stored, and otherwise the field ends
 * up null.
 */
package unnamed;

import java.lang.reflect.Method;

/** Looks up Throwable's suppressed-exception methods by reflection. */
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
            Method method2 = methods[i];
            if (CommonUtils.areEqual(method2.getName(), "addSuppressed")) {

                Class<?>[] types = method2.getParameterTypes();

                Object param = null;

                // Overloads with any other parameter count leave param null, so they fail the type
                // check.
                if (types.length == 1) {
                    param = types[0];
                }

                if (CommonUtils.areEqual(param, Throwable.class)) {
                    method = method2;
                    break;
                }
            }
            i++;
        }
        addSuppressedMethod = method;

        // Scans for getSuppressed; the result is not kept.
        length = methods.length;



        for (int l = 0; l < length; l++) {


            if (CommonUtils.areEqual(methods[l].getName(), "getSuppressed")) {

                break;
            }
        }

    }
}
