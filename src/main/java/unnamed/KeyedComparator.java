/*
 * Orders HomeApp objects in one of three ways picked by mode, with key holding that mode's input.
 * Mode 0 ranks apps by where their package name sits in a saved list; mode 1 and the default mode
 * delegate to another comparator and break its ties by title. Stacking lets a caller combine an
 * ordering with a title fallback, as the boot app picker does with AppComparator.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class KeyedComparator implements Comparator {
    public final int mode;
    public final Object key;

    public KeyedComparator(int i, Object obj) {
        this.mode = i;
        this.key = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                HomeApp homeApp = (HomeApp) obj;
                List list = (List) this.key;
                // Apps missing from the order list sort last
                int index = list.indexOf(homeApp.packageName);
                // With list [a, b], a ranks 0, b ranks 1 and an unlisted c ranks 999, so c sorts
                // after b; two unlisted apps tie at 999, as does any entry at index 999 or later.
                Integer valueOf = index < 0 ? 999 : index;
                int index2 = list.indexOf(((HomeApp) obj2).packageName);
                return CommonUtils.compareNullable(valueOf, index2 >= 0 ? index2 : 999);
            }
            case 1: {
                // The key must be a KeyedComparator in this mode, or the cast throws.
                int compare = ((KeyedComparator) this.key).compare(obj, obj2);
                return compare == 0 ? CommonUtils.compareNullable(((HomeApp) obj).title, ((HomeApp) obj2).title) : compare;
            }
            default: {
                // The key must be an AppComparator here; only a zero result falls through to the
                // title comparison.
                int compare2 = ((AppComparator) this.key).compare(obj, obj2);
                return compare2 == 0 ? CommonUtils.compareNullable(((HomeApp) obj).title, ((HomeApp) obj2).title) : compare2;
            }
        }
    }
}
