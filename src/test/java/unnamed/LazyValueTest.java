/*
 * Checks that a LazyValue whose initializer throws on its first call tries again on the next
 * getValue and then keeps the successful result: two calls in total for three reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LazyValueTest {
    @Test
    public void failedInitializerIsTriedAgainAndASuccessIsKept() {
        // A one-element array lets the lambda count its calls.
        int[] calls = {0};
        LazyValue value = new LazyValue(() -> {
            if (++calls[0] == 1) {
                throw new IllegalStateException("first try fails");
            }
            return "ready";
        });
        assertThrows(IllegalStateException.class, value::getValue);
        assertEquals("ready", value.getValue());
        assertEquals("ready", value.getValue());
        assertEquals(2, calls[0]);
    }
}
