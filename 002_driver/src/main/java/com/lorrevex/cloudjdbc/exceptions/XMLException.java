package com.lorrevex.cloudjdbc.exceptions;

/**
 * The host's answer was an error, or not a result that can be read.
 */
public class XMLException extends Exception {
    /**
     * Fixed, so serialized instances stay compatible while the class's fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    public XMLException(String message) {
        super(message);
    }

    public XMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
