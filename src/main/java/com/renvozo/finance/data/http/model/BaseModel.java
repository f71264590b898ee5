/*
 * Serializable root shared by the wallet data models, with a fixed serial version.
 */
package com.renvozo.finance.data.http.model;

import java.io.Serializable;

/**
 * Base of the wallet server's data models.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
