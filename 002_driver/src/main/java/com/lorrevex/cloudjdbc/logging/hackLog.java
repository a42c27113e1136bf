package com.lorrevex.cloudjdbc.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The driver's log: each line is appended to cloudjdbc.log in the .lorrevex folder of the user's
 * home.
 */
public class hackLog {

    /**
     * Synchronized so that concurrent lines don't interleave. The file is reopened and appended to
     * on each call.
     */
    public static synchronized void write(String message) {
        File dir = new File(System.getProperty("user.home"), ".lorrevex");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "cloudjdbc.log"), true)) {
            writer.write(message+"\n");
        } catch (IOException e) {
            // logging never fails a JDBC call
        }
    }

    /**
     * Writes the message and one line per stack frame as class.method[line].
     */
    public static void trace(Exception exception) {
        // valueOf turns a null message into the text null instead of throwing.
        StringBuilder text = new StringBuilder(String.valueOf(exception.getMessage()));
        for (StackTraceElement elem : exception.getStackTrace()) {
            text.append("\n     "+elem.getClassName()+"."+elem.getMethodName()+"["+elem.getLineNumber()+"]");
        }
        write(text.toString());
    }
}
