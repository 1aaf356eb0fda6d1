/*
 * Holds the shared constants of this package: the string keys under which
 * BasicInfoInit.getCommonInfo stores device and app values, integer operator codes with their
 * display names, and integer playback states. Every value is a compile-time constant, so changing
 * one changes every map key or comparison that uses it.
 */
package com.calnevio.fragment;

public class BasicConstant {
    //自定义扩展的参数名字
    //中国移动6路Id
    public static final String APPID = "appid";
    //中国移动6路Sign
    public static final String SIGN = "sign";
    //用户Imsi
    public static final String IMSI = "imsi";
    //手机网络类型
    public static final String NETWORK = "net";
    //检查到的令牌
    public static final String TOKEN = "token";
    //渠道号
    public static final String CHANNEL = "qudaohao";
    //应用版本
    public static final String APPVERSION = "appVersion";
    //手机IMEI
    public static final String IMEI = "imei";
    //Android版本号
    public static final String ANDROIDVERSION = "androidversion";
    //Android系统版本号
    public static final String ANDROIDCODE = "androidcode";

    //对应六路的key,此处非显示给用户的信息进行定义
    //APKId
    public static final String PACKAGENAME = "packageName";
    //SDK版本号
    public static final String SDKVERSION = "SDKVersion";

    /**
     * Operator codes run from 0 to 3, and the four display names below list the operators in the
     * same order.
     */
    public static final int CMCC = 0;
    public static final int CHINATELECOM = 1;
    public static final int CHINAUNICOM = 2;
    public static final int OTHEROPERATOR = 3;

    public static final String CMCC_NAME = "中国移动";
    public static final String CHINATELECOM_NAME = "中国电信";
    public static final String CHINAUNICOM_NAME = "中国联通";
    public static final String OTHEROPERATOR_NAME = "未识别运营商";

    /**
     * Playback states are not numbered in the order a player moves through them: PREPARING is 3
     * while PREPARED is 2. END and ERROR are negative, which keeps them apart from the states 0 to
     * 7.
     */
    public static final int IDLE = 0;      //空状态 
    public static final int INITIALIZED = 1;  //初始化 
    public static final int PREPARED = 2;     //就绪 
    public static final int PREPARING = 3;     //准备中 
    public static final int STARTED = 4;      //音乐播放 
    public static final int PAUSED = 5;       //暂停        
    public static final int STOPPED = 6;      //停止 
    public static final int COMPLETED = 7;    //完成 
    public static final int END = -1;      //结束 
    public static final int ERROR = -2;    //错误

}
