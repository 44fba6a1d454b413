package tsinghua.thss.sdk.bean.common;

import java.util.List;

/**
 * A device type and the sensors that every device of the type gets.
 */
public class DeviceType {

    private String id;
    private String description;
    private List<Sensor> sensors;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the list that setSensors stored, not a copy.
     */
    public List<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }
}
