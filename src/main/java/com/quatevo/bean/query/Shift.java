package com.quatevo.bean.query;

/**
 * Which point a fuzzy read takes: the newest at or before the time, the oldest at or after it, or
 * the closer of the two.
 */
public enum Shift {
    BEFORE, AFTER, NEAREST
}
