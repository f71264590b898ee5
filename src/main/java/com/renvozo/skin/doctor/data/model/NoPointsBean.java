/*
 * Declares an empty class; an instance carries no data beyond its type.
 */
package com.renvozo.skin.doctor.data.model;

public class NoPointsBean {
}
