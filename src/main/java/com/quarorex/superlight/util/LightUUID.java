/*
 * UUIDs of one GATT service and its characteristics. All of them use the Bluetooth base form
 * 0000xxxx-0000-1000-8000-00805f9b34fb with 16-bit values from ffb0 to ffc0.
 */
package com.quarorex.superlight.util;

import java.util.UUID;

public class LightUUID {

	/**
	 * The service that holds every characteristic below; a lookup for any of them first needs this
	 * service.
	 */
	public final static UUID LIGHT_SERVICE_UUID=UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
	public final static UUID AUTO_CHANGE_CHAR_UUID=UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");//风格模式
	public final static UUID LIGHT_CHAR_UUID=UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");//舞灯风格
	public final static UUID TIME_CHAR_UUID=UUID.fromString("0000ffb3-0000-1000-8000-00805f9b34fb");//更新时间
	public final static UUID TIMER_CHAR_UUID=UUID.fromString("0000ffb4-0000-1000-8000-00805f9b34fb");//定时模式
	public final static UUID EXIT_CHAR_UUID=UUID.fromString("0000ffb8-0000-1000-8000-00805f9b34fb");//退出
	/**
	 * Red, green and blue sit at the consecutive values ffb9, ffba and ffbb; ffb5 to ffb7, ffbc
	 * and ffbd do not appear here.
	 */
	public final static UUID COLOR_R_CHAR_UUID=UUID.fromString("0000ffb9-0000-1000-8000-00805f9b34fb");//红色值
	public final static UUID COLOR_G_CHAR_UUID=UUID.fromString("0000ffba-0000-1000-8000-00805f9b34fb");//绿色值
	public final static UUID COLOR_B_CHAR_UUID=UUID.fromString("0000ffbb-0000-1000-8000-00805f9b34fb");//蓝色值
	/**
	 * Unlike its neighbours, the color-save characteristic has no label here.
	 */
	public final static UUID COLOR_SAVE_CHAR_UUID=UUID.fromString("0000ffbe-0000-1000-8000-00805f9b34fb");
	public final static UUID CUSTOM_TIMER_CHAR_UUID=UUID.fromString("0000ffbf-0000-1000-8000-00805f9b34fb");//自定义定时
	public final static UUID CUSTOM_COLOR_CHAR_UUID=UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb");//自定义颜色
	
}
