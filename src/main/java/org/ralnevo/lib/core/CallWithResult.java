/*
 * A task that returns a value of type T, which UIWithResultDeadlock runs on the main looper.
 */
package org.ralnevo.lib.core;

public interface CallWithResult<T>
{
    T run();
}
