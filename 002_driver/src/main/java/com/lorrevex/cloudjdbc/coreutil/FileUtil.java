package com.lorrevex.cloudjdbc.coreutil;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the file when there is one; a statement has none before its first query.
     */
    public static void delete(File file) {
        // Null and missing files are skipped; the result of delete is not checked.
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
