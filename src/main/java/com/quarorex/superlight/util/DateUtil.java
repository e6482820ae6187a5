/*
 * Packs the current local time into bytes and formats small numbers. getCurrentDate returns 7
 * bytes: the year's low byte, then its high byte, then month (Calendar months start at 0, hence
 * +1), day, hour, minute and second.
 */
package com.quarorex.superlight.util;

import java.util.Calendar;

public class DateUtil {
	public static byte[] getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		String hexString = Integer.toHexString(year);
		// For 2024 the hex string is "7e8": bitHigh "e8" gives 0xE8 (-24) and bitLow "07" gives 7,
		// so the low byte comes first; this split only works for years with three hex digits.
		String bitHigh = hexString.substring(1, 3);
		String bitLow = "0" + hexString.substring(0, 1);
		byte[] dates=new byte[]{
				(byte)Integer.parseInt(bitHigh, 16),
				(byte)Integer.parseInt(bitLow, 16),
				(byte)Integer.parseInt(Integer.toHexString(month), 16),
				(byte)Integer.parseInt(Integer.toHexString(day), 16),
				
				(byte)Integer.parseInt(Integer.toHexString(hour), 16),
				(byte)Integer.parseInt(Integer.toHexString(minute), 16),
				(byte)Integer.parseInt(Integer.toHexString(second), 16),
		};
		return dates;
	}
	public static byte FromintToByte(int hex){ 
		// For a non-negative value this is the same as a plain byte cast; a negative value yields
		// 8 hex digits that are too large for parseInt, which then throws NumberFormatException.
		String string=Integer.toHexString(hex);
		return (byte) Integer.parseInt(string,16);
	} 
	
	/**
	 * Pads to at least two digits: 7 gives "07", 12 gives "12".
	 */
	public static String FromIntToString(int hex){ 
		String time=null;
		if (hex==0) {
			time="00";
			return time;
		}
		if (hex < 10) {
			time = "0" + hex;
		} else {
			time = String.valueOf(hex);
		}
		return time;
	}
}
