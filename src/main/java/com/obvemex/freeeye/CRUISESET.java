/*
 * One cruise path: type, point count and 128 point slots.
 */
package com.obvemex.freeeye;

public class CRUISESET{
	int	type;
	int  reserve;
	int	number;						//该巡航路径包含的巡航点的个数
	
	CRUISEINDEX []index = new CRUISEINDEX[128];
}
