/*
 * Orders HomeApp values for sorting, with the rule chosen by mode. Mode 0 compares lower-cased
 * titles. Any other mode compares whether each package equals one fixed name.
 */
package unnamed;

import java.util.Comparator;
import java.util.Locale;

public final class AppComparator implements Comparator {
	public final  int mode;

	public AppComparator(int mode) {
		this.mode = mode;
	}

	public final  int compare(Object arg1, Object arg2) {
		int mode = this.mode;
		switch (mode) {
			case 0: {
				// Case-insensitive order by title
				String leftTitle = ((HomeApp) arg1).title.toLowerCase(Locale.ROOT);
				// getClass() serves as a null check on the lowered title.
				leftTitle.getClass();
				String rightTitle = ((HomeApp) arg2).title.toLowerCase(Locale.ROOT);
				rightTitle.getClass();
				return CommonUtils.compareNullable(leftTitle, rightTitle);
			}

			default: {
				// "com.lanterix" sorts ahead of every other package
				boolean a = !((HomeApp) arg1).packageName.equals("com.lanterix");
				boolean b = !((HomeApp) arg2).packageName.equals("com.lanterix");
				return CommonUtils.compareNullable(a, b);
			}
		}
	}
}
