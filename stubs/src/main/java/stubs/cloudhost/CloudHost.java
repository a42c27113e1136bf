/*
 * Stand-in for the cloud host that the driver sends its SQL to: a small HTTP server on 127.0.0.1
 * that runs what it is sent, for real, on an in-memory H2 database kept while it runs. A POST to
 * /query answers with the result as the XML that the driver's TeResultSet reads; /update with the
 * update count; /execute with true once the statement ran; /reset opens a fresh database session
 * (session settings and uncommitted work go, tables stay). An SQL error answers status 400 with
 * H2's message.
 */
package stubs.cloudhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CloudHost {
    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final String url = "jdbc:h2:mem:cloudhost" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
    private Connection session;

    /** Starts a host on the port (0 takes a free one). */
    public static HttpServer start(int port) throws Exception {
        CloudHost host = new CloudHost();
        host.session = DriverManager.getConnection(host.url);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", host::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("cloud host: http://127.0.0.1:" + server.getAddress().getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String sql = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String command = exchange.getRequestURI().getPath();
        int status = HttpURLConnection.HTTP_OK;
        String answer;
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        try (Statement statement = session.createStatement()) {
            switch (command) {
                case "/query":
                    writeXml(statement.executeQuery(sql), xml);
                    answer = xml.toString(StandardCharsets.UTF_8);
                    break;
                case "/update":
                    answer = String.valueOf(statement.executeUpdate(sql));
                    break;
                case "/execute":
                    statement.execute(sql);
                    answer = "true";
                    break;
                case "/reset":
                    session.close();
                    session = DriverManager.getConnection(url);
                    answer = "reset";
                    break;
                default:
                    status = HttpURLConnection.HTTP_NOT_FOUND;
                    answer = "no such command: " + command;
            }
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer = e.getMessage();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The column names, then each row's values as text; SQL NULL is a value marked null="true". */
    private static void writeXml(ResultSet rows, OutputStream out) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("resultset");
        document.appendChild(root);
        ResultSetMetaData meta = rows.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            root.appendChild(document.createElement("column")).setTextContent(meta.getColumnLabel(i));
        }
        while (rows.next()) {
            Element row = (Element) root.appendChild(document.createElement("row"));
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                Element value = (Element) row.appendChild(document.createElement("value"));
                String text = rows.getString(i);
                if (text == null) {
                    value.setAttribute("null", "true");
                } else {
                    value.setTextContent(text);
                }
            }
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
    }
}
