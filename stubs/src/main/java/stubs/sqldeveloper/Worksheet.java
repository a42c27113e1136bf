/*
 * Stand-in for SQL Developer's part: a worksheet that loads the driver through DriverManager with a
 * jdbc:lorrevex: URL and runs each line typed on standard input as one statement, as the
 * worksheet's Run Statement does, printing a result set's rows, an update count or an
 * SQLException's message before it goes on with the next line.
 */
package stubs.sqldeveloper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Worksheet {
    private static final List<String> UPDATES = Arrays.asList("INSERT", "UPDATE", "DELETE");
    private static final List<String> DEFINITIONS = Arrays.asList("CREATE", "DROP", "ALTER");

    public static void main(String[] args) throws Exception {
        try (Connection connection = DriverManager.getConnection(args[0]);
             Statement statement = connection.createStatement()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    // The line goes to the driver exactly as typed, a trailing semicolon included,
                    // whereas SQL Developer's worksheet takes a statement up to its semicolon and
                    // sends it without one.
                    run(statement, line.trim(), System.out);
                }
            }
        }
    }

    static void run(Statement statement, String sql, PrintStream out) {
        String first = sql.split("\\s+")[0].toUpperCase(Locale.ROOT);
        try {
            if (first.equals("SELECT") || sql.equalsIgnoreCase("show databases")) {
                print(statement.executeQuery(sql), out);
            } else if (UPDATES.contains(first)) {
                out.println(statement.executeUpdate(sql) + " rows updated");
            } else if (DEFINITIONS.contains(first)) {
                out.println("executed: " + statement.execute(sql, Statement.NO_GENERATED_KEYS));
            } else {
                boolean done = statement.execute(sql);
                ResultSet result = statement.getResultSet();
                if (result != null) {
                    print(result, out);
                } else {
                    out.println("executed: " + done);
                }
            }
        } catch (SQLException e) {
            out.println(e.getMessage());
        }
    }

    private static void print(ResultSet result, PrintStream out) throws SQLException {
        int columns = result.getMetaData().getColumnCount();
        StringBuilder header = new StringBuilder();
        for (int i = 1; i <= columns; i++) {
            header.append(i > 1 ? " | " : "").append(result.getMetaData().getColumnLabel(i));
        }
        out.println(header);
        int count = 0;
        while (result.next()) {
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= columns; i++) {
                String value = result.getString(i);
                row.append(i > 1 ? " | " : "").append(value == null ? "NULL" : value);
            }
            out.println(row);
            count++;
        }
        out.println("(" + count + " rows)");
    }
}
