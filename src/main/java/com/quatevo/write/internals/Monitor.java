/*
 * Callback contract: inform receives lists of batch points, and stop ends monitoring.
 */
package com.quatevo.write.internals;

import com.quatevo.bean.result.BatchPoint;

import java.util.ArrayList;

/* 监控记录 */
public interface Monitor {

    void inform(ArrayList<BatchPoint> successfulOps);

    /**
     * 停止监控
     */
    void stop();

}
