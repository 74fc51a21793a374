package com.dalrerex.beachbingo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Starts MainActivity under Robolectric and plays it by its views. The game's Timer ticks in real
 * time and posts to the paused main looper, so a step sleeps and then idles the looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Play {

	static final int[] BALLS = { R.drawable.b_ball, R.drawable.i_ball, R.drawable.n_ball,
			R.drawable.g_ball, R.drawable.o_ball };
	ActivityController<MainActivity> controller;
	MainActivity activity;
	ShadowSoundPool sounds;

	@Before
	public void start() throws Exception {
		// The host's part: Robolectric's MediaPlayer plays a data source only with media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		sounds = shadowOf((SoundPool) field("sp"));
	}

	@After
	public void end() throws Exception {
		((Timer) field("timer")).cancel();
	}

	/** Reads a field that no view shows, such as the MediaPlayer. */
	Object field(String name) throws Exception {
		Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	void await(long ms) throws Exception {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	String shown(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int time() {
		return Integer.parseInt(shown(R.id.time).trim());
	}

	/** Waits up to the given seconds for the tick that calls a ball and plays the low sound. */
	boolean call(int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && !sounds.wasResourcePlayed(R.raw.low); i++) Thread.sleep(100);
		await(100);
		boolean played = sounds.wasResourcePlayed(R.raw.low);
		sounds.clearPlayed();
		return played;
	}

	boolean nextBall() throws Exception {
		sounds.clearPlayed();
		click(R.id.next_ball_bt);
		return call(3);
	}

	TextView cell(int card, int row, int column) throws Exception {
		return activity.findViewById(((int[][]) field(card == 1 ? "view_id" : "view_id_2"))[row][column]);
	}

	/** The numbered cells of both cards: all but the free centre. */
	List<TextView> cells() throws Exception {
		List<TextView> cells = new ArrayList<>();
		for (int card = 1; card <= 2; card++)
			for (int row = 0; row < 5; row++)
				for (int column = 0; column < 5; column++)
					if (row != 2 || column != 2) cells.add(cell(card, row, column));
		return cells;
	}

	/** The cell of the card that shows the current ball, or null. */
	TextView match(int card) throws Exception {
		int column = "BINGO".indexOf(shown(R.id.char_view));
		for (int row = 0; row < 5; row++)
			if (cell(card, row, column).getText().toString().equals(shown(R.id.current_ball)))
				return cell(card, row, column);
		return null;
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The line of the dialog that shows now, or null. */
	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) return null;
		View view = shadowOf(dialog).getView();
		return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
	}
}
