package com.lorrevex.cloudjdbc.exceptions;

/**
 * The host refused the request or could not be reached.
 */
public class SecurityAccessException extends Exception {
    /**
     * Fixed, so serialized instances stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 1L;

    public SecurityAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
