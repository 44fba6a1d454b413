package com.quatevo.bean.result;

/**
 * The two times that every stored point carries. The primary time orders a metric's points; the
 * secondary time is kept beside it.
 */
public abstract class AbstractPoint {

    private long primaryTime;
    private long secondaryTime;

    protected AbstractPoint(long primaryTime, long secondaryTime) {
        this.primaryTime = primaryTime;
        this.secondaryTime = secondaryTime;
    }

    public long getPrimaryTime() {
        return primaryTime;
    }

    public long getSecondaryTime() {
        return secondaryTime;
    }
}
