/*
 * Builds a Cassandra driver Cluster from a KMXConfig, wraps it in a SagittariusClient, and hands
 * out writers and readers that share that client and one prepared-statement map. The constructor
 * must build the cluster first, because both SagittariusClient constructors take it. close
 * releases the cluster and drops the config, but it leaves the SagittariusClient reference in
 * place.
 */
package tsinghua.thss.sdk.core;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.HostDistance;
import com.datastax.driver.core.PoolingOptions;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.QueryOptions;
import com.datastax.driver.core.SocketOptions;
import com.quatevo.core.SagittariusClient;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tsinghua.thss.sdk.read.KMXReader;
import tsinghua.thss.sdk.read.Reader;
import tsinghua.thss.sdk.write.KMXWriter;
import tsinghua.thss.sdk.write.Writer;

public class KMXClient implements Client {

    private static final Logger logger = LoggerFactory.getLogger(KMXClient.class);

    private KMXConfig config;

    private Cluster cluster;
    private SagittariusClient sagittariusClient;
    /**
     * Created once in the constructor, and the same map instance is passed to every writer and
     * reader, so any entries one of them stores are visible to all of them.
     */
    private Map<String, PreparedStatement> preparedStatementCache;

    public KMXClient(KMXConfig config) {
        this.config = config;
        // Must run before the SagittariusClient is built, because both branches below pass the
        // cluster field that this call assigns.
        this.initClusterConnection();
        // With autoBatch on, batch size, linger time and monitor are passed along; otherwise only
        // the cache size is, and those three config values go unused.
        if (config.isAutoBatch()) {
            sagittariusClient = new SagittariusClient(cluster,
                    config.getCacheSize(),
                    config.getBatchSize(),
                    config.getLingerMs(), config.getMonitor());
        } else {
            sagittariusClient = new SagittariusClient(cluster, config.getCacheSize());
        }
        preparedStatementCache = new HashMap<>();
    }

    public SagittariusClient getSagittariusClient() {
        return sagittariusClient;
    }

    @Override
    public Writer getWriter() {
        // Each call makes a new writer, but every writer shares the same client and statement map.
        return new KMXWriter(sagittariusClient, preparedStatementCache);
    }

    @Override
    public Reader getReader() {
        return new KMXReader(sagittariusClient, preparedStatementCache);
    }

    /**
     * 初始化集群连接
     */
    private void initClusterConnection() {
        PoolingOptions poolingOptions = new PoolingOptions();
        // Local and remote hosts get identical core and max connection counts and the same
        // per-connection request limit.
        poolingOptions.setConnectionsPerHost(HostDistance.LOCAL, config.getCoreConnectionsPerHost(), config.getMaxConnectionsPerHost())
                .setConnectionsPerHost(HostDistance.REMOTE, config.getCoreConnectionsPerHost(), config.getMaxConnectionsPerHost())
                .setMaxRequestsPerConnection(HostDistance.LOCAL, config.getMaxRequestsPerConnection())
                .setMaxRequestsPerConnection(HostDistance.REMOTE, config.getMaxRequestsPerConnection())
                .setHeartbeatIntervalSeconds(config.getHeartbeatIntervalSeconds());
        QueryOptions queryOptions = new QueryOptions();
        queryOptions.setConsistencyLevel(config.getConsistencyLevel());
        SocketOptions socketOptions = new SocketOptions();
        socketOptions.setReadTimeoutMillis(config.getTimeoutMillis());
        List<InetSocketAddress> addresses = new ArrayList<>();
        // A node whose address fails to construct is logged and skipped, and the cluster is built
        // from the rest. For example, a port outside 0 to 65535 makes InetSocketAddress throw for
        // every node and leaves the list empty.
        for (String ip : config.getClusterNodes()) {
            try {
                addresses.add(new InetSocketAddress(ip, config.getClusterPort()));
            } catch (Exception e) {
                logger.error("ip or port has something wrong：{}", e.getMessage());
            }
        }
        cluster = Cluster.builder().addContactPointsWithPorts(addresses).
                withPoolingOptions(poolingOptions).
                withSocketOptions(socketOptions).
                withQueryOptions(queryOptions).
                build();
    }


    /**
     * 关闭连接
     */
    public void close() {
        // The null check makes a second close do nothing; sagittariusClient is not cleared, so
        // getWriter and getReader still build objects on it.
        if (cluster != null) {
            cluster.close();
            cluster = null;
            config = null;
        }
    }
}
