package com.lanmebex.pingan.frame;

/**
 * 周边商家界面基类
 */
public abstract class AroundBaseAct extends BaseActivity {
}
