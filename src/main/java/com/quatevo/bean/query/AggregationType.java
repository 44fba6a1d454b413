package com.quatevo.bean.query;

/**
 * How a range of points is reduced to one number.
 */
public enum AggregationType {
    MAX, MIN, COUNT, SUM, AVG
}
