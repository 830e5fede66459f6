/*
 * Groups one device's name, address, port, login and type fields.
 */
package com.obvemex.freeeye.devicemag;

public class DeviceMemberInfo {
	String servName;
	String ip;
	String port;
	String uname;
	String upwd;
	int netType;
	String devType;
	int SType;
}
