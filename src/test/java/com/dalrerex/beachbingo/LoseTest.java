package com.dalrerex.beachbingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The countdown takes 180 real seconds, so this runs in a fork of its own beside MainActivityTest. */
public class LoseTest extends Play {

	@Test
	public void timeRunningOutShowsTheLoseDialogOnceAndStopsTheGame() throws Exception {
		for (int i = 0; i < 200 && dialog() == null; i++) await(1000);
		assertEquals(activity.getString(R.string.lose), dialog());
		assertEquals(0, time());
		assertFalse(nextBall());
		await(2000);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
