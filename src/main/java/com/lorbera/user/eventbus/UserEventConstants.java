/*
 * Integer codes that tag events on the user module's event bus, so a receiver can tell which
 * change occurred by matching the code.
 */
package com.lorbera.user.eventbus;

/**
 * The codes run consecutively from 105 to 117 with no repeats. A new code needs an unused value,
 * or receivers matching on the number would treat two different events as one.
 */
public class UserEventConstants {
    //未读消息数变化
    public static final int EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED = 105;
    public static final int EVENTCODE_MESSAGE_UPDATE_LEFT_MESSAGE = 106;
    //切换学校
    public static final int EVENTCODE_MESSAGE_SCHOOL_CHANGED = 107;
    //学生姓名修改
    public static final int EVENTCODE_MESSAGE_STUDENT_NAME_CHANGED = 108;
    //未缴费的孩子数量
    public static final int EVENTCODE_MESSAGE_NO_PAY_NUMBER = 109;
    //更新订单状态
    public static final int EVENTCODE_MESSAGE_UPDATE_ORDER_STATE = 110;
    //K币变化
    public static final int EVENTCODE_UPDATE_KMONEY = 111;
    //显示首页用户导航
    public static final int EVENTCODE_MESSAGE_SHOW_FIRST_GUIDE = 112;
    //用户端导航
    public static final int EVENTCODE_MESSAGE_SHOW_USER_GUIDE = 113;
    //教师退款列表
    public static final int EVENTCODE_MESSAGE_TEACHER_REFUND_LIST = 114;

    //点击了客服
    public static final int EVENTCODE_CUSTOMER_SERVICE = 115;
    //更新北斗积分
    public static final int EVENTCODE_UPDATE_BEIDOU = 116;
    //充值成功后 更新我的界面
    public static final int EVENTCODE_UPDATE_BALANCE = 117;
}
