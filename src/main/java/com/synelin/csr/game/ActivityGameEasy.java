package com.synelin.csr.game;

/**
 * The easy grade of the picture game: a 3 x 3 grid.
 */
public class ActivityGameEasy extends ActivityGame
{
	public ActivityGameEasy()
	{
		super(3);
	}
}
