/*
 * Shared sentinels compared by identity: UNINITIALIZED marks an empty LazyValue, and UNIT is what
 * Action implementations return.
 */
package unnamed;

public final class Marker {
    public static final Marker UNINITIALIZED = new Marker(0);
    public static final Marker UNIT = new Marker(1);
    public final int kind;

    public Marker(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Only UNIT has custom text; other kinds use Object's default.
        switch (kind) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }
}
