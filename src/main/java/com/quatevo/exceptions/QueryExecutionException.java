package com.quatevo.exceptions;

/**
 * Cassandra failed to run a query.
 */
public class QueryExecutionException extends Exception {

    public QueryExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
