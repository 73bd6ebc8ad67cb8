/*
 * An abstract subclass of CommonUtils that adds no members of its own.
 */
package unnamed;

public abstract class CoreUtilsBase extends CommonUtils {}
