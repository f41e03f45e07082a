package com.lorbera.user.ui;

import com.lorbera.framework.ui.BaseActivity;

/**
 * 缴费相关页面的基类
 */
public abstract class BaseActivityPayRelated extends BaseActivity {
}
