/*
 * Stand-in for the MSA OAID SDK (com.bun.supplier.IIdentifierListener), a vendor SDK that is not
 * served: receives the outcome of MdidSdkHelper.InitSdk.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
