package com.lorrevex.cloudjdbc.driver;

import org.h2.tools.SimpleResultSet;

import java.sql.Statement;

/**
 * A result set held in memory, that knows the statement that made it.
 */
public class TeStaticArrayResultSet extends SimpleResultSet {
    /**
     * Stays null until setStatement is called, so a set built by TeDatabaseMetaData answers null.
     */
    private Statement statement = null;

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    @Override
    public Statement getStatement() {
        return statement;
    }
}
