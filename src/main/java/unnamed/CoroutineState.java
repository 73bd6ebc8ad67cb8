/*
 * Three named states, ordinals 0 to 2 in declaration order.
 */
package unnamed;

public enum CoroutineState {

    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED;

}
