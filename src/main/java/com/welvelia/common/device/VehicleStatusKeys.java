/*
 * Defines string keys for vehicle status values (radar levels, doors, electric-drive faults, tire
 * pressure, media, climate, settings, warning bits and fuel use), each a public static final
 * String. The class has no methods, so a key's only content is its literal, and that literal does
 * not always match the field name. Literals start with either "CAN-" or "CAN_", and String.equals
 * treats those as different keys, so code that builds or parses keys by text must copy each
 * literal exactly. Each field is a compile-time constant, so Java inlines the literal into every
 * class that references it, and changing a value means recompiling those classes too.
 */
package com.welvelia.common.device;

/**
 * Declares no constructor, so the compiler supplies a public no-argument one; an instance carries
 * no state, and every member is reached statically through the class name.
 */
public class VehicleStatusKeys {

    //!*/***********************雷达********************************/
    public static final String RADER_VALUE_L ="CAN-RADER_VALUE_L";
    /**
     * The four radar value keys share the CAN-RADER_VALUE_ stem, and RADER is part of each
     * literal, so a key typed with RADAR would not match them; the CANTYPE radar flag further down
     * does use RADAR in its own literal.
     */
    public static final String RADER_VALUE_M_TO_R ="CAN-RADER_VALUE_M_TO_R";
    /**
     * 雷达 <br>
     * 数值为 0：代表无障碍物（白色） <br>
     * 数值为 1：代表 远距离障碍物（白色） <br>
     * 数值为 2：代表 中距离障碍物（黄色）<br>
     * 数值为 3：代表 近距离障碍物（红色）</>
     */
    public static final String RADER_VALUE_M_TO_L ="CAN-RADER_VALUE_M_TO_L";
    /**
     *
     * 雷达右数值 中右距障碍物 <br>
     * 数值为 0：代表无障碍物（白色）
     * 数值为 1：代表 远距离障碍物（白色）
     * 数值为 2：代表 中距离障碍物（黄色）
     * 数值为 3：代表 近距离障碍物（红色）
     */
    public static final String RADER_VALUE_R ="CAN-RADER_VALUE_R";
    /**
     * 雷达类型 <br>
     * 0x00：4 探头数据为雷达<br>
     * 0x01：6 探头为雷达<br>
     * 0x02：ARI<br>
     * 0x03-0xFF：保留
     */
    public static final String RADER_TYPE ="CAN-RADER_TYPE";
    /***********************车pilot 相关 *****************************/
    /**
     * 车辆 IG 状态<br>
     * 0x00：Off<br>
     * 0x01：ACC</br>
     * 0x02：Key Mode</br>
     * 0x03：IG On1</br>
     * 0x04：all on</br>
     * 0x05：Start On</br>
     * 0x06：ST_ANTI</br>
     * 0x07-0xFF：Reserved</br>
     */
    public static final String CAR_INFO_IG_STATUS = "CAN_CAR_INFO_IG_STATUS";
    /**
     * CAR_INFO_IG_STATUS above uses an underscore after CAN, while this key and the car-info keys
     * after it use a hyphen; comparing CAN_X with CAN-X by equals gives false, so the separator
     * must be kept as written for each key.
     */
    public static final String CAR_INFO_ENGINE_SPEED = "CAN-CAR_INFO_ENGINE_SPEED";
    /**
     * 车辆当前速度  精确到小数点后两位 (0.01)
     */
    public static final String CAR_INFO_DRIVING_INST_SPEED = "CAN-CAR_INFO_DRIVING_INST_SPEED";
    /**
     * Separate from WARNINFO_DATA11_BIT3, whose remark also concerns the driver's seatbelt; the
     * two are distinct strings, so a value stored under one is not seen under the other.
     */
    public static final String CAR_INFO_DRIVING_SEATBELTS = "CAN-CAR_INFO_DRIVING_SEATBELTS";
    /**
     * 里程值（0.1km）
     */
    public static final String CAR_INFO_MILEAGE = "CAN-CAR_INFO_MILEAGE";
    /**
     * 电池电压值（0.1V）
     */
    public static final String CAR_INFO_BATTERY_VOLTAGE = "CAN-CAR_INFO_BATTERY_VOLTAGE";
    /**
     * No scale or range is recorded for these four keys, unlike the mileage and battery keys above
     * whose remarks give a 0.1 step; each literal is CAN- followed by the field name.
     */
    public static final String CAR_INFO_OUT_TEMP = "CAN-CAR_INFO_OUT_TEMP";
    public static final String CAR_INFO_REMAINING_OIL = "CAN-CAR_INFO_REMAINING_OIL";
    public static final String CAR_INFO_CLEANING_FLUID = "CAN-CAR_INFO_CLEANING_FLUID";
    public static final String CAR_INFO_HANDBRAKE = "CAN-CAR_INFO_HANDBRAKE";
    /**
     * 车辆低电报警信号<br>
     * 0：低电未报警<br>
     * 1：低电报警
     */
    public static final String CAR_INFO_LOW_BATTERY_ALARM = "CAN-CAR_INFO_LOW_BATTERY_ALARM";

    /**
     * 油箱电量百分比报警<br>
     *0：未低电报警<br>
     *
     1 :低电报警
     *
     */
    public static final String CAR_INFO_LOW_FUEL_ALARM = "CAN-CAR_INFO_LOW_FUEL_ALARM";

    /**
     * The door keys move the position code to the end of the literal, so BASE_LF_DOOR becomes
     * CAN-BASE_DOOR_LF; the field name cannot be turned into the key by prefixing CAN- alone.
     */
    public static final String BASE_LF_DOOR = "CAN-BASE_DOOR_LF";

    public static final String BASE_RF_DOOR = "CAN-BASE_DOOR_RF";
    /**
     * Rear positions appear as LB and RR in these literals, so the left-rear key is
     * CAN-BASE_DOOR_LB and the right-rear key is CAN-BASE_DOOR_RR; a lookup must use these exact
     * codes.
     */
    public static final String BASE_LB_DOOR = "CAN-BASE_DOOR_LB";
    public static final String BASE_RR_DOOR = "CAN-BASE_DOOR_RR";
    /**
     * BASE_FRONT_COVER maps to CAN-BASE_BACKCAR_STATE, which differs from BASE_BACKCAR_STATE's
     * literal CAN-BASE_STATE_BACKCAR only in word order; they are two separate keys, and swapping
     * the constants changes which stored value a caller gets.
     */
    public static final String BASE_FRONT_COVER = "CAN-BASE_BACKCAR_STATE";
    public static final String BASE_BOOT = "CAN-BASE_BOOT";
    /**
     * State keys here place STATE before the subject (CAN-BASE_STATE_RADER_VOL), while the setting
     * key below ends in SETTING, so the radar volume state and the radar volume setting are read
     * from different strings.
     */
    public static final String BASE_RADER_VOL_STATE = "CAN-BASE_STATE_RADER_VOL";
    /**
     * 倒车雷达设置（详见附录 B4）<br>
     * 关闭倒车雷达声音：0x00<br>
     * 打开倒车雷达声音：0x01<br>
     * 上电默认打开<br>
     */
    public static final String BASE_RADER_VOL_SETTING = "CAN-BASE_RADER_VOL_SETTING";
    /**
     * 停车辅助 P stalls（详见附录 B5）<br>
     * 0x00: 关闭<br>
     * 0x01：打开<br>
     */
    public static final String BASE_P_STALLS_STATE = "CAN-BASE_STATE_P_STALLS";
    /**
     * Parking, lighting and reversing keys follow the same CAN-BASE_STATE_ pattern as the radar
     * volume and P-stall state keys above, with the subject last.
     */
    public static final String BASE_PARKCAR_STATE = "CAN-BASE_STATE_PARKCAR";
    public static final String BASE_LIGHTING_STATE = "CAN-BASE_STATE_LIGHTING";
    public static final String BASE_BACKCAR_STATE = "CAN-BASE_STATE_BACKCAR";


    //!*/***********************电车相关********************************/
    public static final String D2_DANGWEI= "CAN_D2_DANGWEI";
    /**
     * Every D2_ field in this class maps to CAN_ followed by its own name, with an underscore
     * rather than a hyphen; for example D2_BATTERY_SOC gives CAN_D2_BATTERY_SOC, so these keys can
     * be rebuilt from the field name.
     */
    public static final String D2_HIGHEST_TEMP_POINT_TEMP= "CAN_D2_HIGHEST_TEMP_POINT_TEMP";
    public static final String D2_HIGHEST_TEMP_POINT_BATTERYNUMS ="CAN_D2_HIGHEST_TEMP_POINT_BATTERYNUMS";
    /**
     * The battery status key has no value table in this class; only the fault keys below and the
     * speed, pedal and readiness keys carry remarks.
     */
    public static final String D2_BATTERY_STATUS ="CAN_D2_BATTERY_STATUS";
    public static final String D2_JUEYUAN_SO_LOW ="CAN_D2_JUEYUAN_SO_LOW";
    /**
     * 故障状态#####################################
     */
    /**
     * 动力电池温度过高
     */
    public static final String D2_DIANCHIZU_TEMP_TOO_HIGH ="CAN_D2_DIANCHIZU_TEMP_TOO_HIGH";
    /**
     * 动力电池温度过低
     */
    public static final String D2_DIANCHIZU_TEMP_TOO_LOW    ="CAN_D2_DIANCHIZU_TEMP_TOO_LOW";
    /**
     * 动力电池温度分布过分散
     */
    public static final String D2_DIANCHIZU_TEMP_SO_HIGH ="CAN_D2_DIANCHIZU_TEMP_SO_HIGH";
    /**
     * 动力电池温度分布过集中
     */
    public static final String D2_DIANCHIZU_TEMP_SO_LOW     ="CAN_D2_DIANCHIZU_TEMP_SO_LOW";
    /**
     * 动力电池防电电流过大
     */
    public static final String D2_DIANCHIZU_FANGDIAN_DIANLIU_TOO_BIG ="CAN_D2_DIANCHIZU_FANGDIAN_DIANLIU_TOO_BIG";
    /**
     * This key and D2_JUEYUAN_SO_LOW above differ only in SO versus TOO, the same split that
     * separates the DIANCHIZU_TEMP pairs; each is its own string, so a caller must pick the exact
     * one.
     */
    public static final String D2_JUEYUAN_TOO_LOW   ="CAN_D2_JUEYUAN_TOO_LOW";
    /**
     * 剩余电量低
     */
    public static final String D2_SHENGYU_DIANLIANG_TOO_LOW ="CAN_D2_SHENGYU_DIANLIANG_TOO_LOW";
    /**
     * 动力电池电芯电压差过大
     */
    public static final String D2_SIGAL_BATTERY_YACHAI_TOO_BIG  ="CAN_D2_SIGAL_BATTERY_YACHAI_TOO_BIG";
    /**
     * 动力电池电芯电压过高
     */
    public static final String D2_SIGAL_BATTERY_DIANYA_TOO_HIGH ="CAN_D2_SIGAL_BATTERY_DIANYA_TOO_HIGH";
    /**
     * 动力电池电芯电压过低
     */
    public static final String D2_SIGAL_BATTERY_DIANYA_TOO_LOW ="CAN_D2_SIGAL_BATTERY_DIANYA_TOO_LOW";
    /**
     * 动力电池电芯电压分布过分散
     */
    public static final String D2_SIGAL_BATTERY_DIANYA_SO_HIGH  ="CAN_D2_SIGAL_BATTERY_DIANYA_SO_HIGH";
    /**
     * 电机温度过高
     */
    public static final String D2_IF_MOTOR_TEMP_TOO_HIGH    ="CAN_D2_IF_MOTOR_TEMP_TOO_HIGH";
    /**
     * 电机控制器故障
     */
    public static final String D2_IF_MOTOR_CONTROL_HAVE_PROBLEM  ="CAN_D2_IF_MOTOR_CONTROL_HAVE_PROBLEM";
    /**
     * 电机控制器温度过高
     */
    public static final String D2_IF_MOTOR_CONTROL_TMEP_TOO_HIGH ="CAN_D2_IF_MOTOR_CONTROL_TMEP_TOO_HIGH";
    /**
     * Java gives constant declaration order no meaning, so this key's place after the motor keys,
     * away from its SO_HIGH counterpart, changes nothing about how it is stored or matched.
     */
    public static final String D2_SIGAL_BATTERY_DIANYA_SO_LOW ="CAN_D2_SIGAL_BATTERY_DIANYA_SO_LOW";
    /**
     * 最高充电电流
     */
    public static final String D2_MAX_CHONGDIAN_DIANLIU ="CAN_D2_MAX_CHONGDIAN_DIANLIU";
    /**
     * 最高充电电压
     */
    public static final String D2_MAX_CHONGDIAN_DIANYA ="CAN_D2_MAX_CHONGDIAN_DIANYA";
    /**
     * 车速
     */
    public static final String D2_SPEED ="CAN_D2_SPEED";
    /**
     * 电机温度控制系数
     */
    public static final String D2_DIANJI_TEMP_CONTROL ="CAN_D2_DIANJI_TEMP_CONTROL";
    /**
     * 电机控制器故障码
     */
    public static final String D2_MOTOR_CONTROL_CODE ="CAN_D2_MOTOR_CONTROL_CODE";
    /**
     * 油门踏板开度
     */
    public static final String D2_JIASU_TABAN_KAIDU ="CAN_D2_JIASU_TABAN_KAIDU";
    /**
     * 车辆就绪状态
     */
    public static final String D2_READY_SIGAL ="CAN_D2_READY_SIGAL";
    /**
     * 当前电机状态
     */
    public static final String D2_CUR_MOTOR_STATUS  ="CAN_D2_CUR_MOTOR_STATUS";
    /**
     * 最高单电芯编号
     */
    public static final String D2_MAX_SIGAL_BATEERYNUMS ="CAN_D2_MAX_SIGAL_BATEERYNUMS";
    /**
     * Swapping MAX for MIN does not turn the MAX cell-number key into the MIN one, because their
     * literals spell BATEERYNUMS and BATTERYNUMS; the DIANYA pair here and two lines below does
     * swap cleanly.
     */
    public static final String D2_MAX_SIGAL_DIANYA ="CAN_D2_MAX_SIGAL_DIANYA";
    /**
     * 最低单电芯编号
     */
    public static final String D2_MIN_SIGAL_BATTERYNUMS ="CAN_D2_MIN_SIGAL_BATTERYNUMS";
    public static final String D2_MIN_SIGAL_DIANYA ="CAN_D2_MIN_SIGAL_DIANYA";
    public static final String D2_BATTERY_ZONGDIANLIU ="CAN_D2_BATTERY_ZONGDIANLIU";
    public static final String D2_BATTERY_ZONGDIANYA ="CAN_D2_BATTERY_ZONGDIANYA";
    /**
     * This state-of-charge key is a different string from OILELECTRIC_ELECTRICITY and
     * CAR_INFO_BATTERY_VOLTAGE, so each battery figure is stored and read under its own key.
     */
    public static final String D2_BATTERY_SOC ="CAN_D2_BATTERY_SOC";
    public static final String D2_YAOSHI ="CAN_D2_YAOSHI";

    /**
     * 左前轮 tpms（胎压）
     */
    public static final String TIRE_PRESSURE_FRONT_LEFT = "CAN_TIRE_PRESSURE_FRONT_LEFT";
    /**
     * 右前轮 tpms（胎压）
     */
    public static final String TIRE_PRESSURE_FRONT_RIGHT ="CAN_TIRE_PRESSURE_FRONT_RIGHT";
    /**
     * 右后轮 tpms（胎压）
     */
    public static final String TIRE_PRESSURE_REAR_RIGHT="CAN_TIRE_PRESSURE_REAR_RIGHT";
    /**
     * 备用胎 tpms（胎压）
     */
    public static final String TIRE_PRESSURE_SPARE_TIRE = "CAN_TIRE_PRESSURE_SPARE_TIRE";
    /**
     * 左后轮 tpms（胎压）
     */
    public static final String TIRE_PRESSURE_REAR_LEFT = "CAN_TIRE_PRESSURE_REAR_LEFT";
    /**
     * 单位：0：psi   1：bar
     */
    public static final String TPMS_UNIT= "CAN_TPMS_UNIT";
    /**
     * 是否显示备胎（胎压）：0：不显示   1：显示
     */
    public static final String TPMS_IF_SHOW_SPARETIRE="CAN_TPMS_IF_SHOW_SPARETIRE";
    /**
     * 胎压显示类型：0：原图样式1   1：原图样式2
     */
    public static final String TPMS_SHOW_TYPE ="CAN_TPMS_SHOW_TYPE";
    /**
     * 胎压显示：0：正常显示1：报警显示
     */
    public static final String TPMS_SHOW_NORMAL_OR_WARN ="CAN_TPMS_SHOW_NORMAL_OR_WARN";
    /**
     * Unlike the other tire and TPMS keys, which use CAN_, this presence key uses CAN-, so a scan
     * for keys starting with CAN_TPMS_ would not include it.
     */
    public static final String TPMS_IF_EXISTS ="CAN-TPMS_IF_EXISTS";

    /**
     *         0x00=外部媒体音量
     0x01=系统音量
     0x02=蓝牙音量
     0x03=语音识别音量
     */
    public static final String CDSTATUS_AUDIO_TYPE ="CAN_CDSTATUS_AUDIO_TYPE";


    /*************OILELECTRIC**************************/
    public static final String OILELECTRIC_WHEEL_DRIVE_MADA   ="CAN-OILELECTRIC_WHEEL_DRIVE_MADA";
    /**
     * Each OILELECTRIC field maps to CAN- followed by its own name; the extra spaces before the
     * equals sign are outside the literal and do not enter the value.
     */
    public static final String OILELECTRIC_MADA_DRIVE_BATTERY   ="CAN-OILELECTRIC_MADA_DRIVE_BATTERY";
    public static final String OILELECTRIC_MADA_DRIVE_WHEEL   ="CAN-OILELECTRIC_MADA_DRIVE_WHEEL";
    public static final String OILELECTRIC_ENGINE_DRIVE_WHEEL   ="CAN-OILELECTRIC_ENGINE_DRIVE_WHEEL";
    public static final String OILELECTRIC_ENGINE_DRIVE_MADA   ="CAN-OILELECTRIC_ENGINE_DRIVE_MADA";
    public static final String OILELECTRIC_BATTERY_DRIVE_MADA   ="CAN-OILELECTRIC_BATTERY_DRIVE_MADA";
    public static final String OILELECTRIC_ELECTRICITY   ="CAN-OILELECTRIC_ELECTRICITY";
    public static final String OILELECTRIC_IF_MIXED   ="CAN-OILELECTRIC_IF_MIXED";

    /**
     * Three speed keys exist, CAN-SPEED, CAN_D2_SPEED and CAN-CAR_INFO_DRIVING_INST_SPEED, and
     * they are distinct strings, so a value stored under one is not found under the others.
     */
    public static final String SPEED = "CAN-SPEED";
    public static final String WHEEL_ANGLE = "CAN-WHEEL_ANGLE";

    public static final String BLUETOOTH_CALLING = "CAN-BLUETOOTH_CALLING";
    /**
     * CENNECTION is spelled the same in the field and the literal, so a key built from the word
     * CONNECTION would not match this constant.
     */
    public static final String BLUETOOTH_CENNECTION = "CAN-BLUETOOTH_CENNECTION";//可连接
    public static final String BLUETOOTH_EXIST = "CAN-BLUETOOTH_EXIST";//蓝牙是否存在
    public static final String BLUETOOTH_SWITCHING= "CAN-BLUETOOTH_SWITCHING";//蓝牙切换
    public static final String BLUETOOTH_AUDIO= "CAN-BLUETOOTH_AUDIO";//手机音频 蓝牙打开
    public static final String BLUETOOTH_SOUND= "CAN-BLUETOOTH_SOUND";//蓝牙音乐是否播放
    /**
     * The Bluetooth keys each hold one flag or state; none shares a literal with another, so the
     * switch, audio and super flags are set and read independently.
     */
    public static final String BLUETOOTH_SUPER= "CAN-BLUETOOTH_SUPER";//超级蓝牙开关
    public static final String BLUETOOTH_INCOMING= "CAN-BLUETOOTH_INCOMING";//蓝牙来电
    /**
     * The value codes for this key continue in the comment lines that follow it, running from 0 to
     * 4 across five states.
     */
    public static final String CDSTATUS_CURSTATUS="CAN_CDSTATUS_CURSTATUS";// 0:停止
    //1:正常播放状态
    //2:快进
    //3:快退
    //4:暂停播放
    public static final String CDSTATUS_RDM="CAN_CDSTATUS_RDM";//随机模式  0：关   1：开
    /**
     * The repeat mode codes are listed in the two comment lines after this key, giving three codes
     * 0 to 2.
     */
    public static final String CDSTATUS_RPT="CAN_CDSTATUS_RPT";// 0：所有光盘
    //1：当前光盘
    //2：以上都不是
    public static final String CDSTATUS_AUX_STATUS="CAN_CDSTATUS_AUX_STATUS";//音频输出状态
    //0：无报警  1：短路接地异常  2：开路或者悬空异常
    public static final String CDTRACK_TITLE="CAN_CDTRACK_TITLE";
    /**
     * Track title and artist use the CAN_CDTRACK_ stem, while the play time keys below use
     * CAN_CDPLATTIME_, so the two groups do not share a prefix.
     */
    public static final String CDTRACK_ARTIST="CAN_CDTRACK_ARTIST";
    public static final String CDPLATTIME_CUR_TIME="CAN_CDPLATTIME_CUR_TIME";
    public static final String CDPLATTIME_TOTAL_TIME="CAN_CDPLATTIME_TOTAL_TIME";
    /**
     * Current time, total time and play index share the CAN_CDPLATTIME_ stem; no unit for the two
     * time keys is recorded in this class.
     */
    public static final String CDPLATTIME_PLAY_INDEX="CAN_CDPLATTIME_PLAY_INDEX";
    /*****************CANTYPE**************/
    public static final String CANTYPE_IF_HAVE_TRAJECTORY="CAN-CANTYPE_IF_HAVE_TRAJECTORY";//是否有轨迹信号  0 没有轨迹 1 有轨迹
    public static final String CANTYPE_IF_HAVE_RADAR="CAN-CANTYPE_IF_HAVE_RADAR";//是否有雷达信号 0 none , 1 havea
    /**
     * The remark gives this flag the reverse sense of the two flags above it: 1 means no view and
     * 0 means a view, so a test written as value equals 1 for the trajectory or radar flags must
     * be inverted here.
     */
    public static final String CANTYPE_IF_HIDE_APP_ICON="CAN-CANTYPE_IF_HIDE_APP_ICON";//主页是否隐藏app图标  1 无View  0 有View
    /**
     * ARI_SWITCH and ARI_AC_INS use hyphens throughout their literals (CAN-ARI-SWITCH,
     * CAN-ARI-AC-INS), while every other ARI key uses CAN-ARI_ followed by underscores, so a match
     * on the prefix CAN-ARI_ would miss these two.
     */
    public static final String ARI_SWITCH="CAN-ARI-SWITCH";
    public static final String ARI_AC_INS="CAN-ARI-AC-INS";
    public static final String ARI_AC_MAX="CAN-ARI_AC_MAX";
    public static final String ARI_AQS_LOOP="CAN-ARI_AQS_LOOP";
    public static final String ARI_AUTO_BIG="CAN-ARI_AUTO_BIG";
    public static final String ARI_AUTO_SMALL="CAN-ARI_AUTO_SMALL";
    public static final String ARI_DOWNWARD="CAN-ARI_DOWNWARD";
    public static final String ARI_FRONT_WINDOW_CLEAR_FOG="CAN-ARI_FRONT_WINDOW_CLEAR_FOG";
    public static final String ARI_IO_LOOP_INS="CAN-ARI_IO_LOOP_INS";
    public static final String ARI_LAMPS_INS="CAN-ARI_LAMPS_INS";
    public static final String ARI_LEFT_SEAT_RATING="CAN-ARI_LEFT_SEAT_RATING";
    /**
     * Left and right temperature keys are separate strings, as are the two seat keys below, so
     * each side's value is stored under its own key.
     */
    public static final String ARI_LEFT_TEMP="CAN-ARI_LEFT_TEMP";
    public static final String ARI_MAX_FRONT="CAN-ARI_MAX_FRONT";
    public static final String ARI_NO_USE="CAN-ARI_NO_USE";
    public static final String ARI_PARALLEL="CAN-ARI_PARALLEL";
    public static final String ARI_REAR="CAN-ARI_REAR";
    public static final String ARI_REAR_LOCK="CAN-ARI_REAR_LOCK";
    public static final String ARI_REAR_WINDOW_CLEAR_FOG="CAN-ARI_REAR_WINDOW_CLEAR_FOG";
    public static final String ARI_RIGHT_SEAT_RATING="CAN-ARI_RIGHT_SEAT_RATING";
    public static final String ARI_RIGHT_TEMP="CAN-ARI_RIGHT_TEMP";
    public static final String ARI_SHOW_FLAG="CAN-ARI_SHOW_FLAG";
    public static final String ARI_UP="CAN-ARI_UP";
    public static final String ARI_VOLUME="CAN-ARI_VOLUME";

    /**
     * The field names in this block carry a two-digit hex sequence from 01 to 1C, which is 28
     * keys, but most literals drop it: SET01_LAN maps to CAN_TRUMPCHE_SET_LAN. Only the two
     * seat-heating keys keep their number, so the sequence cannot be read back from the key string
     * for the others.
     */
    public static final String TRUMPCHE_SET01_LAN="CAN_TRUMPCHE_SET_LAN";//揽车设定
    public static final String TRUMPCHE_SET02_AIR="CAN_TRUMPCHE_SET_AIR";//自动空调
    public static final String TRUMPCHE_SET03_NEI_WAI_SWITCH="CAN_TRUMPCHE_SET_NEI_WAI_SWITCH";//内外循环切换
    public static final String TRUMPCHE_SET04_LINE="CAN_TRUMPCHE_SET_LINE";//车道偏移功能
    public static final String TRUMPCHE_SET05_AUTO_HEATING="CAN_TRUMPCHE_SET_AUTO_HEATING";//led自动除雾
    public static final String TRUMPCHE_SET06_AUTO_HEATING2="CAN_TRUMPCHE_SET_AUTO_HEATING2";// led_auto_heating2 1：3:0 led_auto_defogging_level
    public static final String TRUMPCHE_SET07_OVERSPEED_ALARM="CAN_TRUMPCHE_SET_OVERSPEED_ALARM";// 超速报警
    public static final String TRUMPCHE_SET08_ALARM_VOLUMN="CAN_TRUMPCHE_SET_ALARM_VOLUMN";//超速报警响度
    /**
     * Although 09 and 0A carry the same remark, their literals end in TIME_POWER_ON and
     * TIME_START, so they are two different keys.
     */
    public static final String TRUMPCHE_SET09_TIME_POWER_ON="CAN_TRUMPCHE_SET_TIME_POWER_ON";// 定时启动
    public static final String TRUMPCHE_SET0A_TIME_START="CAN_TRUMPCHE_SET_TIME_START";// 定时启动
    public static final String TRUMPCHE_SET0B_ZHUANGXIANG_MODE="CAN_TRUMPCHE_SET_ZHUANGXIANG_MODE";// 转向模式 1主  2被
    public static final String TRUMPCHE_SET0C_REMOTE_UNLOCK="CAN_TRUMPCHE_SET_REMOTE_UNLOCK";// 遥控两次解锁
    public static final String TRUMPCHE_SET0D_LOCK_BY_SPEED="CAN_TRUMPCHE_SET_LOCK_BY_SPEED";// 车辆行驶时自动锁定
    public static final String TRUMPCHE_SET0E_AUTO_UNLOCK="CAN_TRUMPCHE_SET_AUTO_UNLOCK";// 车辆P挡自动解定
    /**
     * The same remark appears on VECH_CANTROL_LOCK further down, but the literals differ, so this
     * setting and that one are held under separate keys.
     */
    public static final String TRUMPCHE_SET0F_REMOTE_LEFTFRONT_UP_WINDOW="CAN_TRUMPCHE_SET_REMOTE_LEFTFRONT_UP_WINDOW";// 遥控锁定时电动车窗归档
    public static final String TRUMPCHE_SET10_YUQIANGUA_WEIHU="CAN_TRUMPCHE_SET_YUQIANGUA_WEIHU";// 遇挂维护模式
    public static final String TRUMPCHE_SET11_HOUYUGUA_AUTO="CAN_TRUMPCHE_SET_HOUYUGUA_AUTO";// 后遇挂自动升降
    public static final String TRUMPCHE_SET12_CONTROL_DENGGUANG="CAN_TRUMPCHE_SET_CONTROL_DENGGUANG";//灯光控制
    public static final String TRUMPCHE_SET13_FLOG_CONTROL="CAN_TRUMPCHE_SET_FLOG_CONTROL";//雾灯控制
    public static final String TRUMPCHE_SET14_DAYLIGHT="CAN_TRUMPCHE_SET_DAYLIGHT";//日间行车灯
    public static final String TRUMPCHE_SET15_LIGHT_SENSITIVITY="CAN_TRUMPCHE_SET_LIGHT_SENSITIVITY";//灯光敏感度设置
    /**
     * These two keys keep SET16 and SET17 in their literals, unlike the rest of the block, and
     * they share one five-value range, so the same code table decodes both; they differ only by FU
     * in the literal.
     */
    public static final String TRUMPCHE_SET16_SEAT_HEATING_LEVEL ="CAN_TRUMPCHE_SET16_SEAT_HEATING_LEVEL";//0:close 1:off 2:low 3:middle 4:high
    public static final String TRUMPCHE_SET17_FU_SEAT_HEATING_LEVEL="CAN_TRUMPCHE_SET17_FU_SEAT_HEATING_LEVEL";//0:close 1:off 2:low 3:middle 4:high
    /**
     * The remark gives three identification modes, 0 to 2, so any value of 3 or more lies outside
     * the listed codes.
     */
    public static final String TRUMPCHE_SET18_FULIZI_MODE="CAN_TRUMPCHE_SET_FULIZI_MODE";//d副驾驶识别模式（0 ：不识别   1 ：安全带识别   2 ：压力识别）
    public static final String TRUMPCHE_SET19_SEAT_WELCOME="CAN_TRUMPCHE_SET_SEAT_WELCOME";//座椅欢迎 seat_* welcome
    public static final String TRUMPCHE_SET1A_KEY_AUTO_KONW_SEAT="CAN_TRUMPCHE_SET_KEY_AUTO_KONW_SEAT";//钥匙默认匹配座椅  key_auto_matching_seat
    /**
     * The remark lists 0 for not folding and 1 for folding, making this a two-state flag.
     */
    public static final String TRUMPCHE_SET1B_REAR_MIRROR_AUTO_FOLD="CAN_TRUMPCHE_SET_REAR_MIRROR_AUTO_FOLD";//外后视镜自动折叠   （0：不折叠  1：折叠）
    public static final String TRUMPCHE_SET1C_FULL_IMAGE_STATUE="CAN_TRUMPCHE_SET_FULL_IMAGE_STATUE";//全景影像状态 full_image_statu


    /**
     * Each amplifier key is CAN- followed by its field name; no range or unit for these levels is
     * recorded in this class.
     */
    public static final String AMPLIFIER_VOLUME="CAN-AMPLIFIER_VOLUME";//音量
    public static final String AMPLIFIER_SPEED_VOLUME="CAN-AMPLIFIER_SPEED_VOLUME"; // 速度补偿
    public static final String AMPLIFIER_TREBLE="CAN-AMPLIFIER_TREBLE"; // 高音
    public static final String AMPLIFIER_MIDDLE="CAN-AMPLIFIER_MIDDLE"; // 中音
    public static final String AMPLIFIER_BASS="CAN-AMPLIFIER_BASS";     // 低音
    public static final String AMPLIFIER_BALANCE="CAN-AMPLIFIER_BALANCE"; // 平衡
    public static final String AMPLIFIER_FADER="CAN-AMPLIFIER_FADER";   // 渐变
    public static final String AMPLIFIER_TYPE="CAN-AMPLIFIER_TYPE";     // 类型

    /**
     * Each VECH key here is CAN_ followed by its field name, except the shift-to-P unlock key and
     * the ACC-off unlock key, whose literals differ as noted at those lines.
     */
    public static final String VECH_BACK_LIGHTING_OILWEAR="CAN_VECH_BACK_LIGHTING_OILWEAR";// ：背光照明油耗 使用单位
    public static final String VECH_UNLOCK_INTELLIGENT_DOOR="CAN_VECH_UNLOCK_INTELLIGENT_DOOR";// ： 智能钥匙模式下解锁智能门把手 use_unit_auto_open_intelligent_door
    public static final String VECH_AIR_AUTO_KEY="CAN_VECH_AIR_AUTO_KEY";//：AUTO KEY aircon_auto_key
    public static final String VECH_AUTO_RELOCK_TIMER="CAN_VECH_AUTO_RELOCK_TIMER";// ：解锁后自动再锁定定时器 unlock_auto_locking_timer
    /**
     * The literal inserts an underscore that the field name lacks: VECH_AUTOUNLOCK_BY_SHIFT_TO_P
     * maps to CAN_VECH_AUTO_UNLOCK_BY_SHIFT_TO_P.
     */
    public static final String VECH_AUTOUNLOCK_BY_SHIFT_TO_P="CAN_VECH_AUTO_UNLOCK_BY_SHIFT_TO_P";//：切至Ｐ档自动解锁  shift_to_p_automatically_unlocked
    public static final String VECH_AUTOLOCK_BY_SHIFT_FROM_P="CAN_VECH_AUTOLOCK_BY_SHIFT_FROM_P";// ：切离Ｐ档自动上锁 shift_from_p_automatically_locke
    public static final String VECH_AUTOLOCK_BY_SPEED="CAN_VECH_AUTOLOCK_BY_SPEED";//：速度大于不小 0KM/H 自动上锁  automatic_lock_at_speed_greater
    /**
     * This alarm volume key is a different string from TRUMPCHE_SET08_ALARM_VOLUMN, so the two
     * volumes are stored and read separately.
     */
    public static final String VECH_ALARM_VOLUMN="CAN_VECH_ALARM_VOLUMN";// ：警告音量 reminder/notification volume
    public static final String VECH_AUTODOOR_BEEP="CAN_VECH_AUTODOOR_BEEP";//：电动门关闭蜂鸣 auto_bouble_electric_door
    public static final String VECH_INTELLIGENT_KEY_AND_ONE_KEY_START
            ="CAN_VECH_INTELLIGENT_KEY_AND_ONE_KEY_START";// ： 智能钥匙及一键启动合并智能钥匙及一键启动合并
    /**
     * Its remark matches the one on TRUMPCHE_SET0C_REMOTE_UNLOCK, yet the literals differ; the
     * same holds for the daytime light pair (SET14 and VECH_DAYTIME_RUNNING_LIGHT), so each of
     * these settings lives under two unrelated keys.
     */
    public static final String VECH_REMOTE_2_PRESS_UNLOCK="CAN_VECH_REMOTE_2_PRESS_UNLOCK";// ：遥控两次解锁 remote_note_unlocked_twice
    public static final String VECH_DAYTIME_RUNNING_LIGHT="CAN_VECH_DAYTIME_RUNNING_LIGHT";// ： 日间行车灯 daylight_running_light day
    public static final String VECH_CANTROL_LOCK="CAN_VECH_CANTROL_LOCK";// ： 遥控锁定时电动车窗归档 provisional_locking_electric_under_windows
    public static final String VECH_SET_OUT_TEMPERATURE="CAN_VECH_SET_OUT_TEMPERATURE";// ：不同车外温度设置单位C
    public static final String VECH_UNLOCK_OPE_KEY_2_TIMES="CAN_VECH_UNLOCK_OPE_KEY_2_TIMES";// ： 打开驾驶门解锁时 2 次接收钥匙信号后解锁所有门
    public static final String VECH_SWITCH_AUTO_KEY="CAN_VECH_SWITCH_AUTO_KEY";// ：转向灯 一次变到头 turn_light_auto_key
    /**
     * Per the remark, 0 and 1 select between two feedback forms, not between on and off.
     */
    public static final String VECH_LOCK_UNLOCK_FEEDBACK_TONE="CAN_VECH_LOCK_UNLOCK_FEEDBACK_TONE";// ：锁门前是否有反馈音 0=锁门提示音, 1= 1 次蜂鸣音，不显示 icon som_som
    /**
     * The literal repeats VECH: VECH_UNLOCK_ACC_IS_OFF maps to CAN_VECH_VECH_UNLOCK_ACC_IS_OFF, so
     * prefixing CAN_ to the field name does not give this key.
     */
    public static final String VECH_UNLOCK_ACC_IS_OFF="CAN_VECH_VECH_UNLOCK_ACC_IS_OFF";//：关钥匙锁车后解锁车门解锁车门  backlock_car_unlock_door_unlock
    public static final String VECH_INTERIOR_LIGHT_OFF_TIMER="CAN_VECH_INTERIOR_LIGHT_OFF_TIMER";// ： 车内灯延时熄灭时间
    public static final String VECH_UNLOCK_OPEN_DOOR="CAN_VECH_UNLOCK_OPEN_DOOR";// ：开驾驶门后解锁所有门
    public static final String VECH_HEADLAMPS_ON_SENSITIVITY="CAN_VECH_HEADLAMPS_ON_SENSITIVITY";// ： 前大灯自动点亮灵敏度 headlight_on_sensitivity
    public static final String VECH_HEADLAMPS_AUTO_OFF_TIMER="CAN_VECH_HEADLAMPS_AUTO_OFF_TIMER";// ： 前大灯自动熄灭延时时间 automatic_off_timer
    /**
     * The trip A and trip B reset keys are distinct from the CAN-OILWEAR_TRIPA keys further down,
     * which use a hyphen and a different stem.
     */
    public static final String VECH_TRIP_A_RESET_TIMING="CAN_VECH_TRIP_A_RESET_TIMING";// ： tripA 复位频率 单位（小时?) tripa_timing
    public static final String VECH_TRIP_B_RESET_TIMING="CAN_VECH_TRIP_B_RESET_TIMING";// ： tripB 复位频率单位（小时?) tripb_timing
    public static final String VECH_BLINK_LOCK_AND_UNLOCK="CAN_VECH_BLINK_LOCK_AND_UNLOCK";

    /**
     * The warning keys form a grid of 16 bytes, DATA0 to DATA15, each with BIT0 to BIT7, 128 keys
     * in total, and each literal is CAN_ followed by the field name. For byte 6 bit 3 the key is
     * WARNINFO_DATA6_BIT3, whose literal is CAN_WARNINFO_DATA6_BIT3; no method here builds a key
     * from a byte and bit number.
     */
    public static final String WARNINFO_DATA0_BIT0="CAN_WARNINFO_DATA0_BIT0"; //前雾灯工作状态
    public static final String WARNINFO_DATA0_BIT1="CAN_WARNINFO_DATA0_BIT1"; //左转向灯工作状态
    public static final String WARNINFO_DATA0_BIT2="CAN_WARNINFO_DATA0_BIT2"; //右转向灯工作状态
    /**
     * Byte 0 holds lamp working states, while the matching control errors sit in bytes 1 and 2, so
     * the high beam state (DATA0 BIT3) and the high beam control error (DATA2 BIT6) are read from
     * different keys.
     */
    public static final String WARNINFO_DATA0_BIT3="CAN_WARNINFO_DATA0_BIT3"; //远光灯工作状态
    public static final String WARNINFO_DATA0_BIT4="CAN_WARNINFO_DATA0_BIT4"; //前照灯工作状态
    public static final String WARNINFO_DATA0_BIT5="CAN_WARNINFO_DATA0_BIT5"; //小灯工作状态
    public static final String WARNINFO_DATA0_BIT6="CAN_WARNINFO_DATA0_BIT6"; //后雾灯工作状态
    public static final String WARNINFO_DATA0_BIT7="CAN_WARNINFO_DATA0_BIT7"; //近光灯工作状态

    public static final String WARNINFO_DATA1_BIT0 ="CAN_WARNINFO_DATA1_BIT0";//其他（灯）
    public static final String WARNINFO_DATA1_BIT1 ="CAN_WARNINFO_DATA1_BIT1";//刹车灯工作状态
    public static final String WARNINFO_DATA1_BIT2 ="CAN_WARNINFO_DATA1_BIT2";//空位
    public static final String WARNINFO_DATA1_BIT3 ="CAN_WARNINFO_DATA1_BIT3";//后雾灯控制错误
    public static final String WARNINFO_DATA1_BIT4 ="CAN_WARNINFO_DATA1_BIT4";//前雾灯控制错误
    public static final String WARNINFO_DATA1_BIT5 ="CAN_WARNINFO_DATA1_BIT5";//右转灯控制错误
    public static final String WARNINFO_DATA1_BIT6 ="CAN_WARNINFO_DATA1_BIT6";//左转灯控制错误
    /**
     * BIT7 carries the same remark as BIT1 of this byte; they remain separate keys, so a value
     * written under one is not seen under the other.
     */
    public static final String WARNINFO_DATA1_BIT7 ="CAN_WARNINFO_DATA1_BIT7";//刹车灯工作状态

    /**
     * Bits marked reserved or empty still have their own keys, so every position in the 16-byte
     * grid can be addressed even where no meaning is recorded.
     */
    public static final String WARNINFO_DATA2_BIT0 ="CAN_WARNINFO_DATA2_BIT0";//保留
    public static final String WARNINFO_DATA2_BIT1 ="CAN_WARNINFO_DATA2_BIT1";//保留
    public static final String WARNINFO_DATA2_BIT2 ="CAN_WARNINFO_DATA2_BIT2";//保留
    public static final String WARNINFO_DATA2_BIT3 ="CAN_WARNINFO_DATA2_BIT3";//保留
    public static final String WARNINFO_DATA2_BIT4 ="CAN_WARNINFO_DATA2_BIT4";//示宽灯控制错误
    public static final String WARNINFO_DATA2_BIT5 ="CAN_WARNINFO_DATA2_BIT5";//小灯工作状态
    public static final String WARNINFO_DATA2_BIT6 ="CAN_WARNINFO_DATA2_BIT6";//远光灯控制错误
    public static final String WARNINFO_DATA2_BIT7 ="CAN_WARNINFO_DATA2_BIT7";//前照灯控制错误

    public static final String WARNINFO_DATA3_BIT0 ="CAN_WARNINFO_DATA3_BIT0";//空位
    public static final String WARNINFO_DATA3_BIT1 ="CAN_WARNINFO_DATA3_BIT1";//D1旋转电磁阀
    public static final String WARNINFO_DATA3_BIT2 ="CAN_WARNINFO_DATA3_BIT2";//C2离合器
    public static final String WARNINFO_DATA3_BIT3 ="CAN_WARNINFO_DATA3_BIT3";//C1离合器和C3离合器无效
    public static final String WARNINFO_DATA3_BIT4 ="CAN_WARNINFO_DATA3_BIT4";//C3离合器
    public static final String WARNINFO_DATA3_BIT5 ="CAN_WARNINFO_DATA3_BIT5";//C1离合器
    public static final String WARNINFO_DATA3_BIT6 ="CAN_WARNINFO_DATA3_BIT6";//锁止电磁阀
    public static final String WARNINFO_DATA3_BIT7 ="CAN_WARNINFO_DATA3_BIT7";//保留

    public static final String WARNINFO_DATA4_BIT0 ="CAN_WARNINFO_DATA4_BIT0";//空位
    public static final String WARNINFO_DATA4_BIT1 ="CAN_WARNINFO_DATA4_BIT1";//空位
    /**
     * The engine no-response remark here repeats on DATA6_BIT4; the two are separate bits with
     * separate keys.
     */
    public static final String WARNINFO_DATA4_BIT2 ="CAN_WARNINFO_DATA4_BIT2";//发动机无响应
    public static final String WARNINFO_DATA4_BIT3 ="CAN_WARNINFO_DATA4_BIT3";//EPS 故障
    public static final String WARNINFO_DATA4_BIT4 ="CAN_WARNINFO_DATA4_BIT4";//空位
    public static final String WARNINFO_DATA4_BIT5 ="CAN_WARNINFO_DATA4_BIT5";//大灯前位置灯右后位置灯左后位置灯右前位置灯左
    public static final String WARNINFO_DATA4_BIT6 ="CAN_WARNINFO_DATA4_BIT6";//空位
    public static final String WARNINFO_DATA4_BIT7 ="CAN_WARNINFO_DATA4_BIT7";//空位

    public static final String WARNINFO_DATA5_BIT0 ="CAN_WARNINFO_DATA5_BIT0";//安全气囊故障
    public static final String WARNINFO_DATA5_BIT1 ="CAN_WARNINFO_DATA5_BIT1";//空位
    public static final String WARNINFO_DATA5_BIT2 ="CAN_WARNINFO_DATA5_BIT2";//小灯电车控制
    public static final String WARNINFO_DATA5_BIT3 ="CAN_WARNINFO_DATA5_BIT3";//激光头保留
    public static final String WARNINFO_DATA5_BIT4 ="CAN_WARNINFO_DATA5_BIT4";//激光头信号
    public static final String WARNINFO_DATA5_BIT5 ="CAN_WARNINFO_DATA5_BIT5";//CAN-ID 互锁
    public static final String WARNINFO_DATA5_BIT6 ="CAN_WARNINFO_DATA5_BIT6";//拨杆锁止
    public static final String WARNINFO_DATA5_BIT7 ="CAN_WARNINFO_DATA5_BIT7";//拨杆电车控制

    public static final String WARNINFO_DATA6_BIT0 ="CAN_WARNINFO_DATA6_BIT0";//雷达底盘控制
    /**
     * Byte 6 mixes radar, battery unit, power and rain sensor bits; each is an independent flag
     * under its own key.
     */
    public static final String WARNINFO_DATA6_BIT1 ="CAN_WARNINFO_DATA6_BIT1";//BMU 故障
    public static final String WARNINFO_DATA6_BIT2 ="CAN_WARNINFO_DATA6_BIT2";//动力 1 或 2 故障
    public static final String WARNINFO_DATA6_BIT3 ="CAN_WARNINFO_DATA6_BIT3";//雷达相关　信号丢失（底盘）
    public static final String WARNINFO_DATA6_BIT4 ="CAN_WARNINFO_DATA6_BIT4";//发动机无响应
    public static final String WARNINFO_DATA6_BIT5 ="CAN_WARNINFO_DATA6_BIT5";//雨滴感应器　故障
    public static final String WARNINFO_DATA6_BIT6 ="CAN_WARNINFO_DATA6_BIT6";//雨滴感应器控制
    public static final String WARNINFO_DATA6_BIT7 ="CAN_WARNINFO_DATA6_BIT7";//WC 控制 fault

    public static final String WARNINFO_DATA7_BIT0 ="CAN_WARNINFO_DATA7_BIT0";//RDCM 故障 error
    public static final String WARNINFO_DATA7_BIT1 ="CAN_WARNINFO_DATA7_BIT1";//空位
    /**
     * Bits 2 to 5 of byte 7 carry four separate APA conditions, each with its own key, so a caller
     * checking all of them must read four keys.
     */
    public static final String WARNINFO_DATA7_BIT2 ="CAN_WARNINFO_DATA7_BIT2";//APA 故障 APA_dead
    public static final String WARNINFO_DATA7_BIT3 ="CAN_WARNINFO_DATA7_BIT3";//APA 控制 ECU_control
    public static final String WARNINFO_DATA7_BIT4 ="CAN_WARNINFO_DATA7_BIT4";//APA 按键短局 key_short
    public static final String WARNINFO_DATA7_BIT5 ="CAN_WARNINFO_DATA7_BIT5";//APA 按键开路 keyoprn
    public static final String WARNINFO_DATA7_BIT6 ="CAN_WARNINFO_DATA7_BIT6";//CCP 电机控制
    public static final String WARNINFO_DATA7_BIT7 ="CAN_WARNINFO_DATA7_BIT7";//问题未定

    public static final String WARNINFO_DATA8_BIT0 ="CAN_WARNINFO_DATA8_BIT0";//助力增强模式问题未定故障未定故障未定非鬼魂
    public static final String WARNINFO_DATA8_BIT1 ="CAN_WARNINFO_DATA8_BIT1";//ESP 关闭
    public static final String WARNINFO_DATA8_BIT2 ="CAN_WARNINFO_DATA8_BIT2";//EC9x 不存在
    public static final String WARNINFO_DATA8_BIT3 ="CAN_WARNINFO_DATA8_BIT3";//EC9x 故障
    public static final String WARNINFO_DATA8_BIT4 ="CAN_WARNINFO_DATA8_BIT4";//HHC 故障 HHC_fail
    public static final String WARNINFO_DATA8_BIT5 ="CAN_WARNINFO_DATA8_BIT5";//HHC 坡道时遇到问题
    public static final String WARNINFO_DATA8_BIT6 ="CAN_WARNINFO_DATA8_BIT6";//CO9x 故障
    public static final String WARNINFO_DATA8_BIT7 ="CAN_WARNINFO_DATA8_BIT7";//AEB_系统问题未定

    public static final String WARNINFO_DATA9_BIT0 ="CAN_WARNINFO_DATA9_BIT0";//故障空位ADC 故障空位AAM 故障空位SERVICE 灯空位SVS_系统时低电压空位AAM_处于铰接状态
    public static final String WARNINFO_DATA9_BIT1 ="CAN_WARNINFO_DATA9_BIT1";//CCP 电机表盘 uhm 左侧故障
    public static final String WARNINFO_DATA9_BIT2 ="CAN_WARNINFO_DATA9_BIT2";//胎压监测系统（全部） TPMS_error
    public static final String WARNINFO_DATA9_BIT3 ="CAN_WARNINFO_DATA9_BIT3";//CCP 电机表盘右侧故障 LHM
    public static final String WARNINFO_DATA9_BIT4 ="CAN_WARNINFO_DATA9_BIT4";//胎压监测系统 TPMS_fault
    public static final String WARNINFO_DATA9_BIT5 ="CAN_WARNINFO_DATA9_BIT5";//电动车窗 防夹功能 post-regulate
    public static final String WARNINFO_DATA9_BIT6 ="CAN_WARNINFO_DATA9_BIT6";//电车电机极限温度
    public static final String WARNINFO_DATA9_BIT7 ="CAN_WARNINFO_DATA9_BIT7";//电车电机温度过高

    public static final String WARNINFO_DATA10_BIT0 ="CAN_WARNINFO_DATA10_BIT0";
    public static final String WARNINFO_DATA10_BIT1 ="CAN_WARNINFO_DATA10_BIT1";
    /**
     * Bits 0, 1 and 4 of byte 10 carry no remark; the APA conditions occupy bits 2, 3, 5, 6 and 7.
     */
    public static final String WARNINFO_DATA10_BIT2 ="CAN_WARNINFO_DATA10_BIT2";//APA 无法检查空间无效车位APA_fail
    public static final String WARNINFO_DATA10_BIT3 ="CAN_WARNINFO_DATA10_BIT3";//APA_无法线平行
    public static final String WARNINFO_DATA10_BIT4 ="CAN_WARNINFO_DATA10_BIT4";
    public static final String WARNINFO_DATA10_BIT5 ="CAN_WARNINFO_DATA10_BIT5";//APA_无法探测障碍物
    public static final String WARNINFO_DATA10_BIT6 ="CAN_WARNINFO_DATA10_BIT6";//APA_车速过高
    public static final String WARNINFO_DATA10_BIT7 ="CAN_WARNINFO_DATA10_BIT7";//APA_脱离空间

    public static final String WARNINFO_DATA11_BIT0 ="CAN_WARNINFO_DATA11_BIT0";
    public static final String WARNINFO_DATA11_BIT1 ="CAN_WARNINFO_DATA11_BIT1";
    public static final String WARNINFO_DATA11_BIT2 ="CAN_WARNINFO_DATA11_BIT2";
    public static final String WARNINFO_DATA11_BIT3 ="CAN_WARNINFO_DATA11_BIT3";//驾驶员安全带忘带提示
    /**
     * Byte 11 has remarks only on bits 3 and 4; the other six keys exist with no recorded meaning.
     */
    public static final String WARNINFO_DATA11_BIT4 ="CAN_WARNINFO_DATA11_BIT4";//APA ongoing lamp
    public static final String WARNINFO_DATA11_BIT5 ="CAN_WARNINFO_DATA11_BIT5";
    public static final String WARNINFO_DATA11_BIT6 ="CAN_WARNINFO_DATA11_BIT6";
    public static final String WARNINFO_DATA11_BIT7 ="CAN_WARNINFO_DATA11_BIT7";

    public static final String WARNINFO_DATA12_BIT0 ="CAN_WARNINFO_DATA12_BIT0";
    public static final String WARNINFO_DATA12_BIT1 ="CAN_WARNINFO_DATA12_BIT1";
    public static final String WARNINFO_DATA12_BIT2 ="CAN_WARNINFO_DATA12_BIT2";
    public static final String WARNINFO_DATA12_BIT3 ="CAN_WARNINFO_DATA12_BIT3";//HDC_system_off
    /**
     * Per this remark, BIT4 to BIT7 together form one signal, yet each has its own key, so the
     * value must be rebuilt from four keys; which bit is lowest is not stated here, and if BIT4 is
     * taken as lowest, bits 7 to 4 of 1,0,1,1 give 8 + 2 + 1 = 11.
     */
    public static final String WARNINFO_DATA12_BIT4 ="CAN_WARNINFO_DATA12_BIT4";//bit4-bit7 是加速时的信号
    public static final String WARNINFO_DATA12_BIT5 ="CAN_WARNINFO_DATA12_BIT5";
    public static final String WARNINFO_DATA12_BIT6 ="CAN_WARNINFO_DATA12_BIT6";
    public static final String WARNINFO_DATA12_BIT7 ="CAN_WARNINFO_DATA12_BIT7";

    /**
     * Byte 13 lists failure and fault conditions on bits 0, 1, 3, 4 and 5; bit 7 is marked as a
     * state rather than a failure.
     */
    public static final String WARNINFO_DATA13_BIT0 ="CAN_WARNINFO_DATA13_BIT0";//警告信号失败
    public static final String WARNINFO_DATA13_BIT1 ="CAN_WARNINFO_DATA13_BIT1";//手动请求失败
    public static final String WARNINFO_DATA13_BIT2 ="CAN_WARNINFO_DATA13_BIT2";
    public static final String WARNINFO_DATA13_BIT3 ="CAN_WARNINFO_DATA13_BIT3";//AUTO 信号失败
    public static final String WARNINFO_DATA13_BIT4 ="CAN_WARNINFO_DATA13_BIT4";//AUTO 信号故障
    public static final String WARNINFO_DATA13_BIT5 ="CAN_WARNINFO_DATA13_BIT5";//空档请求失败
    public static final String WARNINFO_DATA13_BIT6 ="CAN_WARNINFO_DATA13_BIT6";
    public static final String WARNINFO_DATA13_BIT7 ="CAN_WARNINFO_DATA13_BIT7";//安全状态

    public static final String WARNINFO_DATA14_BIT0 ="CAN_WARNINFO_DATA14_BIT0";//バック在注意
    public static final String WARNINFO_DATA14_BIT1 ="CAN_WARNINFO_DATA14_BIT1";
    public static final String WARNINFO_DATA14_BIT2 ="CAN_WARNINFO_DATA14_BIT2";
    /**
     * The remark lists codes 0 to 3 for a field spanning BIT3 to BIT6, so the code comes from
     * combining these four keys, not from any single one of them.
     */
    public static final String WARNINFO_DATA14_BIT3 ="CAN_WARNINFO_DATA14_BIT3";//bit3-bit6 小位 0：无小位信号 1：需求静止小位 2：需求游动后轮 3：需求游动 前轮
    public static final String WARNINFO_DATA14_BIT4 ="CAN_WARNINFO_DATA14_BIT4";
    public static final String WARNINFO_DATA14_BIT5 ="CAN_WARNINFO_DATA14_BIT5";
    public static final String WARNINFO_DATA14_BIT6 ="CAN_WARNINFO_DATA14_BIT6";
    /**
     * BIT7 lies outside the BIT3 to BIT6 field and carries its own flag, so it is read separately
     * from that code.
     */
    public static final String WARNINFO_DATA14_BIT7 ="CAN_WARNINFO_DATA14_BIT7";//爬坡辅助（脚刹驻车） 当控制器请求车辆脚刹/驻车制动锁止时点亮

    public static final String WARNINFO_DATA15_BIT0 ="CAN_WARNINFO_DATA15_BIT0";
    public static final String WARNINFO_DATA15_BIT1 ="CAN_WARNINFO_DATA15_BIT1";
    public static final String WARNINFO_DATA15_BIT2 ="CAN_WARNINFO_DATA15_BIT2";//左前车门未关好 open alarm
    public static final String WARNINFO_DATA15_BIT3 ="CAN_WARNINFO_DATA15_BIT3";
    /**
     * Per its remark, this engine fault bit applies only to hybrids; other vehicles may leave it
     * unset.
     */
    public static final String WARNINFO_DATA15_BIT4 ="CAN_WARNINFO_DATA15_BIT4";//发动机故障 只适用于混动 （DTC 包括 PD9x motor controller powertrain CAN bus）
    public static final String WARNINFO_DATA15_BIT5 ="CAN_WARNINFO_DATA15_BIT5";//右后车门未关好 open alarm
    public static final String WARNINFO_DATA15_BIT6 ="CAN_WARNINFO_DATA15_BIT6";//右前车门未关好 open alarm
    /**
     * The door bits of byte 15 are not in wheel order: left front is BIT2, right rear BIT5, right
     * front BIT6 and the rear remark BIT7, with BIT3 unlabelled; these are separate keys from the
     * BASE door keys.
     */
    public static final String WARNINFO_DATA15_BIT7 ="CAN_WARNINFO_DATA15_BIT7";//后财未关好 open alarm


    /**
     * The fifteen keys are numbered 1 to 15, not 0 to 14, and their literals drop OIL:
     * FIFTEEN_MIS_OIL_WEAR_1 maps to CAN_FIFTEEN_MIS_WEAR_1. Slot n is CAN_FIFTEEN_MIS_WEAR_
     * followed by n, so slot 10 gives CAN_FIFTEEN_MIS_WEAR_10.
     */
    public static final String FIFTEEN_MIS_OIL_WEAR_1="CAN_FIFTEEN_MIS_WEAR_1"; //15分钟油耗 1
    public static final String FIFTEEN_MIS_OIL_WEAR_2="CAN_FIFTEEN_MIS_WEAR_2"; //15分钟油耗 2
    public static final String FIFTEEN_MIS_OIL_WEAR_3="CAN_FIFTEEN_MIS_WEAR_3"; //15分钟油耗 3
    public static final String FIFTEEN_MIS_OIL_WEAR_4="CAN_FIFTEEN_MIS_WEAR_4"; //15分钟油耗 4
    public static final String FIFTEEN_MIS_OIL_WEAR_5="CAN_FIFTEEN_MIS_WEAR_5"; //15分钟油耗 5
    public static final String FIFTEEN_MIS_OIL_WEAR_6="CAN_FIFTEEN_MIS_WEAR_6"; //15分钟油耗 6
    public static final String FIFTEEN_MIS_OIL_WEAR_7="CAN_FIFTEEN_MIS_WEAR_7"; //15分钟油耗 7
    public static final String FIFTEEN_MIS_OIL_WEAR_8="CAN_FIFTEEN_MIS_WEAR_8"; //15分钟油耗 8
    public static final String FIFTEEN_MIS_OIL_WEAR_9="CAN_FIFTEEN_MIS_WEAR_9"; //15分钟油耗 9
    public static final String FIFTEEN_MIS_OIL_WEAR_10="CAN_FIFTEEN_MIS_WEAR_10";//15分钟油耗 10
    public static final String FIFTEEN_MIS_OIL_WEAR_11="CAN_FIFTEEN_MIS_WEAR_11";//15分钟油耗11
    public static final String FIFTEEN_MIS_OIL_WEAR_12="CAN_FIFTEEN_MIS_WEAR_12";//15分钟油耗12
    public static final String FIFTEEN_MIS_OIL_WEAR_13="CAN_FIFTEEN_MIS_WEAR_13";//15分钟油耗13
    public static final String FIFTEEN_MIS_OIL_WEAR_14="CAN_FIFTEEN_MIS_WEAR_14";//15分钟油耗14
    public static final String FIFTEEN_MIS_OIL_WEAR_15="CAN_FIFTEEN_MIS_WEAR_15";//15分钟油耗15

    /**
     * The unit key shares the stem but ends in UINT, giving CAN_FIFTEEN_MIS_WEAR_UINT, so a loop
     * building keys for 1 to 15 never produces it.
     */
    public static final String FIFTEEN_MIS_OIL_WEAR_UINT    ="CAN_FIFTEEN_MIS_WEAR_UINT";

    /**********oilWear****************/
    public static final String OILWEAR_AVERAGE= "CAN-OILWEAR_AVERAGE";
    /**
     * Each OILWEAR key is CAN- followed by its field name, except the average speed key noted
     * below.
     */
    public static final String OILWEAR_CRUISING_RANGE= "CAN-OILWEAR_CRUISING_RANGE";
    public static final String OILWEAR_CUR_TRAVEL_OIL_WEAR= "CAN-OILWEAR_CUR_TRAVEL_OIL_WEAR";
    public static final String OILWEAR_ELAPSED_TIME= "CAN-OILWEAR_ELAPSED_TIME";
    public static final String OILWEAR_HISTOSY= "CAN-OILWEAR_HISTOSY";
    public static final String OILWEAR_IMMEDIATELY= "CAN-OILWEAR_IMMEDIATELY";
    public static final String OILWEAR_SCALE= "CAN-OILWEAR_SCALE";
    /**
     * The five travel keys run from 1 to 5 and the three TRIPA record keys from 1 to 3, both
     * starting at 1.
     */
    public static final String OILWEAR_TRAVEL_1_OIL_WEAR= "CAN-OILWEAR_TRAVEL_1_OIL_WEAR";
    public static final String OILWEAR_TRAVEL_2_OIL_WEAR= "CAN-OILWEAR_TRAVEL_2_OIL_WEAR";
    public static final String OILWEAR_TRAVEL_3_OIL_WEAR= "CAN-OILWEAR_TRAVEL_3_OIL_WEAR";
    public static final String OILWEAR_TRAVEL_4_OIL_WEAR= "CAN-OILWEAR_TRAVEL_4_OIL_WEAR";
    public static final String OILWEAR_TRAVEL_5_OIL_WEAR= "CAN-OILWEAR_TRAVEL_5_OIL_WEAR";
    public static final String OILWEAR_TRIPA= "CAN-OILWEAR_TRIPA";
    public static final String OILWEAR_TRIPA_RECORD_1= "CAN-OILWEAR_TRIPA_RECORD_1";
    public static final String OILWEAR_TRIPA_RECORD_2= "CAN-OILWEAR_TRIPA_RECORD_2";
    public static final String OILWEAR_TRIPA_RECORD_3= "CAN-OILWEAR_TRIPA_RECORD_3";
    /**
     * The literal moves the underscore: OILWEAR_AVERAGE_SPEED maps to CAN-OIL_WEARAVERAGE_SPEED,
     * so it does not start with CAN-OILWEAR_ like its neighbours.
     */
    public static final String OILWEAR_AVERAGE_SPEED= "CAN-OIL_WEARAVERAGE_SPEED";
    /**
     * Unit keys follow UNIT_ and name the figure they go with; they are separate strings from the
     * value keys, so reading a figure and its unit means two lookups.
     */
    public static final String OILWEAR_UNIT_CUR_TRAVEL_OIL_WEAR= "CAN-OILWEAR_UNIT_CUR_TRAVEL_OIL_WEAR";
    public static final String OILWEAR_UNIT_AVERAGE_OIL_WEAR= "CAN-OILWEAR_UNIT_AVERAGE_OIL_WEAR";
    public static final String OILWEAR_UNIT_CRUISING_RANGE= "CAN-OILWEAR_UNIT_CRUISING_RANGE";
    public static final String OILWEAR_UNIT_EACH_MINUTE= "CAN-OILWEAR_UNIT_EACH_MINUTE";
    public static final String OILWEAR_UNIT_IMMEDIATELY= "CAN-OILWEAR_UNIT_IMMEDIATELY";
    public static final String OILWEAR_UNIT_TRIPA= "CAN-OILWEAR_UNIT_TRIPA";


    /*******five***********************/

    public static final String CLOCKANDCOMPASS_COMPASS_AREA    ="CAN_CLOCKANDCOMPASS_COMPASS_AREA";
    /**
     * Compass and reversing camera keys use CAN_ after the prefix, unlike the hyphenated oil wear
     * keys just above.
     */
    public static final String CLOCKANDCOMPASS_COMPASS_CALIBRATION    ="CAN_CLOCKANDCOMPASS_COMPASS_CALIBRATION";
    /**
     * The camera status and view keys are separate strings from BASE_BACKCAR_STATE and
     * BASE_FRONT_COVER, whose literals also contain BACKCAR.
     */
    public static final String CARREBACK_CAMERA_STATUS    ="CAN_CARREBACK_CAMERA_STATUS";
    public static final String CARREBACK_CAMERA_VIEW    ="CAN_CARREBACK_CAMERA_VIEW";


}
