/*
 * Registers one instance with DriverManager when the class is initialized. connect logs every URL,
 * returns null for a URL that lacks the prefix, and otherwise strips the prefix to get the host.
 * It then wraps the host, together with GraphicsEnvironment.isHeadless, in a TeConnectionBean
 * handed to a new teRegisteringConnection; nothing reaches the host at this point. The version
 * reported is 6.5.
 */
package com.lorrevex.cloudjdbc.driver;

import com.lorrevex.cloudjdbc.logging.hackLog;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver for URLs jdbc:lorrevex:HOST, for example jdbc:lorrevex:http://127.0.0.1:8765. It
 * registers itself with DriverManager when it is loaded, by META-INF/services or by its name.
 */
public class LorreVexDriver implements Driver {
    private static final String PREFIX = "jdbc:lorrevex:";

    static {
        try {
            DriverManager.registerDriver(new LorreVexDriver());
        } catch (SQLException e) {
            // Rethrowing makes the class initialization fail, so loading the driver fails instead
            // of leaving it unregistered.
            throw new IllegalStateException(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        hackLog.write(this.getClass().getName()+".connect ["+url+"]");
        if (!acceptsURL(url)) {
            // Per the JDBC contract, null means not this driver's URL, and DriverManager moves on
            // to the next driver.
            return null;
        }
        return new teRegisteringConnection(new TeConnectionBean(url.substring(PREFIX.length()), GraphicsEnvironment.isHeadless()));
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 6;
    }

    public int getMinorVersion() {
        return 5;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
