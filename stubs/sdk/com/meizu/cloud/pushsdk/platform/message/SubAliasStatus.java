/*
 * Stand-in for the Meizu push SDK (not served): only the members the push kit calls. It delivers
 * nothing by itself; the receiver takes what a caller hands it.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
}
