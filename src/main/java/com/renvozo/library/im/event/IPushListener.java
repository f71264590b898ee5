/*
 * Empty marker interface with no methods to implement.
 */
package com.renvozo.library.im.event;

public interface IPushListener {
}
