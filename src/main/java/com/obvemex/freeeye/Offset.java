/*
 * Holds an x and y pair of floats, both starting at zero.
 */
package com.obvemex.freeeye;

public class Offset
{
	float x;
	float y;

	Offset()
	{
		x = 0;
		y = 0;
	}
}
