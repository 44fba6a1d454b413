/*
 * Holds connection, pooling, query and batching settings with defaults, and is created only
 * through the nested Builder because the constructor is private. The Builder writes directly into
 * one KMXConfig instance, and build returns that same instance. As a result, setters called after
 * build still change a config that has already been handed out, and repeated build calls return
 * the same object. KMXClient reads these values once, while it is being constructed.
 */
package tsinghua.thss.sdk.core;

import com.datastax.driver.core.ConsistencyLevel;
import com.quatevo.write.internals.BasicMonitor;
import com.quatevo.write.internals.Monitor;

public class KMXConfig {

    /**
     * Default contact point, used unless setClusterNodes replaces it; every node is paired with
     * the single clusterPort.
     */
    private String[] clusterNodes = new String[]{"127.0.0.1"};
    private int clusterPort = 9042;
    private int coreConnectionsPerHost = 1;
    private int maxConnectionsPerHost = 1;

    /**
     * KMXClient applies this limit to both local and remote hosts.
     */
    private int maxRequestsPerConnection = 4096;

    private int heartbeatIntervalSeconds = 0;

    /**
     * Used as the driver's socket read timeout, in milliseconds.
     */
    private int timeoutMillis = 12000;

    /**
     * KMXClient sets this as the default consistency level in the driver's query options.
     */
    private ConsistencyLevel consistencyLevel = ConsistencyLevel.LOCAL_ONE;

    /**
     * SDK缓存大小
     */
    private int cacheSize = 10000;

    /**
     * 是否自动批量写入
     */
    private boolean autoBatch = false;

    /**
     * 批量写入点数
     */
    private int batchSize = 3000;

    /**
     * 攒批等待时间，单位毫秒
     */
    private int lingerMs = 2;

    /**
     * 监控类
     */
    private Monitor monitor = new BasicMonitor();

    /**
     * Private, so the only way to obtain an instance is Builder, which starts from the field
     * defaults above.
     */
    private KMXConfig() {

    }

    public String[] getClusterNodes() {
        return clusterNodes;
    }

    public int getClusterPort() {
        return clusterPort;
    }

    public int getCoreConnectionsPerHost() {
        return coreConnectionsPerHost;
    }

    public int getMaxConnectionsPerHost() {
        return maxConnectionsPerHost;
    }

    public int getMaxRequestsPerConnection() {
        return maxRequestsPerConnection;
    }

    public int getHeartbeatIntervalSeconds() {
        return heartbeatIntervalSeconds;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public ConsistencyLevel getConsistencyLevel() {
        return consistencyLevel;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * When false, KMXClient ignores batchSize, lingerMs and monitor and passes only cacheSize.
     */
    public boolean isAutoBatch() {
        return autoBatch;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getLingerMs() {
        return lingerMs;
    }

    /**
     * Defaults to a new BasicMonitor for each config, and it reaches the SagittariusClient only
     * when autoBatch is true.
     */
    public Monitor getMonitor() {
        return monitor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private KMXConfig config;

        /**
         * Each Builder owns exactly one config, and every setter mutates that config in place and
         * returns the Builder for chaining.
         */
        public Builder() {
            config = new KMXConfig();
        }

        /**
         * The array is stored by reference, so later changes to the caller's array also change the
         * config.
         */
        public Builder setClusterNodes(String[] clusterNodes) {
            config.clusterNodes = clusterNodes;
            return this;
        }

        public Builder setClusterPort(int clusterPort) {
            config.clusterPort = clusterPort;
            return this;
        }

        public Builder setCoreConnectionsPerHost(int coreConnectionsPerHost) {
            config.coreConnectionsPerHost = coreConnectionsPerHost;
            return this;
        }

        public Builder setMaxConnectionsPerHost(int maxConnectionsPerHost) {
            config.maxConnectionsPerHost = maxConnectionsPerHost;
            return this;
        }

        public Builder setMaxRequestsPerConnection(int maxRequestsPerConnection) {
            config.maxRequestsPerConnection = maxRequestsPerConnection;
            return this;
        }

        public Builder setHeartbeatIntervalSeconds(int heartbeatIntervalSeconds) {
            config.heartbeatIntervalSeconds = heartbeatIntervalSeconds;
            return this;
        }

        public Builder setTimeoutMillis(int timeoutMillis) {
            config.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setConsistencyLevel(ConsistencyLevel consistencyLevel) {
            config.consistencyLevel = consistencyLevel;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            config.cacheSize = cacheSize;
            return this;
        }

        public Builder setAutoBatch(boolean autoBatch) {
            config.autoBatch = autoBatch;
            return this;
        }

        public Builder setBatchSize(int batchSize) {
            config.batchSize = batchSize;
            return this;
        }

        public Builder setLingerMs(int lingerMs) {
            config.lingerMs = lingerMs;
            return this;
        }

        public Builder setMonitor(Monitor monitor) {
            config.monitor = monitor;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so further setter calls on this
         * Builder still modify the returned config.
         */
        public KMXConfig build() {
            return config;
        }
    }
}
