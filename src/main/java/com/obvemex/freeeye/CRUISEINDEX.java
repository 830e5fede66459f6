package com.obvemex.freeeye;

public class CRUISEINDEX{
		char id;							//点的序号
		char interval;			//该点停留时间 
}
