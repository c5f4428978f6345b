/*
 * Reads a text asset through the context's asset manager, decodes it as UTF-8 and returns its
 * whole content as one string.
 */
package io.ixtedor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AssetUtil {

    public static String readAssetJson(Context context, String path) {
        StringBuilder buffer = new StringBuilder();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"));
            String tmp;
            // readLine drops line terminators, so lines are appended back to back with no
            // separator: a two-line file "a" and "b" yields "ab".
            while ((tmp = reader.readLine()) != null) {
                buffer.append(tmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return buffer.toString();
    }
}
