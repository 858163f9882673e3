package com.synelin.csr.game;

/**
 * The normal grade of the picture game: a 4 x 4 grid.
 */
public class ActivityGameNormal extends ActivityGame
{
	public ActivityGameNormal()
	{
		super(4);
	}
}
