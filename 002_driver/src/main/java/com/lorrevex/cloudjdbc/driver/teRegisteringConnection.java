/*
 * Holds the connection bean and a single TeDatabaseMetaData, and hands both to every statement
 * along with itself. The createStatement overloads ignore their type, concurrency and holdability
 * arguments and all build a new teRegisteringStatement. close only sets a flag that isClosed
 * reports; no host call is made. Each remaining Connection method logs its name and returns null,
 * false or 0, or does nothing, so only statements from createStatement do any work.
 */
package com.lorrevex.cloudjdbc.driver;

import com.lorrevex.cloudjdbc.iface.ConnectionBeanInterface;
import com.lorrevex.cloudjdbc.logging.hackLog;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The connection the driver hands out: its statements send SQL to the bean's host and take the
 * driver's own commands. Every other call is logged and answers the plain default.
 */
public class teRegisteringConnection implements TeConnection {
    /**
     * Set once in the constructor and passed to every statement; it carries the host that the
     * statements use.
     */
    private final ConnectionBeanInterface lorreVexConnectionBean;
    /**
     * One per connection, built from the same bean and shared by all of its statements.
     */
    private final TeDatabaseMetaData meta;
    /**
     * Set only by close and never cleared; abort leaves it unchanged.
     */
    private boolean isClosed=false;

    public teRegisteringConnection(ConnectionBeanInterface bean) {
        // Logs the host when the connection is built, before the fields are set.
        hackLog.write(this.getClass().getName()+" - construtor ["+bean.getHost()+"]");
        this.lorreVexConnectionBean = bean;
        this.meta = new TeDatabaseMetaData(bean);
    }

    /**
     * Names the connection's type.
     */
    public String getType() {
        // Always the fixed text "registering".
        return "registering";
    }

    public Statement createStatement() throws SQLException {
        hackLog.write(this.getClass().getName()+".createStatement");
        // A new statement on each call, holding the shared meta, the bean and this connection.
        return new teRegisteringStatement(meta, lorreVexConnectionBean, this);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        // The type and concurrency are dropped; a scrollable request gets the same statement as
        // the plain call.
        return createStatement();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // Holdability is dropped as well.
        return createStatement();
    }

    /**
     * Marks the connection closed and nothing more: statements already created keep their
     * references, and nothing is sent to the host.
     */
    public void close() throws SQLException {
        hackLog.write(this.getClass().getName()+".close");
        isClosed=true;
    }

    /**
     * False until close has been called, true after that.
     */
    public boolean isClosed() throws SQLException {
        hackLog.write(this.getClass().getName()+".isClosed");
        return isClosed;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareStatement");
        // Returns null rather than a statement; SQL reaches the host only through createStatement.
        return null;
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareCall");
        return null;
    }

    public String nativeSQL(String sql) throws SQLException {
        hackLog.write(this.getClass().getName()+".nativeSQL");
        // Returns null rather than the SQL text it was given.
        return null;
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // The flag is not stored; getAutoCommit reports false whatever was set.
        hackLog.write(this.getClass().getName()+".setAutoCommit");
    }

    public boolean getAutoCommit() throws SQLException {
        hackLog.write(this.getClass().getName()+".getAutoCommit");
        return false;
    }

    public void commit() throws SQLException {
        // Only logged; no commit is sent to the host.
        hackLog.write(this.getClass().getName()+".commit");
    }

    public void rollback() throws SQLException {
        // Only logged; nothing is undone on the host.
        hackLog.write(this.getClass().getName()+".rollback");
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        hackLog.write(this.getClass().getName()+".getMetaData");
        // Returns null; the catalog answer lives in the TeDatabaseMetaData handed to statements.
        return null;
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        hackLog.write(this.getClass().getName()+".setReadOnly");
    }

    public boolean isReadOnly() throws SQLException {
        hackLog.write(this.getClass().getName()+".isReadOnly");
        // False whatever setReadOnly was given.
        return false;
    }

    public void setCatalog(String catalog) throws SQLException {
        hackLog.write(this.getClass().getName()+".setCatalog");
    }

    public String getCatalog() throws SQLException {
        hackLog.write(this.getClass().getName()+".getCatalog");
        // Null, although the connection's metadata names the host as its one catalog.
        return null;
    }

    public void setTransactionIsolation(int level) throws SQLException {
        hackLog.write(this.getClass().getName()+".setTransactionIsolation");
    }

    public int getTransactionIsolation() throws SQLException {
        hackLog.write(this.getClass().getName()+".getTransactionIsolation");
        // 0 is Connection.TRANSACTION_NONE.
        return 0;
    }

    public SQLWarning getWarnings() throws SQLException {
        hackLog.write(this.getClass().getName()+".getWarnings");
        // No warnings are ever collected, so this is always null.
        return null;
    }

    public void clearWarnings() throws SQLException {
        hackLog.write(this.getClass().getName()+".clearWarnings");
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareStatement");
        // Returns null, like the other prepareStatement overloads.
        return null;
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareCall");
        // Returns null, like the other prepareCall overloads.
        return null;
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        hackLog.write(this.getClass().getName()+".getTypeMap");
        // Null, and setTypeMap stores nothing.
        return null;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        hackLog.write(this.getClass().getName()+".setTypeMap");
    }

    public void setHoldability(int holdability) throws SQLException {
        hackLog.write(this.getClass().getName()+".setHoldability");
    }

    public int getHoldability() throws SQLException {
        hackLog.write(this.getClass().getName()+".getHoldability");
        // 0 whatever setHoldability was given.
        return 0;
    }

    public Savepoint setSavepoint() throws SQLException {
        hackLog.write(this.getClass().getName()+".setSavepoint");
        // No savepoint is created; both overloads return null.
        return null;
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        hackLog.write(this.getClass().getName()+".setSavepoint");
        return null;
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        // Only logged, whatever savepoint is passed.
        hackLog.write(this.getClass().getName()+".rollback");
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        hackLog.write(this.getClass().getName()+".releaseSavepoint");
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareStatement");
        return null;
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareCall");
        return null;
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareStatement");
        return null;
    }

    public PreparedStatement prepareStatement(String sql, int[] columns) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareStatement");
        return null;
    }

    public PreparedStatement prepareStatement(String sql, String[] columns) throws SQLException {
        hackLog.write(this.getClass().getName()+".prepareStatement");
        return null;
    }

    public Clob createClob() throws SQLException {
        hackLog.write(this.getClass().getName()+".createClob");
        // The create methods for large objects, XML, arrays and structs all return null.
        return null;
    }

    public Blob createBlob() throws SQLException {
        hackLog.write(this.getClass().getName()+".createBlob");
        return null;
    }

    public NClob createNClob() throws SQLException {
        hackLog.write(this.getClass().getName()+".createNClob");
        return null;
    }

    public SQLXML createSQLXML() throws SQLException {
        hackLog.write(this.getClass().getName()+".createSQLXML");
        return null;
    }

    public boolean isValid(int timeout) throws SQLException {
        hackLog.write(this.getClass().getName()+".isValid");
        // False for any timeout, whether or not close has been called.
        return false;
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Client info is not kept; getClientInfo returns null for any name.
        hackLog.write(this.getClass().getName()+".setClientInfo");
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        hackLog.write(this.getClass().getName()+".setClientInfo");
    }

    public String getClientInfo(String name) throws SQLException {
        hackLog.write(this.getClass().getName()+".getClientInfo");
        return null;
    }

    public Properties getClientInfo() throws SQLException {
        hackLog.write(this.getClass().getName()+".getClientInfo");
        return null;
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        hackLog.write(this.getClass().getName()+".createArrayOf");
        return null;
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        hackLog.write(this.getClass().getName()+".createStruct");
        return null;
    }

    public void setSchema(String schema) throws SQLException {
        hackLog.write(this.getClass().getName()+".setSchema");
    }

    public String getSchema() throws SQLException {
        // Null, and setSchema stores nothing.
        hackLog.write(this.getClass().getName()+".getSchema");
        return null;
    }

    public void abort(Executor executor) throws SQLException {
        // Only logs; unlike close, it leaves isClosed false.
        hackLog.write(this.getClass().getName()+".abort");
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        hackLog.write(this.getClass().getName()+".setNetworkTimeout");
    }

    public int getNetworkTimeout() throws SQLException {
        hackLog.write(this.getClass().getName()+".getNetworkTimeout");
        // 0, the JDBC value for no timeout.
        return 0;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        hackLog.write(this.getClass().getName()+".unwrap");
        // Null for any interface, even TeConnection, which this class implements.
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        hackLog.write(this.getClass().getName()+".isWrapperFor");
        // False for any interface, matching unwrap.
        return false;
    }
}
