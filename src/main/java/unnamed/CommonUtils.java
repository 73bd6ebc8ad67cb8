/*
 * Gathers static helpers used across the app: null-aware equality and comparison, index and range
 * checks, and closing a stream while keeping the original error. It also reads a whole file into
 * memory, copies collections into arrays, and checks for or requests the home launcher role.
 * Failures caught as values are wrapped in ResultFailure and rethrown by throwIfFailed, and checked
 * exceptions are rethrown undeclared through sneakyThrow.
 */
package unnamed;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class CommonUtils {

    public static ReflectedMethods cache;

    public static final Object[] EMPTY_ARRAY = new Object[0];

    public static final ReflectedMethods EMPTY_CACHE = new ReflectedMethods(null, null, null);

    /**
     * Two nulls are equal; otherwise the first object's equals decides.
     */
    public static boolean areEqual(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * Range errors are checked before order, so 3..2 in a list of size 1 reports
     * IndexOutOfBoundsException, not the order error.
     */
    public static void checkBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        } else if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * When a cause is given, a failure while closing is attached to that cause as suppressed
     * rather than thrown, so the caller's original error stays primary; without a cause, close
     * errors propagate.
     */
    public static final void closeSafely(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause != null) {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        if (cause != closeException) {
                            Integer sdkInt = AndroidSdk.sdkInt;
                            // A null SDK level is taken as new enough to call addSuppressed
                            // directly.
                            if (sdkInt == null || sdkInt.intValue() >= Build.VERSION_CODES.KITKAT) {
                                cause.addSuppressed(closeException);
                            } else {
                                // Older platforms lack addSuppressed, so it is called reflectively when present.
                                Method addSuppressed = ThrowableCompat.addSuppressedMethod;
                                if (addSuppressed != null) {
                                    addSuppressed.invoke(cause, new Object[]{closeException});
                                }
                            }
                        }
                    }
                } else {
                    closeable.close();
                }
            }
        } catch (Throwable throwable) {
            // Reflective invocation and close can throw checked exceptions, which are rethrown
            // undeclared.
            throw sneakyThrow(throwable);
        }
    }

    public static int coerceIn(int value, int min, int max) {
        if (min <= max) {
            // For example, coerceIn(15, 0, 10) is 10 and coerceIn(-3, 0, 10) is 0; min equal to
            // max is allowed.
            return value < min ? min : value > max ? max : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
    }

    // Compares two values where null is smaller than anything else.
    public static int compareNullable(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * Resolves the MAIN/HOME intent and compares the resolved package with this app's; a null
     * resolution or activity info gives false.
     */
    public static boolean isDefaultHome(Activity activity) {
        String packageName = null;
        ResolveInfo resolveActivity = activity.getPackageManager().resolveActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0);
        if (resolveActivity != null) {
            ActivityInfo activityInfo = resolveActivity.activityInfo;
            if (activityInfo != null) {
                packageName = activityInfo.packageName;
            }
        }
        return areEqual(packageName, activity.getPackageName());
    }

    // Hash map capacity that holds the expected number of entries at a load factor of 0.75.
    public static int expandCapacity(int minCapacity) {
        if (minCapacity < 0) {
            return minCapacity;
        }
        // Small sizes get one extra slot, so 2 gives 3; 12 gives 17 because 12/0.75 is 16 plus 1;
        // from 2^30 up the result is Integer.MAX_VALUE, and negatives come back unchanged.
        return minCapacity < 3 ? minCapacity + 1 : minCapacity < 1073741824 ? (int) ((((float) minCapacity) / 0.75f) + 1.0f) : Integer.MAX_VALUE;
    }

    /**
     * Reads by the size reported up front, then adjusts if the file turns out shorter or longer
     * than that.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream input = new FileInputStream(file);
        byte[] result;
        try {
            long fileSize = file.length();
            // Arrays are indexed by int, so a larger file cannot be held.
            if (fileSize > Integer.MAX_VALUE) {
                throw new OutOfMemoryError("File " + file + " is too big (" + fileSize + " bytes) to fit in memory.");
            }
            int size = (int) fileSize;
            result = new byte[size];
            int remaining = size;
            int offset = 0;
            while (remaining > 0) {
                int read = input.read(result, offset, remaining);
                // An early end of stream means the file shrank; the loop stops and the array is
                // trimmed to offset below.
                if (read < 0) {
                    break;
                }
                remaining -= read;
                offset += read;
            }
            if (remaining > 0) {
                result = Arrays.copyOf(result, offset);
            } else {
                // The file grew while reading: collect the rest as well.
                int next = input.read();
                if (next != -1) {
                    ExposedByteStream extra = new ExposedByteStream(8193);
                    // The probe byte read above is written first so it is not lost.
                    extra.write(next);
                    byte[] buffer = new byte[8192];
                    for (int bytesRead = input.read(buffer); bytesRead >= 0; bytesRead = input.read(buffer)) {
                        extra.write(buffer, 0, bytesRead);
                    }
                    int newSize = extra.size() + size;
                    // A negative sum means int overflow, so the total exceeds what an array can
                    // hold.
                    if (newSize < 0) {
                        throw new OutOfMemoryError("File " + file + " is too big to fit in memory.");
                    }
                    byte[] extraBytes = extra.getValue();
                    result = Arrays.copyOf(result, newSize);
                    System.arraycopy(extraBytes, 0, result, size, extra.size());
                }
            }
        } catch (Throwable throwable) {
            try {
                throw throwable;
            } finally {
                // The input is closed with the pending error attached, then that error continues
                // to propagate.
                closeSafely(input, throwable);
            }
        }
        // The catch only closes on the failure path, so the normal path closes the stream here.
        input.close();
        return result;
    }

    /**
     * Returns true when this app is already default home or a request screen was started, and
     * false only if the settings fallback could not start.
     */
    public static boolean requestHomeRole(Activity activity) {
        Object outcome = Marker.UNIT;
        if (!isDefaultHome(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RoleManager roleManager = activity.getSystemService(RoleManager.class);
                // The role request is used only when the role exists and is not yet held;
                // otherwise control goes to the settings fallback.
                if (roleManager != null && HomeRoles.isAvailable(roleManager) && !HomeRoles.isHeld(roleManager)) {
                    Object roleOutcome;
                    try {
                        // The result arrives through the activity's result callback under request
                        // code 41, which the handler must match.
                        activity.startActivityForResult(HomeRoles.requestIntent(roleManager), 41);
                        roleOutcome = outcome;
                    } catch (Throwable throwable) {
                        roleOutcome = new ResultFailure(throwable);
                    }
                    // If starting the role request fails, control falls through to the settings
                    // screen instead of returning false.
                    if (!(roleOutcome instanceof ResultFailure)) {
                        return true;
                    }
                }
            }
            // Fall back to the system home selection screen.
            try {
                activity.startActivity(new Intent("android.settings.HOME_SETTINGS"));
            } catch (Throwable throwable) {
                outcome = new ResultFailure(throwable);
            }
            return !(outcome instanceof ResultFailure);
        }
        return true;
    }

    /**
     * Non-ResultFailure values pass through unchanged; a ResultFailure rethrows its stored throwable.
     */
    public static final void throwIfFailed(Object object) {
        if (object instanceof ResultFailure) {
            throw sneakyThrow(((ResultFailure) object).exception);
        }
    }

    public static void throwUninitialized(String name) {
        Throwable exception = new AppException("lateinit property " + name + " has not been initialized");
        // Drop the frames of this helper from the stack trace.
        String className = CommonUtils.class.getName();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        // lastIndex stays -1 when no frame matches, in which case copyOfRange keeps the whole
        // trace.
        for (int i = 0; i < length; i++) {
            if (className.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, length));
        throw sneakyThrow(exception);
    }

    /**
     * Copies by iteration and tolerates a collection whose size changes meanwhile: extra elements
     * grow the array and missing ones shrink it.
     */
    public static final Object[] toObjectArray(Collection collection) {
        int size = collection.size();
        if (size != 0) {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result = new Object[size];
                int index = 0;
                while (true) {
                    int count = index + 1;
                    result[index] = iterator.next();
                    if (count >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        // Growth is about 1.5 times, e.g. a full array of 4 becomes 6; if that
                        // overflows, the size is pinned near Integer.MAX_VALUE or fails with
                        // OutOfMemoryError.
                        int newSize = count * 3 + 1 >>> 1;
                        if (newSize <= count) {
                            newSize = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        return Arrays.copyOf(result, count);
                    }
                    index = count;
                }
            }
        }
        // Empty collections, including those whose iterator is empty despite a nonzero size, share
        // one empty array.
        return EMPTY_ARRAY;
    }

    /**
     * Fills the given array when it is large enough; otherwise it allocates a new one of the same
     * component type.
     */
    public static final Object[] toTypedArray(Collection collection, Object[] array) {
        int collectionSize = collection.size();
        int index = 0;
        if (collectionSize == 0) {
            if (array.length > 0) {
                // A null after the last element marks the end when the caller's array is longer
                // than the content.
                array[0] = null;
                return array;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result = collectionSize <= array.length ? array : (Object[]) Array.newInstance(array.getClass().getComponentType(), collectionSize);
                while (true) {
                    int count = index + 1;
                    result[index] = iterator.next();
                    if (count >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        int newSize = count * 3 + 1 >>> 1;
                        if (newSize <= count) {
                            newSize = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        // When the caller's array was used and is longer than the content, the
                        // slot after the last element is set to null.
                        if (result == array) {
                            array[count] = null;
                            return array;
                        }
                        return Arrays.copyOf(result, count);
                    }
                    index = count;
                }
            }
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }

    public static IntRange untilRange(int i) {
        // Returns 0..i-1, so untilRange(3) is 0..2 and untilRange(0) is the empty 0..-1; MIN_VALUE
        // returns EMPTY because i - 1 would overflow.
        return i <= Integer.MIN_VALUE ? IntRange.EMPTY : new IntRange(0, i - 1, 1);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
