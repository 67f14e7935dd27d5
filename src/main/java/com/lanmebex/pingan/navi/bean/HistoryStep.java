/*
 * Mutable bean with two strings, end_address and lat_lon. Both start empty rather than null and
 * are read and replaced through plain getters and setters.
 */
package com.lanmebex.pingan.navi.bean;

public class HistoryStep
{

    private String end_address = "";
    private String lat_lon = "";

    public String getEnd_address()
    {
        return end_address;
    }

    public void setEnd_address(String endAddress)
    {
        this.end_address = endAddress;
    }

    public String getLat_lon()
    {
        return lat_lon;
    }

    public void setLat_lon(String lat_lon)
    {
        this.lat_lon = lat_lon;
    }
}
