package com.quatevo.write.internals;

import com.quatevo.bean.result.BatchPoint;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default monitor: counts the points it is told of and logs each batch's count and the running
 * total.
 */
public class BasicMonitor implements Monitor {

    private static final Logger logger = LoggerFactory.getLogger(BasicMonitor.class);

    private final AtomicLong total = new AtomicLong();

    @Override
    public void inform(ArrayList<BatchPoint> successfulOps) {
        long sum = total.addAndGet(successfulOps.size());
        logger.info("{} points written, {} in total", successfulOps.size(), sum);
    }

    @Override
    public void stop() {
        logger.info("monitor stopped, {} points written in total", total.get());
    }
}
