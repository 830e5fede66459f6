package com.obvemex.freeeye;

public class EXTPTZINFO{
	char bExtPTZEnable;					//是否启用外接ptz开关，如果启用，则基本ptz无效。
	int	protocol;						//PTZ协议类型
	int	baudrate;						//波特率
	int	tiltSpeed;						//转速控制值
	int	panSpeed;						//平移控制值
	char bEnable;						// 1有预置点信息, 0没有预置点信息 
	int	presetnum;						//总的预置点数目
	/**
	 * Slots start as null until filled; presetnum gives how many are in use.
	 */
	PRESET []PreSet=new PRESET[512];					//预置点列表

	/**
	 * Four cruise paths, while CruisePath takes values 0 to 2 as noted below.
	 */
	CRUISESET []  Cruise=new CRUISESET[4];					//巡航点列表
	char		bAutoFocus; 					// 是否自动聚焦, 1自动, 0 手动

	char		bCruise;						// 是否有巡航点
	char		CruisePath;					// 巡航点路径 0-2
	char reserve0;
	int	reserve1;						//保留
	char	reserve3;
	int	reserve4;						//保留
	int	reserve5;						//保留
	int	reserve6;						//保留
}
