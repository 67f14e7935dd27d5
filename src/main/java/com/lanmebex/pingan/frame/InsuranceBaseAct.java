package com.lanmebex.pingan.frame;

/**
 * 车险服务界面基类
 */
public abstract class InsuranceBaseAct extends BaseActivity {
}
