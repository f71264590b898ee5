package com.renvozo.libmtsns.framwork.model;

import java.io.Serializable;

/**
 * Base of the user profiles the platforms fetch.
 */
public abstract class AbstractUserInfo implements Serializable {
}
