/*
 * Names the three mobile operators with lowercase codes, and maps either an operator or a raw code
 * to the name used for statistics reporting.
 */
package com.renvozo.library.account.open;

/**
 * 运营商
 */
public enum MobileOperator {
    CTCC("ctcc"),//电信
    CUCC("cucc"),//联通
    CMCC("cmcc"); //移动

    private final String operatorName;

    MobileOperator(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * 返回运营商对应的数据打点的名称
     */
    public static String getStaticsOperatorName(MobileOperator operator) {
        // Null maps to "unknown". Only CUCC is renamed, to "official_cucc"; the others report
        // their own code, for example CMCC gives "cmcc".
        if (operator == null){
            return "unknown";
        }
        if (CUCC == operator) {
            return "official_cucc";
        }
        return operator.operatorName;
    }

    /**
     * 返回运营商对应的数据打点的名称
     */
    public static String getStaticsOperatorName(String operatorName) {
        if (operatorName == null){
            return "unknown";
        }
        // Matching is exact and case-sensitive, and an unlisted code such as "abc" is returned
        // unchanged rather than as "unknown".
        if (CUCC.operatorName.equals(operatorName)) {
            return "official_cucc";
        }
        return operatorName;
    }
}
