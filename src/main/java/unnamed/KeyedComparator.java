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

    public KeyedComparator(int mode, Object key) {
        this.mode = mode;
        this.key = key;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0: {
                HomeApp homeApp = (HomeApp) left;
                List list = (List) this.key;
                // Apps missing from the order list sort last
                int index = list.indexOf(homeApp.packageName);
                // With list [a, b], a ranks 0, b ranks 1 and an unlisted c ranks 999, so c sorts
                // after b; two unlisted apps tie at 999, as does any entry at index 999 or later.
                Integer leftRank = index < 0 ? 999 : index;
                int rightIndex = list.indexOf(((HomeApp) right).packageName);
                return CommonUtils.compareNullable(leftRank, rightIndex >= 0 ? rightIndex : 999);
            }
            case 1: {
                // The key must be a KeyedComparator in this mode, or the cast throws.
                int compare = ((KeyedComparator) this.key).compare(left, right);
                return compare == 0 ? CommonUtils.compareNullable(((HomeApp) left).title, ((HomeApp) right).title) : compare;
            }
            default: {
                // The key must be an AppComparator here; only a zero result falls through to the
                // title comparison.
                int compare = ((AppComparator) this.key).compare(left, right);
                return compare == 0 ? CommonUtils.compareNullable(((HomeApp) left).title, ((HomeApp) right).title) : compare;
            }
        }
    }
}
