/*
 * Name and value of one t_param row attached to an EventEntity.
 */
package com.renvozo.library.analytics.migrate;

public class ParamEntity {

    public String name;
    public String value;

}
