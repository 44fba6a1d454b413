package com.quatevo.bean.result;

/**
 * A point of a metric of value type GEO: a latitude and a longitude.
 */
public class GeoPoint extends AbstractPoint {

    private float latitude;
    private float longitude;

    public GeoPoint(long primaryTime, long secondaryTime, float latitude, float longitude) {
        super(primaryTime, secondaryTime);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
