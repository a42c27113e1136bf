package com.lorrevex.cloudjdbc.driver;

import java.sql.Connection;

/**
 * The driver's connection type.
 */
public interface TeConnection extends Connection {
}
