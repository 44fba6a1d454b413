package tsinghua.thss.sdk.bean.table;

import com.datastax.driver.mapping.annotations.ClusteringColumn;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;

/**
 * A row of owner: one device that a user may see.
 */
@Table(name = "owner")
public class Owner {

    @PartitionKey
    private String user;
    @ClusteringColumn
    private String host;

    /**
     * For the mapper, which fills the fields from a row.
     */
    public Owner() {
    }

    public Owner(String user, String host) {
        this.user = user;
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
