package com.renvozo.library.account.city.util;

import java.util.Comparator;

/**
 * Orders the letter groups of the calling-code list: A to Z, then "#".
 */
public class AccountSdkPinyinComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        boolean other1 = "#".equals(o1);
        boolean other2 = "#".equals(o2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.compareTo(o2);
    }
}
