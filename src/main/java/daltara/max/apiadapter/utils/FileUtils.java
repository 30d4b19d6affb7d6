/*
 * Reads a bundled asset whole into a string decoded as UTF-8, and turns a read failure into a
 * logged error and a null result.
 */
package daltara.max.apiadapter.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * The text of the asset with that name, or null when it can't be read.
     */
    public static String getAssetJsonData(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at end of stream;
            // try-with-resources closes the stream on both paths.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            LogUtil.e("getAssetJsonData " + name + " " + e);
            return null;
        }
    }
}
