package com.lanmebex.pingan.game.tiger;

/**
 * 游戏提交数据
 */
public class TigerPostDate {
}
