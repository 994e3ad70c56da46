/*
 * Empty subclass of AndroidX FileProvider, giving the app its own provider class.
 */
package com.garsatix.android.common;

import androidx.core.content.FileProvider;

public class FVFileProvider extends FileProvider {
}
