package com.lorrevex.cloudjdbc.iface;

import com.lorrevex.cloudjdbc.exceptions.SecurityAccessException;
import com.lorrevex.cloudjdbc.exceptions.XMLException;

import java.io.File;

/**
 * Runs SQL on the bean's host and gives back the host's answer.
 */
public interface LorreVexUtilInterface {
    /** Returns the file that holds the host's result. */
    File runQuery(ConnectionBeanInterface bean, String sql) throws XMLException, SecurityAccessException;

    /**
     * Returns the row count the host reports, e.g. 1 after a one-row insert. Like the others, it
     * throws SecurityAccessException when the host refuses or can't be reached, and XMLException
     * when the host answers with an error.
     */
    int runUpdate(ConnectionBeanInterface bean, String sql) throws XMLException, SecurityAccessException;

    boolean runExecute(ConnectionBeanInterface bean, String sql) throws XMLException, SecurityAccessException;

    /** Asks the host to reset the session. */
    void reset(ConnectionBeanInterface bean) throws SecurityAccessException;
}
