/*
 * Draws every ball from a BallCollection, always from its first column, and checks three things.
 * Each ball sits in the column its number implies, no number comes out twice, and a column leaves
 * the collection once it is emptied. The collection ends empty after exactly 75 numbers.
 */
package com.dalrerex.beachbingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class BallCollectionTest {

	@Test
	public void drawingGivesEachNumberOnceInItsColumnAndAnEmptiedColumnLeaves() {
		BallCollection collect = new BallCollection();
		Set<Integer> drawn = new HashSet<>();
		while (collect.size() > 0) {
			int columns = collect.size();
			ArrayList<Ball> column = collect.getColumn(0);
			Ball ball = collect.getBall(column);
			assertEquals(ball.getColumn(), (ball.getNumber() - 1) / 15);
			assertEquals("BINGO".charAt(ball.getColumn()) + "", ball.getColumnChar());
			assertTrue(drawn.add(ball.getNumber()));
			assertEquals(column.isEmpty() ? columns - 1 : columns, collect.size());
		}
		assertEquals(75, drawn.size());
	}
}
