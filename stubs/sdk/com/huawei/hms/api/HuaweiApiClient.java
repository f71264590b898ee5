/*
 * Stand-in for the Huawei HMS push SDK (Huawei's own repository, not served): only the members the
 * push kit calls. It delivers nothing by itself; the services and receivers take what a caller hands them.
 */
package com.huawei.hms.api;

/**
 * Empty here, unlike the SDK's client, which connects to HMS.
 */
public abstract class HuaweiApiClient {
}
