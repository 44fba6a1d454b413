package com.quatevo.bean.common;

/**
 * The value types a metric can hold. Each one is stored in a table of its own.
 */
public enum ValueType {
    INT, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, GEO
}
