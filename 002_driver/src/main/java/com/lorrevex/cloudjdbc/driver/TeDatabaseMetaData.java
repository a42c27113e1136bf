package com.lorrevex.cloudjdbc.driver;

import com.lorrevex.cloudjdbc.iface.ConnectionBeanInterface;

/**
 * The connection's catalogs, answered without the host: the connection's host is its one catalog.
 */
public class TeDatabaseMetaData {
    private final ConnectionBeanInterface bean;

    public TeDatabaseMetaData(ConnectionBeanInterface bean) {
        this.bean = bean;
    }

    public TeStaticArrayResultSet getCatalogs(boolean local) {
        LorreVexResultSetBuilder builder = new LorreVexResultSetBuilder();
        builder.makeRow();
        builder.addTuple("TABLE_CAT", bean.getHost());
        return builder.getRset();
    }
}
