/*
 * Answers which photo source to use, giving the same id, 0, for every context.
 */
package com.mivorio.dev685734.app712036;

import android.content.Context;

/**
 * The app's photos come from one data source: the assets bundled with it.
 */
public class DataSourceHelper {
    public static int getDataSourceId(Context context) {
        // The bundled assets are source 0.
        return 0;
    }
}
