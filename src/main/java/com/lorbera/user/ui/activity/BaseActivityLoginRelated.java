package com.lorbera.user.ui.activity;

import com.lorbera.framework.ui.BaseActivity;

/**
 * 登录流程中的页面（选身份、绑卡等）的基类
 */
public abstract class BaseActivityLoginRelated extends BaseActivity {
}
