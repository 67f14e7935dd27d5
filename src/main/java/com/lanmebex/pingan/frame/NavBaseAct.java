package com.lanmebex.pingan.frame;

/**
 * 导航界面基类
 */
public abstract class NavBaseAct extends BaseActivity {
}
