/*
 * Holds a fixed 26-char name buffer and a char ID.
 */
package com.obvemex.freeeye;

public class PRESET
{
	char[] name;
	char ID;
	
	public PRESET()
	{
		name = new char[26];
	}
}
