/*
 * Holds three counts, of device types, devices and sensors, which are fixed when the object is
 * constructed because the class has no setters.
 */
package tsinghua.thss.sdk.bean.common;

public class CountInfo {

    /**
     * 设备类型数量
     */
    private long deviceTypeCount;

    /**
     * 设备数量
     */
    private long deviceCount;

    /**
     * 传感器数量
     */
    private long sensorCount;


    /**
     * Arguments go type count, device count, sensor count; all three are long, so passing them in
     * a swapped order still compiles.
     */
    public CountInfo(long deviceTypeCount, long deviceCount, long sensorCount) {
        this.deviceTypeCount = deviceTypeCount;
        this.deviceCount = deviceCount;
        this.sensorCount = sensorCount;
    }

    public long getDeviceTypeCount() {
        return deviceTypeCount;
    }

    public long getDeviceCount() {
        return deviceCount;
    }

    public long getSensorCount() {
        return sensorCount;
    }
}
