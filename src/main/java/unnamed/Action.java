/*
 * A deferred step: buttons, lazy holders and dialogs run it through invoke, which returns
 * Marker.UNIT or the value it computed.
 */
package unnamed;

public interface Action {
    Object invoke();
}
