package com.quatevo.exceptions;

/**
 * A request to Cassandra timed out.
 */
public class TimeoutException extends Exception {

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
