package com.quatevo.exceptions;

/**
 * A point was written for a host and metric that were never registered.
 */
public class UnregisteredHostMetricException extends Exception {

    public UnregisteredHostMetricException(String message, Throwable cause) {
        super(message, cause);
    }
}
