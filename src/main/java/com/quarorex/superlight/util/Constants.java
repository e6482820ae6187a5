/*
 * Shared constants: broadcast action and extra names, preference keys, a database file name, and
 * three byte tables for red, green and blue. The three tables have the same shape, 20 rows of 8
 * bytes each, so one row index picks matching entries across all of them. Java bytes are signed,
 * so -1 sent as a raw byte is 0xFF and -128 is 0x80.
 */
package com.quarorex.superlight.util;

public class Constants {
	//发送单片机数据的广播
		 public static final String PHONE_OR_SMS_IN = "phone_or_sms_in";//来电短信广播(通知单片机打开或关闭C)
		 
		 /**
		  * Indexed as R[row][column]; a row outside 0 to 19 or a column outside 0 to 7 throws
		  * ArrayIndexOutOfBoundsException.
		  */
		 public static final byte R[][]={
			 {-1,0,0,-1,-4,-1,-1,0},
			 {-1,0,0,-1,-1,0,0,-1},
			 {-1,-64,-128,64,0,64,-128,-64},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {-1,-16,-1,-16,-1,-16,-1,-16},
			 {-1,0,-1,0,-1,0,-1,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
		 };//  R 表示红光值
		
		 
		 /**
		  * Same layout as R, so G[i] lines up with R[i] and B[i].
		  */
		 public final static byte G[][]={
			 {0,-1,0,-1,-103,0,-1,0},
			 {0,-1,0,-1,0,-1,0,-1},
			 {0,0,0,0,0,0,0,0},
			 {-1,-64,-128,64,0,64,-128,-64},
			 {0,0,0,0,0,0,0,0},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {-69,-103,102,51,0,51,102,-103},
			 {0,0,0,0,0,0,0,0},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {0,-128,0,-128,0,-128,0,-128},
			 {0,0,0,0,0,0,0,0},
			 {-1,-64,-128,64,32,64,-128,-64},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {0,0,0,0,0,0,0,0},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {0,0,0,0,0,0,0,0},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {-69,-69,-69,-69,-69,-69,-69,-69},
			 {0,0,0,0,0,0,0,0},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
		 };//  g 表示绿光值
		 
		
		 
		 /**
		  * Same layout as R and G; each row and column must stay aligned with the other two
		  * tables.
		  */
		 public final static byte B[][]={
			 {0,76,-1,0,0,-1,-1,-1},
			 {0,76,-1,-1,41,76,-1,-1},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-64,-128,64,0,64,-128,-64},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {0,-128,0,-128,0,-128,0,-128},
			 {0,-1,0,-1,0,-1,0,-1},
			 {0,0,0,0,0,0,0,0},
			 {-1,-52,-103,102,0,102,-103,-52},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
			 {-1,-1,-1,-1,-1,-1,-1,-1},
		 };//  b 表示蓝光值
	 /**
	  * Broadcasts for a connection, a disconnection and a service stop; the values are plain
	  * strings with dots in them.
	  */
	 public static final String BROADCAST_ACTION_USER_CONNECTION="sampleuser.user.connection";
	 public static final String BROADCAST_ACTION_USER_DISCONNECTION="sampleuser.user.disconnection";
	 public static final String BROADCAST_ACTION_USER_SERVICE_STOP="sampleuser.user.service.stop";
	 /**
	  * Actions are told apart only by value, so two constants with the same string would be
	  * treated as one action by a receiver.
	  */
	 public static final String ALL_CLOSE="all_close";//所有灯关闭
	 public static final String ALL_OPEN="all_open";//所有灯打开
	 public static final String ALL_CHANGE="all_change";//所有灯改变
	 public static final String LIGHT_SET="light_set";//信息设置
	 public static final String PASUE_MUSIC="pause_music";//音乐暂停
	 public static final String PLAY_MUSIC="play_music";//音乐播放
	 public static final String CHANGE_TIME="change_time";//改变时间
	 public static final String TIME_SET="time_set";//时间设置
	 public static final String TIMER_SET="timer_set";//定时设置
	 /**
	  * The value differs in spelling from the constant name, and receivers match on the value.
	  */
	 public static final String SURROUND_SET="surroud_set";//环顾设置
	 public static final String CONTROL_AUTO="control_auto";//控制自动
	 public static final String PASUE_AUTO="pasue_auto";//暂停自动
	 public static final String CHANGE_LIGHT="change_light";//改变灯的个数
	 public static final String CHANGE_MODE="change_mode";//改变模式
	 /**
	  * If a file name or key here is changed, data already stored under the old name is no longer
	  * found.
	  */
	 public static final String DATABASE_NAME="SuperLight.db";
	 public static final String SHARE_FILE_NAME="share_blueLight";//SharePreference文件名
	 /**
	  * Used as a preference key; the address itself is stored in preferences, not here.
	  */
	 public static final String CONNECT_MAC="connect_mac";//连接灯的mac地址
	 public static final String CONNECTION_STATE="connect_state";//连接状态
	 public static final String LIGHT_CLOSE="light_close";//关灯
	 public static final String LIGHT_OPEN="light_open";//开灯
	 public static final String CHANGE_RULE="change_rule";//改变规则
	 public static final String UPDATE_PLAYLIST="update_playlist";//更新播放列表
	 public static final String EXIT="exit";//退出
	 public static final String LIGHT_NAME="light_name";//灯的名字
	 public static final String LIGHT_ID="light_id";//灯的id
	 public static final String CONNECTING_DEVICE="connecting.device";//正在连接设备
	 public static final String DISCONNECTING_DEVICE="disconnecting.device";//断开连接设备
	 public static final String LIGHT_ADDRESS="light_address";//灯的地址
	 public static final String LIGHT_ALARM="light_alarm";
	 public static final String LIGHT_COLOR="light_color";
	 /**
	  * Signals that one lamp received a disconnect that every other lamp should receive as well.
	  */
	 public static final String LIGHT_ALL_DISCONNECT="light_all_disconnect";//断开连接有灯收到了，所有其他灯都要收
	 public static final String TIMER_OPEN="timer_open";//定时打开
	 public static final String TIMER_CLOSE="timer_close";//定时关闭
	 /**
	  * These keys are separate from TIMER_OPEN and TIMER_CLOSE, so a stored time and its on/off
	  * action are kept apart.
	  */
	 public static final String TIMER_OPEN_TIME="timer_open_time";//定时打开
	 public static final String TIMER_CLOSE_TIME="timer_close_time";//定时关闭
	 public static final String LANGUAGE="language";
	public static final String COLOR_CONTROL="color_control";
	public static final String COLOR_SET="color_set";
	public static final String COLOR_SAVE="color_save";//保存颜色
	public static final String GET_COLOR="get_color";
}
