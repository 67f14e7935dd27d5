package com.lanmebex.pingan.comment.bean;

import com.lanmebex.pingan.business.bean.BaoDao;

/**
 * 发表评论的返回结果
 */
public class Comment extends BaoDao {
}
