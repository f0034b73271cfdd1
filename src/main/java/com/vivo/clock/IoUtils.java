/*
 * Closes streams and zip files while swallowing exceptions, so cleanup code does not fail on a
 * close error.
 */
package com.vivo.clock;

import java.io.Closeable;
import java.util.zip.ZipFile;

public class IoUtils {
    /**
     * Returns true when closeable is null or closes without an Exception, and false only when
     * close() throws.
     */
    public static boolean closeQuietly(Closeable closeable) {
        boolean flag = true;
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                flag = false;
            }
        }
        return flag;
    }

    public static void closeZipFileQuietly(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception ex) {
            }
        }
    }
}
