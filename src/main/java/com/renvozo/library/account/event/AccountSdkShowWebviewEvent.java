/*
 * Marker event with no fields.
 */
package com.renvozo.library.account.event;

public class AccountSdkShowWebviewEvent {
}
