package com.lanmebex.pingan.frame;

/**
 * 车主助手界面基类
 */
public abstract class AssisBaseAct extends BaseActivity {
}
