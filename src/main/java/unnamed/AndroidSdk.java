/*
 * Reads the platform SDK level once, by reflection, when the class initialises, so callers can
 * check it without linking to Android classes directly.
 */
package unnamed;

public abstract class AndroidSdk {
	// Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive.
	public static final Integer sdkInt;

	static {
		Integer value;
		try {
			Object sdkField = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
			if (sdkField instanceof Integer) {
				value = (Integer)sdkField;
			} else {
				value = null;
			}
		} catch (Throwable e) {
			value = null;
		}

		sdkInt = value != null && value.intValue() > 0 ? value : null;
	}
}
