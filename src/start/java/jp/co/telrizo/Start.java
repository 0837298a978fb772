/*
 * Drives the real app inside Robolectric. launch wires one service instance into the shadow
 * application, so MainActivity's bindService reaches it. idle advances the paused main looper
 * while wall-clock time passes, so work on other threads can post its results. The start test then
 * reads the list and renders the window. AppTestCase reuses launch, idle and the static service
 * field, so these must stay public and static.
 */
package jp.co.telrizo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.entity.ListViewItem;
import jp.co.telrizo.service.ATUpnpService;
import jp.co.telrizo.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as the host, doing only Android's part: sets up ATUpnpService,
 * hands its binder to bindService, launches MainActivity and runs the main looper for
 * start.seconds (10 by default). Then prints the list's rows and writes target/start.png.
 * Not part of the test run: mvn test -Dtest=Start -Dssdp.address=HOST:PORT
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The service that the last launch set up. */
	public static ATUpnpService service;

	public static ActivityController<MainActivity> launch() {
		Application application = RuntimeEnvironment.getApplication();
		// setupService creates the service and runs its onCreate. The shadow then hands
		// service.onBind's binder to any bindService for this component, so the activity binds to
		// this instance rather than to a new one.
		service = Robolectric.setupService(ATUpnpService.class);
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, ATUpnpService.class), service.onBind(new Intent()));
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views are laid out once this returns.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Runs the main looper in short steps for about the given time. */
	public static void idle(long millis) throws InterruptedException {
		// Both calls in the loop are needed. idleFor moves only Robolectric's clock and runs the
		// messages that are due, while sleep gives real threads time to finish and post to the
		// looper. Because this is a do-while, a millis of 0 or less still runs one step; idle(50)
		// runs about five 10 ms steps.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = launch().get();
		// start.seconds is read as a long system property, so -Dstart.seconds=3 runs the looper
		// for about 3000 ms.
		idle(Long.getLong("start.seconds", 10) * 1000);
		ListView listView = activity.findViewById(R.id.ListView);
		for (int i = 0; i < listView.getCount(); i++) {
			ListViewItem row = (ListViewItem) listView.getItemAtPosition(i);
			System.out.println(row.getName() + " | " + row.getModel() + " | " + row.getIpAddress() + " | " + row.getLinkStatus());
		}
		View decor = activity.getWindow().getDecorView();
		// The decor view has a real size only because setup made the activity visible. A width or
		// height of 0 would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// mkdirs returns false when target already exists, and that result is ignored.
		new File("target").mkdirs();
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
