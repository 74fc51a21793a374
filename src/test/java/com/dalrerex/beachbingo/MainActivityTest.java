/*
 * Plays MainActivity through Play's view helpers and checks each rule a player meets: the dealt
 * cards, the called ball, the countdown, marking cells, both bingo buttons, reload, sound and
 * leaving the screen. The game runs on a real-time Timer, so these tests wait in real seconds.
 * They tell that a ball was called by the low sound rather than by the shown number, which could
 * repeat once the pile starts again.
 */
package com.dalrerex.beachbingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends Play {

	@Test
	public void startShowsTwoCardsTheFirstBallTheTimeTheMusicAndTheAd() throws Exception {
		Set<String> numbers = new HashSet<>();
		for (TextView cell : cells()) {
			String id = activity.getResources().getResourceEntryName(cell.getId());
			// The id's first letter picks the column in "bingo", and the number must fall in that
			// column's fifteen. An id starting with 'g' gives index 3, so the number must be 46 to
			// 60, since (46 - 1) / 15 = 3.
			assertEquals("bingo".indexOf(id.charAt(0)), (Integer.parseInt(cell.getText().toString()) - 1) / 15);
			// One set spans both cards, so no number may appear twice on a card or across the two.
			assertTrue(numbers.add(cell.getText().toString()));
			assertEquals(R.drawable.empty, background(cell));
		}
		int column = "BINGO".indexOf(shown(R.id.char_view));
		assertEquals(column, (Integer.parseInt(shown(R.id.current_ball)) - 1) / 15);
		assertEquals(BALLS[column], background(activity.findViewById(R.id.current)));
		await(100);
		assertTrue(time() > 175);
		MediaPlayer music = (MediaPlayer) field("mp");
		assertTrue(music.isPlaying() && music.isLooping());
		assertEquals("AD", shown(R.id.adView));
	}

	@Test
	public void everyFifthTickCallsANewBallUntilAllAreCalledThenThePileStartsAgain() throws Exception {
		Set<String> called = new HashSet<>();
		called.add(shown(R.id.current_ball));
		// A ball comes every fifth tick, so six seconds is enough to catch one call, whatever the
		// phase.
		assertTrue(call(6));
		assertTrue(called.add(shown(R.id.current_ball)));
		int time = time();
		assertTrue(call(6));
		// Between two calls that follow each other unprompted, the shown time drops by exactly
		// five.
		assertEquals(time - 5, time());
		while (called.add(shown(R.id.current_ball)) && called.size() < 75) assertTrue(nextBall());
		assertEquals(75, called.size());
		// With all 75 called, another press still calls a ball, so the pile has been refilled.
		assertTrue(nextBall());
	}

	@Test
	public void nextMakesTheNextTickCallABall() throws Exception {
		assertTrue(call(6));
		int time = time();
		String ball = shown(R.id.current_ball);
		assertTrue(nextBall());
		// After a press, the very next tick calls the ball, so only one second passes, not five.
		assertEquals(time - 1, time());
		assertNotEquals(ball, shown(R.id.current_ball));
	}

	@Test
	public void tappingTheCellOfTheCurrentBallMarksItInItsColourOnEitherCard() throws Exception {
		for (int card = 1; card <= 2; card++) {
			TextView cell;
			while ((cell = match(card)) == null) assertTrue(nextBall());
			int column = "BINGO".indexOf(shown(R.id.char_view));
			// Another cell of the same column: row 1 if the match is in row 0, else row 0. Its
			// number is not the current ball, so a tap must leave it unmarked.
			TextView other = cell(card, cell == cell(card, 0, column) ? 1 : 0, column);
			other.performClick();
			assertEquals(R.drawable.empty, background(other));
			cell.performClick();
			assertEquals(BALLS[column], background(cell));
		}
	}

	/** Marks what matches, tick by tick, until the card's bingo button wins; then all stands still. */
	private void playToBingo(int card, int button) throws Exception {
		// Pressing bingo before anything is marked must show no dialog.
		click(button);
		assertNull(dialog());
		while (dialog() == null) {
			assertTrue(nextBall());
			TextView cell = match(card);
			if (cell != null) cell.performClick();
			click(button);
		}
		assertEquals(activity.getString(R.string.win), dialog());
		// After a win, the time and the ball must stay frozen, and another bingo press must add no
		// second dialog.
		await(1500);
		String time = shown(R.id.time), ball = shown(R.id.current_ball);
		assertFalse(nextBall());
		assertEquals(time, shown(R.id.time));
		assertEquals(ball, shown(R.id.current_ball));
		click(button);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bingoOnCardOneWinsAndStopsTheGame() throws Exception {
		playToBingo(1, R.id.bingo_btn);
	}

	@Test
	public void bingoOnCardTwoWinsAndStopsTheGame() throws Exception {
		playToBingo(2, R.id.bingo_btn_2);
	}

	@Test
	public void winRuleTakesFourCornersOrAFullRowWithTheFreeSpaceButNotThreeCorners() throws Exception {
		// The cases are three corners, which must lose; four corners, which must win; and row 2
		// marked everywhere but the centre, which must win through the free space.
		int[][][] cases = { { { 0, 0 }, { 0, 4 }, { 4, 0 } }, { { 0, 0 }, { 0, 4 }, { 4, 0 }, { 4, 4 } },
				{ { 2, 0 }, { 2, 1 }, { 2, 3 }, { 2, 4 } } };
		for (int card = 1; card <= 2; card++)
			for (int[][] marks : cases) {
				click(R.id.reload_btn);
				Dialog shown = ShadowDialog.getLatestDialog();
				// A win dialog left from the previous case is dismissed, so dialog() reports only
				// this case.
				if (shown != null) shown.dismiss();
				boolean[][] active = (boolean[][]) field(card == 1 ? "active" : "active_2");
				// Marks are set straight into the card's array, with no ball needed.
				for (int[] mark : marks) active[mark[0]][mark[1]] = true;
				click(card == 1 ? R.id.bingo_btn : R.id.bingo_btn_2);
				assertEquals(marks.length == 4, dialog() != null);
			}
	}

	@Test
	public void reloadDealsNewUnmarkedCardsAndRestartsTheTime() throws Exception {
		TextView marked;
		while ((marked = match(1)) == null) assertTrue(nextBall());
		marked.performClick();
		await(2500);
		// Time has run down before the reload, so the restart check below means something.
		assertTrue(time() <= 177);
		List<CharSequence> numbers = cells().stream().map(TextView::getText).toList();
		click(R.id.reload_btn);
		assertNotEquals(numbers, cells().stream().map(TextView::getText).toList());
		for (TextView cell : cells()) assertEquals(R.drawable.empty, background(cell));
		await(100);
		assertTrue(time() >= 179);
		// One countdown: a timer left running would take two seconds a tick.
		await(3000);
		assertTrue(time() >= 175);
	}

	@Test
	public void soundStopsTheMusicAndASecondPressStartsItAgain() throws Exception {
		MediaPlayer music = (MediaPlayer) field("mp");
		click(R.id.sound_btn);
		assertFalse(music.isPlaying());
		click(R.id.sound_btn);
		music = (MediaPlayer) field("mp");
		assertTrue(music.isPlaying() && music.isLooping());
	}

	@Test
	public void leavingTheScreenStopsTheMusicAndTheTimerAndComingBackStartsThemAgain() throws Exception {
		controller.pause().stop();
		assertFalse(((MediaPlayer) field("mp")).isPlaying());
		await(1500);
		String time = shown(R.id.time);
		await(2000);
		assertEquals(time, shown(R.id.time));
		controller.restart().resume();
		await(2500);
		assertTrue(((MediaPlayer) field("mp")).isPlaying());
		assertTrue(time() < Integer.parseInt(time.trim()));
	}
}
