// Stand-in for the Baidu location SDK's BDLocation, which no registry serves: one fix of the
// location device (see LocationClient.setDeviceLocation).
package com.baidu.location;

public class BDLocation {

    public static final int TypeCriteriaException = 1;
    public static final int TypeNetWorkException = 2;
    public static final int TypeServerError = 3;

    private final int locType;
    private final String city;
    private final String district;

    /** locType 0 is a fix; an error type above is the failure the device reports. */
    public BDLocation(int locType, String city, String district) {
        this.locType = locType;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
