/*
 * Declares how a request is assembled. URL parameters, form fields and headers each take a key
 * plus any primitive or String value. Three other adders take a byte array, a File or a String.
 * url sets the address, and cancel takes no arguments.
 */
package com.renvozo.grace.http.impl;

import java.io.File;

public interface IRequest {

	/**
	 * Overloads for every primitive type and for String spare callers a conversion. The form and
	 * header groups repeat the same set, declared in mixed order.
	 */
	void addUrlParam(String key, short value);

	void addUrlParam(String key, int value);

	void addUrlParam(String key, long value);

	void addUrlParam(String key, float value);

	void addUrlParam(String key, double value);

	void addUrlParam(String key, boolean value);

	void addUrlParam(String key, char value);

	void addUrlParam(String key, byte value);

	void addUrlParam(String key, String value);

	/**
	 * Unlike the groups around them, these three adders accept exactly one value type each.
	 */
	void addBytes(String key, byte[] bytes);

	void addFile(String key, File file);

	void addText(String key, String value);

	void addForm(String key, short value);

	void addForm(String key, int value);

	void addForm(String key, long value);

	void addForm(String key, float value);

	void addForm(String key, double value);

	void addForm(String key, boolean value);

	void addForm(String key, byte value);

	void addForm(String key, char value);

	void addHeader(String key, short value);

	void addForm(String key, String value);

	void addHeader(String key, byte value);

	void addHeader(String key, char value);

	void addHeader(String key, boolean value);

	void addHeader(String key, double value);

	void addHeader(String key, float value);

	void addHeader(String key, long value);

	void addHeader(String key, int value);

	void addHeader(String key, String value);

	void url(String url);

	void cancel();
}
