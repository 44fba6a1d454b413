package com.quatevo.exceptions;

/**
 * No Cassandra host could serve the request.
 */
public class NoHostAvailableException extends Exception {

    public NoHostAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
