package com.lanmebex.pingan.frame;

/**
 * 设置界面基类
 */
public abstract class SettingBaseAct extends BaseActivity {
}
