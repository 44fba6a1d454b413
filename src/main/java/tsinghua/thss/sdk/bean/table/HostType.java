package tsinghua.thss.sdk.bean.table;

import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;

import java.util.Map;

/**
 * A row of host_type: a device, its type, description and tags.
 */
@Table(name = "host_type")
public class HostType {

    @PartitionKey
    private String host;
    private String type;
    private String description;
    private Map<String, String> tags;

    /**
     * For the mapper, which fills the fields from a row.
     */
    public HostType() {
    }

    public HostType(String host, String type, String description, Map<String, String> tags) {
        this.host = host;
        this.type = type;
        this.description = description;
        this.tags = tags;
    }

    public String getHost() {
        return host;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getTags() {
        return tags;
    }
}
