package qsbk.app.live.model;

public interface LivePkConstant {
    //pk按钮状态
    int PK_ERROR = -253;//错误状态
    int PK_OPT_INIT_LAUNCH = 1;//发起pk
    int PK_OPT_INIT_DIAL_CANCEL = 2;//取消 邀约
    int PK_OPT_INIT_DIAL_TIMEOUT = 3;//邀约超时
    int PK_OPT_RECE_ACCEPT = 4;//同意邀约
    int PK_OPT_RECE_REJECT = 5;//拒绝邀约
    int PK_ROOM_SHOW_BEGIN = 6;//pk开始
    int PK_ROOM_LAST_GASP = 7;//pk最后阶段
    int PK_ROOM_SHOW_END = 8;//pk结束
    int PK_ROOM_PUNISH_BEGIN = 9;//惩罚开始
    int PK_ROOM_PUNISH_END = 10;//惩罚结束
    int PK_ROOM_KEEP_UI = 11;//保持惩罚UI
    int PK_OPT_CLOSE = 12; //关闭pk
    int PK_FOG_UPDATE = 13;//pk刷新迷雾
    int PK_BLOOD_UPDATE = 14;//pk刷新血条
    int PK_RANDOM_MATCH = 15;//发起随机匹配
    int PK_RANDOM_MATCH_CANCEL = 16;//取消随机匹配
    int PK_DIAL_RANDOM_MATCH = 17;//随机匹配，邀请
    int PK_DIAL_RANDOM_MATCH_CANCEL = 18;//随机匹配，邀请取消
    int PK_RANDOM_INVITEE_ACCEPT = 19;//随机匹配，接受
    int PK_RANDOM_INVITEE_REJECT = 20;//随机匹配，拒绝
    int PK_RANDOM_MATCH_STEP = 21;//随机匹配流程


    //pk过渡状态
    int PK_EFFECT_FIRST_GIFT = 1;
    int PK_EFFECT_MVP = 2;
}
