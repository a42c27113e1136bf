/*
 * Turns each operation into one HTTP POST through post, which opens a new connection per call,
 * sends the SQL as UTF-8 and reads the body from the normal or the error stream depending on the
 * status. Failures come out in two kinds: an unreachable host raises SecurityAccessException, and
 * a non-200 status raises XMLException carrying the host's text. runQuery stores the body in a
 * temporary file, runUpdate reads it as an int and runExecute reads it as a boolean. reset reports
 * everything as SecurityAccessException.
 */
package com.lorrevex.cloudjdbc.coreutil;

import com.lorrevex.cloudjdbc.exceptions.SecurityAccessException;
import com.lorrevex.cloudjdbc.exceptions.XMLException;
import com.lorrevex.cloudjdbc.iface.ConnectionBeanInterface;
import com.lorrevex.cloudjdbc.iface.LorreVexUtilInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sends the SQL to the host over HTTP: a POST to host/query, /update, /execute or /reset with the
 * SQL as its body. The host answers 200 with its result, or an error status with its message.
 */
public class LorreVexHttpUtil implements LorreVexUtilInterface {
    private final String host;

    public LorreVexHttpUtil(String host) {
        this.host = host;
    }

    public File runQuery(ConnectionBeanInterface bean, String sql) throws XMLException, SecurityAccessException {
        byte[] answer = post("query", sql);
        try {
            // Each query gets its own new lorrevex*.xml file in the default temporary folder.
            File resultFile = File.createTempFile("lorrevex", ".xml");
            Files.write(resultFile.toPath(), answer);
            return resultFile;
        } catch (IOException e) {
            throw new XMLException("the result could not be stored: "+e.getMessage(), e);
        }
    }

    public int runUpdate(ConnectionBeanInterface bean, String sql) throws XMLException, SecurityAccessException {
        // Trimmed so that an answer such as "3\n" parses to 3; a non-number such as "three"
        // becomes an XMLException quoting the answer.
        String answer = new String(post("update", sql), StandardCharsets.UTF_8).trim();
        try {
            return Integer.parseInt(answer);
        } catch (NumberFormatException e) {
            throw new XMLException("not an update count: "+answer, e);
        }
    }

    public boolean runExecute(ConnectionBeanInterface bean, String sql) throws XMLException, SecurityAccessException {
        // parseBoolean gives true only for "true" in any case; any other answer, empty included,
        // gives false without an error.
        return Boolean.parseBoolean(new String(post("execute", sql), StandardCharsets.UTF_8).trim());
    }

    public void reset(ConnectionBeanInterface bean) throws SecurityAccessException {
        try {
            // reset sends an empty body; the error message from the host is kept, but the
            // exception type changes.
            post("reset", "");
        } catch (XMLException e) {
            throw new SecurityAccessException(e.getMessage(), e);
        }
    }

    private byte[] post(String command, String sql) throws XMLException, SecurityAccessException {
        byte[] answer;
        int status;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(host+"/"+command).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(sql.getBytes(StandardCharsets.UTF_8));
            }
            status = http.getResponseCode();
            // getErrorStream may return null when there is no body, which the next line turns into
            // an empty answer.
            try (InputStream in = status == HttpURLConnection.HTTP_OK ? http.getInputStream() : http.getErrorStream()) {
                answer = in == null ? new byte[0] : in.readAllBytes();
            }
        } catch (IOException e) {
            // Any I/O failure while connecting, writing or reading counts as the host being
            // unreachable, and the host is named in the message.
            throw new SecurityAccessException("host ["+host+"] could not be reached: "+e.getMessage(), e);
        }
        // Checked after the body is read, so the host's error text becomes the exception message.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new XMLException(new String(answer, StandardCharsets.UTF_8));
        }
        return answer;
    }
}
