/*
 * Read-only pair of long values; this is the type ApiUser.getParentPrice returns.
 */
package com.lorbera.user.model;

/**
 * 账户余额（分）与贝豆数
 */
public class ParentBalanceModel {

    private long balance;
    private long kbi;

    public long getBalance() {
        return balance;
    }

    public long getKbi() {
        return kbi;
    }
}
