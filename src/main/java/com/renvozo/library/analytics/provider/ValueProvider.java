/*
 * Declares one method that hands back a string value on request.
 */
package com.renvozo.library.analytics.provider;

public interface ValueProvider {

    String getValue();

}
