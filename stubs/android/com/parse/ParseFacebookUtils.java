/*
 * Local stand-in for ParseFacebookUtils (parsefacebookutils-v4-android). The served artifact needs
 * the old Android support library, which does not build beside AndroidX here, and Facebook sign-in
 * is not rebuilt: the app only initialises it and hands it activity results, which this ignores.
 */
package com.parse;

import android.content.Context;
import android.content.Intent;

public final class ParseFacebookUtils {

    private ParseFacebookUtils() {
    }

    public static void initialize(Context context) {
    }

    /**
     * Always false, meaning no result counts as handled, whatever the request code.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
