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
		switch (this.mode) {
			case 0: {
				// Case-insensitive order by title
				String leftTitle = ((HomeApp) arg1).title.toLowerCase(Locale.ROOT);
				String rightTitle = ((HomeApp) arg2).title.toLowerCase(Locale.ROOT);
				return CommonUtils.compareNullable(leftTitle, rightTitle);
			}

			default: {
				// "com.lanterix" sorts ahead of every other package
				boolean leftIsOther = !((HomeApp) arg1).packageName.equals("com.lanterix");
				boolean rightIsOther = !((HomeApp) arg2).packageName.equals("com.lanterix");
				return CommonUtils.compareNullable(leftIsOther, rightIsOther);
			}
		}
	}
}
