/*
 * Holds the balance and total income as doubles, readable only through getters; unset fields read
 * as 0.0.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Account summary returned by the server.
 */
public class AccountInfoBean {
    private double balance;
    private double totalIncome;

    public double getBalance() {
        return balance;
    }

    public double getTotalIncome() {
        return totalIncome;
    }
}
