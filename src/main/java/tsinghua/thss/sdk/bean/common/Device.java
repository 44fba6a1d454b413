/*
 * Plain holder of a device's id, type id, description and tags. setTags keeps the map it is given
 * and getTags returns that same map, so later changes to it show through.
 */
package tsinghua.thss.sdk.bean.common;

import java.util.Map;

/**
 * A device: its id, the id of its device type, a description and free tags.
 */
public class Device {

    private String id;
    private String deviceTypeId;
    private String description;
    private Map<String, String> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }
}
