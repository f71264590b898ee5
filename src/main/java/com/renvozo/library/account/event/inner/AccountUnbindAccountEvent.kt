/*
 * Carries no data; its type alone signals an account unbind.
 */
package com.renvozo.library.account.event.inner

class AccountUnbindAccountEvent
