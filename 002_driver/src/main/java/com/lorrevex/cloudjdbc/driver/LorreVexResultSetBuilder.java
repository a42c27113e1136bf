/*
 * Collects rows as ordered maps: makeRow starts a row and addTuple fills the newest one. getRset
 * turns the first row's keys into VARCHAR columns, in insertion order.
 */
package com.lorrevex.cloudjdbc.driver;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Builds a result set of text columns row by row; the first row's names make the columns, in order.
 */
public class LorreVexResultSetBuilder {
    private final ArrayList<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();

    public void makeRow() {
        rows.add(new LinkedHashMap<String, String>());
    }

    public void addTuple(String name, String value) {
        // Writes into the last row, so makeRow must be called first; with no rows, index -1
        // throws.
        rows.get(rows.size()-1).put(name, value);
    }

    public TeStaticArrayResultSet getRset() {
        TeStaticArrayResultSet rset = new TeStaticArrayResultSet();
        if (rows.isEmpty()) {
            return rset;
        }
        Set<String> columns = rows.get(0).keySet();
        for (String name : columns) {
            rset.addColumn(name, Types.VARCHAR, Integer.MAX_VALUE, 0);
        }
        for (LinkedHashMap<String, String> row : rows) {
            // Values are looked up by the first row's names: a later row missing a name yields
            // null there, and names the first row lacks are dropped.
            rset.addRow(columns.stream().map(row::get).toArray());
        }
        return rset;
    }
}
