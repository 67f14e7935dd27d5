package com.lanmebex.pingan.carinsurance.claimguide.bean;

/**
 * 城市信息
 */
public class CityBean extends com.lanmebex.pingan.city.bean.CityBean {
}
