/*
 * Empty abstract root type that every message body class here extends directly or through
 * FileMsgBody.
 */
package com.renvozo.library.im.msgbody;

public abstract class MsgBody {
}
