/*
 * Subclasses androidx FileProvider with no added members, so it behaves exactly as FileProvider.
 */
package com.renvozo.skin.doctor.common;

import androidx.core.content.FileProvider;

public class SkinProvider extends FileProvider {
}
