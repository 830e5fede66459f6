/*
 * Holds one list row's server name and IP, as filled by DeviceWindow.
 */
package com.obvemex.freeeye.devicemag;

public class DeviceMsg {
	String work_name;
	String ip_address;
}
