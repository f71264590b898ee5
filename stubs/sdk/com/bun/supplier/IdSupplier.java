/*
 * Stand-in for the MSA OAID SDK (com.bun.supplier.IdSupplier), a vendor SDK that is not served:
 * the ids a device's identifier service reports.
 */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
