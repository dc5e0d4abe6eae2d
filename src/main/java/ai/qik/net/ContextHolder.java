/*
 * Keeps the Context given at construction in a private field without accessors.
 */
package ai.qik.net;

import android.content.Context;

public class ContextHolder {

    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
