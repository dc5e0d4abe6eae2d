/*
 * Tears down Parse only when it is initialized, so each test can initialize it again.
 */
package com.parse;

/** Lets each Robolectric test start Parse afresh with its own Application (Parse.destroy is package-private). */
public final class ParseReset {

    private ParseReset() {
    }

    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
