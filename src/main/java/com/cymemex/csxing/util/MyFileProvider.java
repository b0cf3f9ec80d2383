/*
 * Subclass of FileProvider that adds nothing of its own.
 */
package com.cymemex.csxing.util;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider{
}
