/*
 * Declares no overrides, so every inherited factory method returns null and the factory declines
 * every type.
 */
package com.renvozo.finance.data.http.converterfactory;

import retrofit2.Converter;

public class NobodyConverterFactory extends Converter.Factory {
}
