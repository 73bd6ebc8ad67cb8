/*
 * Computes a value on the first getValue call and caches it, with Marker.UNINITIALIZED as the
 * empty sentinel and double-checked locking on the instance itself.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements Serializable {
    public Action initializer;
    public volatile Object _value;
    public final Object lock;

    public LazyValue(Action initializer) {
        this.initializer = initializer;
        this._value = Marker.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object value = this._value;
        Marker uninitialized = Marker.UNINITIALIZED;
        if (value != uninitialized) {
            return value;
        }
        Object result;
        // The second check under the lock keeps two threads from both running the initializer; the
        // volatile field lets the unlocked read see a stored result.
        synchronized (this.lock) {
            result = this._value;
            if (result == uninitialized) {
                Action action = this.initializer;
                // If invoke throws, nothing is stored and the initializer is kept, so a later call
                // retries.
                result = action.invoke();
                this._value = result;
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Reads the field directly, so toString never triggers initialization.
        return this._value != Marker.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
