/*
 * Runs a two-card bingo game: startGame deals both 5x5 cards from one BallCollection, then calls
 * balls from a second one on a one-second Timer. The timer thread counts down time and
 * ticksToNextBall and posts codes to the Handler h, which updates the clock, shows the current
 * ball, shows the lose dialog or refills the draw pile on the UI thread. Tapping a cell marks it
 * in active or active_2 only if it matches the current ball. The bingo buttons then test corners,
 * rows or a full card. onStop halts the music and timer, and onRestart resumes them.
 */
package com.dalrerex.beachbingo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * play says whether music should be on; stop blocks bingo checks and next-ball presses after a
	 * win or loss, and is also read and written by the timer thread.
	 */
	private boolean play = true, stop = false;
	private RelativeLayout currentBall;
	private ImageView reload, sound, bingo, bingo_2, next;
	private Dialog win, lose;
	private Handler h;
	private Timer timer;
	private TimerTask task;
	private TextView tvTime;
	/**
	 * time is seconds left; it is reset to 180 by startGame and set to -1 by a win so it never
	 * reaches 0. ticksToNextBall counts seconds until the next draw.
	 */
	private int low, melody, time = 300, ticksToNextBall = 5;
	/**
	 * Row-major ids: view_id[row][col], where col matches a Ball's column (0 is B, 4 is O); the
	 * [2][2] cell is skipped when cards are wired and filled.
	 */
	private int[][] view_id = {
			{ R.id.b_one, R.id.i_one, R.id.n_one, R.id.g_one, R.id.o_one },
			{ R.id.b_two, R.id.i_two, R.id.n_two, R.id.g_two, R.id.o_two },
			{ R.id.b_three, R.id.i_three, R.id.n_three, R.id.g_three,
					R.id.o_three },
			{ R.id.b_four, R.id.i_four, R.id.n_four, R.id.g_four, R.id.o_four },
			{ R.id.b_five, R.id.i_five, R.id.n_five, R.id.g_five, R.id.o_five } };
	private int[][] view_id_2 = {
			{ R.id.b_one_2, R.id.i_one_2, R.id.n_one_2, R.id.g_one_2,
					R.id.o_one_2 },
			{ R.id.b_two_2, R.id.i_two_2, R.id.n_two_2, R.id.g_two_2,
					R.id.o_two_2 },
			{ R.id.b_three_2, R.id.i_three_2, R.id.n_three_2, R.id.g_three_2,
					R.id.o_three_2 },
			{ R.id.b_four_2, R.id.i_four_2, R.id.n_four_2, R.id.g_four_2,
					R.id.o_four_2 },
			{ R.id.b_five_2, R.id.i_five_2, R.id.n_five_2, R.id.g_five_2,
					R.id.o_five_2 } };
	private TextView[][] panel = new TextView[5][5], panel_2 = new TextView[5][5];
	/**
	 * Marked cells of each card; the centre [2][2] is set true on every deal as a free space.
	 */
	private boolean[][] active = new boolean[5][5], active_2 = new boolean[5][5];
	private Ball ball;
	private MediaPlayer mp;
	/**
	 * collect supplies the card numbers and drawPile the called balls; startGame replaces both.
	 */
	private BallCollection collect, drawPile;
	private TextView charView, ballView;
	private SoundPool sp;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
	    adView = (AdView) findViewById (R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd (adRequest);
		
		// current ball text view
		charView = (TextView) findViewById(R.id.char_view);
		ballView = (TextView) findViewById(R.id.current_ball);

		// play music
		mp = MediaPlayer.create(this, R.raw.music);
		if (mp != null) {
			mp.setLooping(true);
			mp.start();
		}

		// win dialog
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setView(getLayoutInflater().inflate(R.layout.win_dialog, null));
		win = adb.create();

		// lose dialog
		AlertDialog.Builder adb1 = new AlertDialog.Builder(this);
		adb1.setView(getLayoutInflater().inflate(R.layout.lose_dialog, null));
		lose = adb1.create();

		// play sound effect
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// low is the sound id that the timer task plays on each draw.
		low = sp.load(this, R.raw.low, 1);

		sp.play(melody, 1.0f, 1.0f, 0, 0, 1.0f);

		reload = (ImageView) findViewById(R.id.reload_btn);
		reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old timer is cancelled first, or its task would keep drawing balls alongside
				// the new game's.
				timer.cancel();
				timer = new Timer();
				startGame();
			}
		});

		sound = (ImageView) findViewById(R.id.sound_btn);
		sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (play) {
					if (mp != null) mp.stop();
					play = false;
				} else {
					// A stopped MediaPlayer is not restarted here. It is released and a new one is
					// created instead.
					if (mp != null) mp.release();
					mp = MediaPlayer.create(MainActivity.this, R.raw.music);
					if (mp != null) {
						mp.setLooping(true);
						mp.start();
					}
					play = true;
				}
			}
		});

		bingo = (ImageView) findViewById(R.id.bingo_btn);
		bingo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored once the game has ended by a win or a loss.
				if (!stop) checkWin();
			}
		});
		
		bingo_2 = (ImageView) findViewById(R.id.bingo_btn_2);
		bingo_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!stop) checkWin2();
			}
		});

		next = (ImageView) findViewById(R.id.next_ball_bt);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no ticks left, the next timer tick draws a ball at once.
				if (!stop) ticksToNextBall = 0;
			}
		});

		currentBall = (RelativeLayout) findViewById(R.id.current);
		tvTime = (TextView) findViewById(R.id.time);

		// The Timer runs on a background thread, so view changes go through here: 0 refreshes the
		// clock, 1 shows the new ball, 2 shows the lose dialog and -1 refills an emptied draw
		// pile.
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					tvTime.setText(String.valueOf(time) + "  ");
					break;
				case 1:
					currentBall.setBackgroundResource(ball.getImage());
					charView.setText(ball.getColumnChar());
					ballView.setText(String.valueOf(ball.getNumber()));
					break;
				case 2:
					lose.show();
					break;
				case -1:
					// Replacing the pile puts all 75 balls back, so drawing can continue.
					drawPile = new BallCollection();
					break;
				}
			}
		};
		startGame();
	}

	/**
	 * True if any row of the first card is fully marked.
	 */
	private boolean getHorizontal() {
		
		boolean win = false;
		
		for (int i = 0; i < 5; i++) {
			
			if (active[i][0] && active[i][1] && active[i][2] && active[i][3] && active[i][4]) win = true;
		}
		return win;
	}
	
	private boolean getHorizontal_2() {
		
		boolean win = false;
		
		for (int i = 0; i < 5; i++) {
			
			if (active_2[i][0] && active_2[i][1] && active_2[i][2] && active_2[i][3] && active_2[i][4]) win = true;
		}
		return win;
	}

	/**
	 * Counts marked cells; 25 means every cell, including the always-marked centre, is marked.
	 */
	private boolean getAll() {
		
		int sum = 0;
		
		for (int i = 0; i < 5; i++) {
			
			for (int j = 0; j < 5; j++)
				if (active[i][j]) sum++;
		}
		return (sum == 25);
	}
	
	private boolean getAll_2() {
		
		int sum = 0;
		
		for (int i = 0; i < 5; i++) {
			
			for (int j = 0; j < 5; j++)
				if (active_2[i][j]) sum++;
		}
		return (sum == 25);
	}

	private void checkWin() {
		
		// Wins on the four corners, any full row or the full card; columns and diagonals are not
		// tested.
		if ((active[0][0] && active[0][4] && active[4][0] && active[4][4]) || getHorizontal()
				|| getAll()) {
			// With time at -1 the countdown freezes, so the timer task never reaches 0 and never
			// posts the lose message.
			time = -1;
			win.show();
			stop = true;
		}
	}
	
	/**
	 * Same test for the second card; a win on either card ends the shared game.
	 */
	private void checkWin2() {
		
		if ((active_2[0][0] && active_2[0][4] && active_2[4][0] && active_2[4][4]) || getHorizontal_2()
				|| getAll_2()) {
			time = -1;
			win.show();
			stop = true;
		}
	}

	private void startGame() {
		
		// Clearing stop re-enables the bingo and next buttons for the new deal.
		stop = false;
		
		// initialize bingo panel view
		for (int i = 0; i < 5; i++) {

			for (int j = 0; j < 5; j++) {
				
				// The centre cell gets no listener and no number; it counts as marked.
				if (!(i == 2 && j == 2)) {
				
					panel[i][j] = (TextView) findViewById(view_id[i][j]);
					panel[i][j].setBackgroundResource(R.drawable.empty);
					panel[i][j].setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
	
							for (int i = 0; i < 5; i++) {
	
								for (int j = 0; j < 5; j++) {
	
									// A tap marks the cell only if it sits in the current ball's
									// column and shows that number; with ball G52 (column 3), a
									// column-3 cell reading 52 matches. Cells for earlier balls
									// can no longer be marked.
									if (v.getId() == view_id[i][j]
											&& ball.getColumn() == j
											&& Integer.valueOf((String) panel[i][j]
													.getText()) == ball
													.getNumber()) {
	
										active[i][j] = true;
										v.setBackgroundResource(ball.getImage());
									}
								}
							}
						}
					});
					
					panel_2[i][j] = (TextView) findViewById(view_id_2[i][j]);
					panel_2[i][j].setBackgroundResource(R.drawable.empty);
					panel_2[i][j].setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
	
							for (int i = 0; i < 5; i++) {
	
								for (int j = 0; j < 5; j++) {
	
									if (v.getId() == view_id_2[i][j]
											&& ball.getColumn() == j
											&& Integer.valueOf((String) panel_2[i][j]
													.getText()) == ball
													.getNumber()) {
	
										active_2[i][j] = true;
										v.setBackgroundResource(ball.getImage());
									}
								}
							}
						}
					});
				}
			}
		}

		time = 180;

		// collect deals the card numbers. drawPile is the separate pile that balls are called from.
		collect = new BallCollection();
		drawPile = new BallCollection();

		active[2][2] = true;
		active_2[2][2] = true;

		// split bingo number
		for (int i = 0; i < 5; i++) {

			for (int j = 0; j < 5; j++) {
				
				if (!(i == 2 && j == 2)) {
				
					// Each getBall removes its number, and both cards draw from the same pools, so
					// no number appears twice across the two cards.
					panel[i][j].setText(String.valueOf(collect.getBall(
							collect.getColumn(j)).getNumber()));
					panel_2[i][j].setText(String.valueOf(collect.getBall(
							collect.getColumn(j)).getNumber()));
					active[i][j] = false;
					active_2[i][j] = false;
				}
			}
		}

		// random the first ball
		Random random = new Random();
		// The first ball is drawn at once, so the current-ball view is filled before the first
		// tick.
		ArrayList<Ball> column = drawPile.getColumn(random.nextInt(drawPile.size()));
		ball = drawPile.getBall(column);

		currentBall.setBackgroundResource(ball.getImage());
		charView.setText(ball.getColumnChar());
		ballView.setText(String.valueOf(ball.getNumber()));

		timer = new Timer();
		// Runs once a second on the Timer thread and writes ball, time and stop, which the UI
		// thread also uses.
		task = new TimerTask() {

			@Override
			public void run() {
				
				h.sendEmptyMessage(0);

				// Both the countdown and the draw spacing pause once time is 0 or below, so no
				// more balls come after a win or a loss.
				if (time > 0) {
					time--;
					ticksToNextBall--;
				}
				// Fires when the counter runs down from 5 or is zeroed by the next button, then
				// resets it to 5.
				if (ticksToNextBall <= 0) {
					ball = drawPile.getBall(drawPile.getColumn(random.nextInt(drawPile.size())));
					ticksToNextBall = 5;
					sp.play(low, 1.0f, 1.0f, 0, 0, 1.0f);
					h.sendEmptyMessage(1);
				}
				if (drawPile.size() == 0) h.sendEmptyMessage(-1);
				// Setting stop here means the lose message is posted once, even though time stays
				// 0 on later ticks.
				if (time == 0 && (!stop)) {
					h.sendEmptyMessage(2);
					stop = true;
				}
			}
		};
		// The first run is immediate, then it repeats every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mp != null && mp.isPlaying()) mp.stop();
		// Cancelling the timer stops the countdown and draws while the activity is not visible.
		timer.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// onStop cancelled the timer and stopped the music: the game goes on where it was.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// A new wrapper task runs the game's task body, because a TimerTask whose timer
				// was cancelled cannot be scheduled again.
				task.run();
			}
		}, 0, 1000);
		// The music comes back only if the player had not muted it.
		if (play) {
			if (mp != null) mp.release();
			mp = MediaPlayer.create(this, R.raw.music);
			if (mp != null) {
				mp.setLooping(true);
				mp.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases both audio players when the activity is destroyed.
		if (mp != null) mp.release();
		sp.release();
	}
}
