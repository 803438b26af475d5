package com.baidu.location;

/** Stand-in for the Baidu location SDK: hands on to the host's android.location. */
public class LocationClientOption {
    boolean needAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    /**
     * Ignored, unlike Baidu's, which converts fixes to this type.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needDescribe) {
    }
}
