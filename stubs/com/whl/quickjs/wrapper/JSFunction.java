// Stand-in for the script host's handle on a script function, which can't be had: written from its
// callers alone. The host's part implements it.
package com.whl.quickjs.wrapper;

/**
 * A script function handed to a module.
 */
public interface JSFunction {
    /**
     * Calls the script function with these arguments.
     */
    Object call(Object... args);

    /**
     * Keeps the function alive after the module call that received it returns.
     */
    void hold();

    /**
     * Lets go of a hold.
     */
    void release();
}
