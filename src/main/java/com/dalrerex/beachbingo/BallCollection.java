/*
 * Builds five pools of fifteen balls, one per column, where column j holds numbers j*15+1 to
 * j*15+15 (column 2 gives 31 to 45). It draws from them at random without replacement and drops a
 * pool from the list once it is empty.
 */
package com.dalrerex.beachbingo;

import java.util.ArrayList;
import java.util.Random;

public class BallCollection {

	private int[] images = { R.drawable.b_ball, R.drawable.i_ball,
			R.drawable.n_ball, R.drawable.g_ball, R.drawable.o_ball };
	private ArrayList<ArrayList<Ball>> collect;

	public BallCollection() {
		collect = new ArrayList<ArrayList<Ball>>();
		for (int j = 0; j < 5; j++) {
			String column_text = "";
			switch (j) {
			case 0:
				column_text = "B";
				break;
			case 1:
				column_text = "I";
				break;
			case 2:
				column_text = "N";
				break;
			case 3:
				column_text = "G";
				break;
			case 4:
				column_text = "O";
			}
			ArrayList<Ball> column = new ArrayList<Ball>();
			for (int i = 1; i < 16; i++)
				column.add(new Ball(j, (j * 15) + i, column_text, images[j]));
			collect.add(column);
		}
	}

	public ArrayList<Ball> getColumn(int number) {
		return collect.get(number);
	}

	public Ball getBall(ArrayList<Ball> column) {
		Random random = new Random();
		int index = random.nextInt(column.size());
		Ball ball = column.get(index);
		column.remove(index);
		
		// An emptied pool leaves the list, so size() shrinks and getColumn indices shift, meaning
		// index j no longer stands for column j.
		if (column.size() == 0) collect.remove(column);
		
		return ball;
	}

	public int size() {
		return collect.size();
	}
}
