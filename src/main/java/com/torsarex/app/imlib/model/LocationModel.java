/*
 * Mutable longitude and latitude pair; both start at 0.0, so a model never set reads as (0, 0)
 * rather than as missing.
 */
package com.torsarex.app.imlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;

/**
 * 用户坐标信息，存于IMPreferences
 */
public class LocationModel extends BaseModel {

    /** 经度 */
    private double longitude;
    /** 纬度 */
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
