/*
 * Mutable holder for one shop record with five string fields, each starting as an empty string so
 * a getter returns "" rather than null until its setter is called; the accessor names match the
 * XML element names that AroundShopHandler reads into them.
 */
package com.lanmebex.pingan.around.shoppes.bean;

/**
 * <p>
 * 商家Bean
 */
public class AroundShop {

    private String shopId = "";

    private String shopName = "";

    private String imageUrl = "";

    private String phone = "";

    private String district = "";

    public String getPpi() {
        return shopId;
    }

    public void setPpi(String shopId) {
        this.shopId = shopId;
    }

    public String getPpn() {
        return shopName;
    }

    public void setPpn(String shopName) {
        this.shopName = shopName;
    }

    public String getPpmg() {
        return imageUrl;
    }

    public void setPpmg(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPpq() {
        return phone;
    }

    public void setPpq(String phone) {
        this.phone = phone;
    }

    public String getPpsq() {
        return district;
    }

    public void setPpsq(String district) {
        this.district = district;
    }
}
