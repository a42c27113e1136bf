/*
 * Tests the driver end to end through DriverManager against the CloudHost stub, which runs the SQL
 * on an in-memory H2 database on a free loopback port. user.home points at a temporary folder for
 * the whole class, so license and log files land there. One host serves every test, so tables made
 * in one test stay for the later ones, while each test opens its own connection and statement. A
 * URL with port 1 on loopback plays a host that can't be reached.
 */
package com.lorrevex.cloudjdbc.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrevex.cloudjdbc.exceptions.XMLException;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.cloudhost.CloudHost;

class DriverTest {
    /**
     * Kept before startHost swaps user.home, so stopHost can put it back for later test classes in
     * the same JVM.
     */
    private static final String USER_HOME = System.getProperty("user.home");
    private static HttpServer host;
    private static String url;

    @TempDir static Path home;
    private Connection connection;
    private Statement statement;

    @BeforeAll
    static void startHost() throws Exception {
        // Set before any driver call, so the license that REGISTER writes is read back from home
        // in registerStoresTheLicenseAndNeedsUserAndKey.
        System.setProperty("user.home", home.toString());
        // Port 0 lets the host take a free port; url is then built from the port it actually got.
        host = CloudHost.start(0);
        url = "jdbc:lorrevex:http://127.0.0.1:" + host.getAddress().getPort();
    }

    @AfterAll
    static void stopHost() {
        host.stop(0);
        System.setProperty("user.home", USER_HOME);
    }

    @BeforeEach
    void connect() throws Exception {
        connection = DriverManager.getConnection(url);
        statement = connection.createStatement();
    }

    @AfterEach
    void close() throws Exception {
        // Also runs after a test has closed the connection itself, as
        // theResultFileGoesWithTheNextQueryAndWithClose does, so a second close must not throw.
        connection.close();
    }

    /**
     * Moves the cursor itself and fails the test when no row is left; getString gives Java null
     * for SQL NULL, so the row (2, NULL) reads as ["2", null].
     */
    private static String[] row(ResultSet rs) throws SQLException {
        assertTrue(rs.next());
        String[] values = new String[rs.getMetaData().getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rs.getString(i + 1);
        }
        return values;
    }

    @Test
    void queriesRunOnTheHostAndKeepNullApartFromEmptyText() throws Exception {
        // This driver reports true here even for DDL, which gives no result set.
        assertTrue(statement.execute("create table people(id int, name varchar(20))", Statement.NO_GENERATED_KEYS));
        assertEquals(1, statement.executeUpdate("insert into people values (1, 'a')"));
        assertEquals(1, statement.executeUpdate("insert into people values (2, NULL)", Statement.NO_GENERATED_KEYS));
        // The overloads that name key columns by index or name still return the plain row count,
        // 1.
        assertEquals(1, statement.executeUpdate("insert into people values (3, '')", new int[] {1}));
        assertEquals(1, statement.executeUpdate("update people set name='x' where id=1", new String[] {"ID"}));

        ResultSet rs = statement.executeQuery("select id, name from people order by id");
        // The label is the host's upper-cased NAME, not the lower-case name in the SQL.
        assertEquals("NAME", rs.getMetaData().getColumnLabel(2));
        assertEquals(Arrays.asList("1", "x"), Arrays.asList(row(rs)));
        assertEquals(Arrays.asList("2", null), Arrays.asList(row(rs)));
        assertEquals(Arrays.asList("3", ""), Arrays.asList(row(rs)));
        assertFalse(rs.next());

        // An empty result still carries its column labels.
        ResultSet none = statement.executeQuery("select name from people where id=4");
        assertEquals("NAME", none.getMetaData().getColumnLabel(1));
        assertFalse(none.next());
    }

    private static Set<File> resultFiles() {
        // Result files are taken to be in java.io.tmpdir with names starting "lorrevex"; the tests
        // subtract the earlier set, so only files made by this test are counted.
        File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("lorrevex"));
        return new HashSet<>(Arrays.asList(files));
    }

    @Test
    void theResultFileGoesWithTheNextQueryAndWithClose() throws Exception {
        Set<File> before = resultFiles();
        statement.executeQuery("select 1");
        Set<File> first = resultFiles();
        first.removeAll(before);
        assertEquals(1, first.size());

        statement.executeQuery("select 2");
        // Running the next query on the same statement has removed the first query's file.
        assertFalse(first.iterator().next().exists());
        Set<File> second = resultFiles();
        second.removeAll(before);
        assertEquals(1, second.size());

        assertFalse(statement.isClosed());
        statement.close();
        assertTrue(statement.isClosed());
        // Closing the statement removes the current result file while the connection stays open.
        assertFalse(second.iterator().next().exists());
        assertFalse(connection.isClosed());
        connection.close();
        assertTrue(connection.isClosed());
    }

    @Test
    void hostErrorsReachTheCallerWithTheHostsMessage() throws Exception {
        SQLException query = assertThrows(SQLException.class, () -> statement.executeQuery("select * from missing"));
        assertTrue(query.getMessage().contains("Table \"MISSING\" not found"));
        assertThrows(SQLException.class, () -> statement.executeUpdate("update missing set a=1"));
        assertThrows(SQLException.class, () -> statement.execute("drop table missing", Statement.NO_GENERATED_KEYS));

        // Nothing is expected to listen on loopback port 1, so the refusal reaches the caller as
        // an SQLException.
        try (Connection away = DriverManager.getConnection("jdbc:lorrevex:http://127.0.0.1:1")) {
            SQLException refused = assertThrows(SQLException.class, () -> away.createStatement().execute("RESET"));
            assertTrue(refused.getMessage().contains("could not be reached"));
        }
    }

    @Test
    void showDatabasesAnswersTheHostWithoutAskingIt() throws Exception {
        try (Connection away = DriverManager.getConnection("jdbc:lorrevex:http://127.0.0.1:1")) {
            Statement offline = away.createStatement();
            // The unreachable host still answers, so show databases is handled inside the driver;
            // its one row holds the URL without the jdbc:lorrevex: prefix.
            assertEquals("http://127.0.0.1:1", row(offline.executeQuery("show databases"))[0]);
            assertTrue(offline.execute("SELECT * FROM LORREVEX_CONNECTIONS", new int[0]));
            assertEquals("TABLE_CAT", offline.getResultSet().getMetaData().getColumnLabel(1));
        }
        // A URL for another driver gives null from connect, as JDBC asks of a driver handed a URL
        // it doesn't take.
        assertNull(DriverManager.getDriver(url).connect("jdbc:other:x", null));
    }

    @Test
    void registerStoresTheLicenseAndNeedsUserAndKey() throws Exception {
        // The quotes, single or double, are stripped, so the file decodes to "bob|k1|" and the
        // random identifier.
        assertTrue(statement.execute("REGISTER 'bob' \"k1\""));
        byte[] stored = Files.readAllBytes(home.resolve(".lorrevex/connection.properties"));
        assertTrue(new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8).startsWith("bob|k1|"));

        // A REGISTER lacking the key gives Usage2, while an unknown command gives Usage1.
        SQLException usage = assertThrows(SQLException.class, () -> statement.execute("REGISTER bob"));
        assertTrue(usage.getMessage().startsWith("Usage2"));
        SQLException other = assertThrows(SQLException.class, () -> statement.execute("hello"));
        assertTrue(other.getMessage().startsWith("Usage1"));
    }

    @Test
    void showVersionAndHelpAnswerAsOneRow() throws Exception {
        assertTrue(statement.execute("show version"));
        ResultSet version = statement.getResultSet();
        assertSame(statement, version.getStatement());
        // The second value is the text "<null>", not SQL NULL.
        assertEquals(Arrays.asList("6.5", "<null>"), Arrays.asList(row(version)));
        assertEquals("TE_UTIL_VERSION", version.getMetaData().getColumnLabel(2));
        // false and -1 together tell a JDBC caller that no result follows.
        assertFalse(statement.getMoreResults());
        assertEquals(-1, statement.getUpdateCount());

        assertTrue(statement.execute("FDBC HELP"));
        ResultSet help = statement.getResultSet();
        assertTrue(help.next());
        assertEquals("Register your license", help.getString("REGISTER"));
        // FUSION HELP is taken as well as FDBC HELP.
        assertTrue(statement.execute("FUSION HELP"));
    }

    @Test
    void resetStartsAFreshHostSession() throws Exception {
        statement.execute("create table kept(id int)", Statement.NO_GENERATED_KEYS);
        // H2's set stores @x in the host's session; after RESET the new session reads @x as null,
        // while the table made before still exists, empty.
        assertEquals("5", row(statement.executeQuery("select set(@x, 5)"))[0]);
        assertTrue(statement.execute("RESET"));
        assertNull(row(statement.executeQuery("select @x"))[0]);
        assertEquals("0", row(statement.executeQuery("select count(*) from kept"))[0]);
    }

    @Test
    void resultFilesThatCantBeReadAreXmlErrors() throws Exception {
        // TeResultSet reads the file in its constructor; the three cases are text that isn't XML,
        // an error answer, and a row with one value under two columns.
        Path file = home.resolve("result.xml");
        Files.writeString(file, "not xml");
        assertThrows(XMLException.class, () -> new TeResultSet(file.toFile()));
        Files.writeString(file, "<error>no</error>");
        assertThrows(XMLException.class, () -> new TeResultSet(file.toFile()));
        Files.writeString(file, "<resultset><column>A</column><column>B</column><row><value>1</value></row></resultset>");
        assertThrows(XMLException.class, () -> new TeResultSet(file.toFile()));
    }
}
