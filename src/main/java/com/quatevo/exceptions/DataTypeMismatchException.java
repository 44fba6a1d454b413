package com.quatevo.exceptions;

/**
 * A point's value type differs from the type its host and metric were registered with.
 */
public class DataTypeMismatchException extends Exception {

    public DataTypeMismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
