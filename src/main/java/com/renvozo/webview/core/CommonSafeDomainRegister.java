/*
 * Classifies hosts and URLs as safe domains, and lets registered callbacks add request headers
 * that depend on that result. isSafeUrl accepts only https URLs and passes the host to
 * isSafeDomain, which checks three fixed suffixes and then every registered WebDomain by its
 * pattern. addDomain fills the registry keyed by domain string, and processHeader collects headers
 * from each OnWebHeaderRegister into the caller's map. A single instance, created on first use,
 * holds both lists.
 */
package com.renvozo.webview.core;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.listener.OnWebHeaderRegister;
import com.renvozo.webview.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 公共 safe domain 管理器
 */
public final class CommonSafeDomainRegister {

    /**
     * Each suffix starts with a dot, so a subdomain such as "a.photoapp.example" matches but the
     * bare "photoapp.example" does not.
     */
    private static final String COMMON_SAFE_DOMAIN_1 = ".photoapp.example";
    private static final String COMMON_SAFE_DOMAIN_2 = ".videoapp.example";
    private static final String COMMON_SAFE_DOMAIN_3 = ".beautyapp.example";

    private static final String SCHEME = "https";

    /**
     * Keyed by the domain string, so a second entry for the same domain replaces the first,
     * pattern included.
     */
    private final ConcurrentHashMap<String, WebDomain> safeDomains = new ConcurrentHashMap<String, WebDomain>();

    private final List<OnWebHeaderRegister> webHeaderRegisterList = new ArrayList<OnWebHeaderRegister>();

    private CommonSafeDomainRegister() {
    }

    private static volatile CommonSafeDomainRegister instance;

    public static CommonSafeDomainRegister getInstance() {
        if (instance == null) {
            synchronized (CommonSafeDomainRegister.class) {
                if (instance == null) {
                    instance = new CommonSafeDomainRegister();
                }
            }
        }
        return instance;
    }

    /**
     * A register already in the list, compared by equals, is not added again.
     */
    public void addWebHeaderRegister(OnWebHeaderRegister webHeaderRegister) {
        if (!webHeaderRegisterList.contains(webHeaderRegister)) {
            webHeaderRegisterList.add(webHeaderRegister);
        }
    }

    /**
     * Each register fills a fresh map, which is merged into requestHeaders, so a later register
     * overwrites an earlier one's keys. An exception stops the remaining registers, but headers
     * already merged stay.
     */
    public void processHeader(Map<String, String> requestHeaders, boolean isSafeDomain) {
        if (!webHeaderRegisterList.isEmpty()) {
            try {
                for (OnWebHeaderRegister register : webHeaderRegisterList) {
                    Map<String, String> map = new HashMap<String, String>();
                    register.register(map, isSafeDomain);
                    if (!map.isEmpty()) {
                        requestHeaders.putAll(map);
                    }
                }
            }
            catch (Throwable e) {
                Utils.w("CommonSafeDomainRegister", "processHeader error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Null entries and entries with an empty domain are skipped.
     */
    public void addDomain(WebDomain webDomain) {
        if (webDomain != null && !TextUtils.isEmpty(webDomain.getDomain())) {
            synchronized (safeDomains) {
                safeDomains.put(webDomain.getDomain(), webDomain);
            }
        }
    }

    public void addDomain(List<WebDomain> webDomains) {
        if (webDomains != null && webDomains.size() > 0) {
            for (int i = 0; i < webDomains.size(); i++) {
                WebDomain webDomain = webDomains.get(i);
                addDomain(webDomain);
            }
        }

    }

    /**
     * Checks only the fixed suffixes and ignores registered domains; a null or empty domain gives
     * false.
     */
    public static boolean isCommonSafeDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.endsWith(COMMON_SAFE_DOMAIN_1)
                || domain.endsWith(COMMON_SAFE_DOMAIN_2)
                || domain.endsWith(COMMON_SAFE_DOMAIN_3)) {
            return true;
        }
        return false;
    }

    public boolean isSafeDomain(String domain) {
        if (isCommonSafeDomain(domain)) {
            return true;
        }
        if (!safeDomains.isEmpty()) {
            synchronized (safeDomains) {
                if (safeDomains.isEmpty()) {
                    return false;
                }

                for (Map.Entry<String, WebDomain> entry : safeDomains.entrySet()) {
                    boolean contains = false;
                    WebDomain webDomain = entry.getValue();
                    if (webDomain != null) {
                        // PATTERN_END_WITH matches by suffix, so an entry "example.org" accepts
                        // "api.example.org". PATTERN_EQUALS needs the exact host, and any other
                        // pattern never matches.
                        switch (webDomain.getPattern()) {
                            case PATTERN_END_WITH:
                                contains = domain.endsWith(webDomain.getDomain());
                                break;
                            case PATTERN_EQUALS:
                                contains = domain.equals(webDomain.getDomain());
                                break;
                        }
                    }
                    if (contains) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSafeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (SCHEME.equals(uri.getScheme())) {
                    String domain = uri.getHost();
                    if (domain != null && !TextUtils.isEmpty(domain)) {
                        return isSafeDomain(domain);
                    }
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
