package com.synelin.csr.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synelin.csr.MyApp;
import com.synelin.csr.R;

import java.util.Random;

/**
 * The picture game: the picture of the page shown when Play was pressed, cut into a square grid
 * of tiles and shuffled. A tap on one tile and then on another swaps them; when every tile is
 * back in its place a toast says so and no more swaps are taken. Each grade gives its grid size.
 */
public class ActivityGame extends Activity implements View.OnClickListener
{
	private final int gridSize;
	private Bitmap[] pieces;
	/** order[place] is the piece shown at that place; the game is solved when order[i] == i. */
	int[] order;
	ImageView[] tiles;
	private int selected = -1;
	private boolean solved;

	protected ActivityGame(int gridSize)
	{
		this.gridSize = gridSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bitmap picture = BitmapFactory.decodeFile(MyApp.getInstance().getUri());
		int count = gridSize * gridSize;
		int w = picture.getWidth() / gridSize;
		int h = picture.getHeight() / gridSize;
		pieces = new Bitmap[count];
		order = new int[count];
		tiles = new ImageView[count];
		LinearLayout board = new LinearLayout(this);
		board.setOrientation(LinearLayout.VERTICAL);
		board.setBackgroundColor(0xFF263238);
		LinearLayout row = null;
		for (int i = 0; i < count; i++)
		{
			pieces[i] = Bitmap.createBitmap(picture, i % gridSize * w, i / gridSize * h, w, h);
			order[i] = i;
			if (i % gridSize == 0)
			{
				row = new LinearLayout(this);
				board.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			}
			tiles[i] = new ImageView(this);
			tiles[i].setTag(i);
			tiles[i].setScaleType(ImageView.ScaleType.FIT_XY);
			tiles[i].setPadding(1, 1, 1, 1);
			tiles[i].setOnClickListener(this);
			row.addView(tiles[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		Random random = new Random();
		do
		{
			for (int i = count - 1; i > 0; i--)
			{
				swap(i, random.nextInt(i + 1));
			}
		} while (isSolved());
		for (int i = 0; i < count; i++)
		{
			tiles[i].setImageBitmap(pieces[order[i]]);
		}
		setContentView(board);
	}

	@Override
	public void onClick(View v)
	{
		if (solved)
			return;
		int place = (Integer) v.getTag();
		if (selected < 0)
		{
			selected = place;
			v.setAlpha(0.5f);
			return;
		}
		swap(selected, place);
		tiles[selected].setAlpha(1f);
		tiles[selected].setImageBitmap(pieces[order[selected]]);
		tiles[place].setImageBitmap(pieces[order[place]]);
		selected = -1;
		if (isSolved())
		{
			solved = true;
			Toast.makeText(this, R.string.txt_game_done, Toast.LENGTH_LONG).show();
		}
	}

	private void swap(int a, int b)
	{
		int piece = order[a];
		order[a] = order[b];
		order[b] = piece;
	}

	private boolean isSolved()
	{
		for (int i = 0; i < order.length; i++)
		{
			if (order[i] != i)
				return false;
		}
		return true;
	}
}
