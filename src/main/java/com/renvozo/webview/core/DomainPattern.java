/*
 * Two match modes: the whole host name, or a host name suffix.
 */
package com.renvozo.webview.core;

/**
 * How a {@link WebDomain} matches a host: the same name, or a name that ends with it.
 */
public enum DomainPattern {
    PATTERN_EQUALS,
    PATTERN_END_WITH
}
