package com.lanmebex.pingan.contact.bean;

import com.lanmebex.pingan.business.bean.BaoDao;

/**
 * 发送消息的返回结果
 */
public class Contact extends BaoDao {
}
