/*
 * Holds one bingo ball's column index, printed number, column letter and drawable resource id, all
 * set at construction and only read afterwards.
 */
package com.dalrerex.beachbingo;

public class Ball {

	private int column;
	private int number;
	private String column_char;
	private int image;

	public Ball(int column, int number, String column_char, int image) {
		this.column = column;
		this.column_char = column_char;
		this.number = number;
		this.image = image;
	}

	public int getColumn() {
		return column;
	}

	public int getNumber() {
		return number;
	}

	public String getColumnChar() {
		return column_char;
	}

	public int getImage() {
		return image;
	}
}
