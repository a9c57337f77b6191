/*
 * Static Bitmap field shared process-wide by any code that sets or reads it.
 */
package com.fennofen.profileavatar.helper;

import android.graphics.Bitmap;

public class TransferUtil {
    public static Bitmap saveBitmap;

}
