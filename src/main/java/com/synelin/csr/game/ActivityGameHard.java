package com.synelin.csr.game;

/**
 * The hard grade of the picture game: a 5 x 5 grid.
 */
public class ActivityGameHard extends ActivityGame
{
	public ActivityGameHard()
	{
		super(5);
	}
}
