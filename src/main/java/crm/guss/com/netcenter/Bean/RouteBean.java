/*
 * One delivery stop on a planned route. All nine values are passed to the constructor as strings
 * and read back through getters. The class is Serializable, so an instance can be put into a
 * Bundle or an Intent extra.
 */
package crm.guss.com.netcenter.Bean;

import java.io.Serializable;

/**
 * 路线规划中的一个配送点
 */
public class RouteBean implements Serializable
{
    private String firmName;//店铺名
    private String lintMan;//联系人
    private String linkTel;//联系电话
    private String deliveryTime;//配送时间
    /**
     * Coordinates are kept as text, so they have to be parsed before they can be used as numbers.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String orderCode;
    private String distance;

    /**
     * All arguments are positional Strings, so swapping two of them, such as longitude and
     * latitude, still compiles and only shows up as wrong data.
     */
    public RouteBean(String firmName, String lintMan, String linkTel, String deliveryTime, String longitude,
                     String latitude, String address, String orderCode, String distance)
    {
        this.firmName = firmName;
        this.lintMan = lintMan;
        this.linkTel = linkTel;
        this.deliveryTime = deliveryTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.orderCode = orderCode;
        this.distance = distance;
    }

    public String getFirmName()
    {
        return firmName;
    }

    public String getLintMan()
    {
        return lintMan;
    }

    public String getLinkTel()
    {
        return linkTel;
    }

    public String getDeliveryTime()
    {
        return deliveryTime;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getAddress()
    {
        return address;
    }
}
