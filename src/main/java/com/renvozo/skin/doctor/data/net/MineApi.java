/*
 * Declares an API interface in the network package with no methods.
 */
package com.renvozo.skin.doctor.data.net;

public interface MineApi {
}
