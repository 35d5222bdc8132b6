/*
 * Returns the layout inflater for a context, as LayoutInflater.from does.
 */
package cydebex.app.utils;

import android.content.Context;
import android.view.LayoutInflater;

public class Utils {

    public static LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
