// Stand-in for Baidu's LocationClientOption: the stand-in client always answers in bd09ll with a city.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }
}
