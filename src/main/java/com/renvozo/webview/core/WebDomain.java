/*
 * Immutable pairing of a domain string with its DomainPattern match mode; a null pattern becomes
 * PATTERN_EQUALS, while the domain is stored as given, null included.
 */
package com.renvozo.webview.core;

public class WebDomain {

    private final DomainPattern mPattern;
    private final String domain;

    /**
     * @param domain  域名
     * @param pattern 匹配方式，为null时使用PATTERN_EQUALS
     */
    public WebDomain(String domain, DomainPattern pattern) {
        mPattern = (pattern == null) ? DomainPattern.PATTERN_EQUALS : pattern;
        this.domain = domain;
    }

    public DomainPattern getPattern() {
        return mPattern;
    }

    public String getDomain() {
        return domain;
    }
}
