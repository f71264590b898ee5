/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. The parts of a message shared to Weibo.
 */
package com.sina.weibo.sdk.api;

/** The text of a Weibo message. */
public class TextObject {

    public String text;
}
