/*
 * Calls IdentifyBtnAsyncTask.doInBackground directly on the test thread. The button is registered
 * at position 0, and the static _map already holds one round. Each further tap must return 99 and
 * raise the count until it stops at 9.
 */
package jp.co.telrizo.controller;

import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;

import jp.co.telrizo.entity.IdentifyBtnOnOff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a row that is blinking adds a round, up to 9, and answers 99 without blinking again. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyRoundsTest {

	@After
	public void reset() {
		// _map is static, so rounds left in it would leak into other tests.
		IdentifyBtnAsyncTask._map.clear();
	}

	@Test
	public void tapsWhileBlinkingAddRoundsUpToNine() {
		IdentifyBtnOnOff button = new IdentifyBtnOnOff();
		button.imgBtn = new ImageButton(RuntimeEnvironment.getApplication());
		new IdentifyBtnControl().add(0, button);
		new IdentifyBtnControl().initialize(0, button.imgBtn);
		IdentifyBtnAsyncTask._map.put(0, 1);
		for (int tap = 2; tap <= 10; tap++) {
			// On tap 10 the count stays 9, as Math.min(10, 9) gives.
			assertEquals(Integer.valueOf(99), new IdentifyBtnAsyncTask(RuntimeEnvironment.getApplication(), button).doInBackground(0));
			assertEquals(Integer.valueOf(Math.min(tap, 9)), IdentifyBtnAsyncTask._map.get(0));
		}
	}
}
