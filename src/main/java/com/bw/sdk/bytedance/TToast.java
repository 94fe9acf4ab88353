/*
 * Shows text in a platform toast with the given context and duration.
 */
package com.bw.sdk.bytedance;

import android.content.Context;
import android.widget.Toast;

public class TToast {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
