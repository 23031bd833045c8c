/*
 * Robolectric harness that walks the app's screens. start builds StartActivity, waits for each
 * screen to start the next, and builds that one with the same intent until MainActivity appears.
 * dangMei drives DangMeiModule into DangMeiActivity and then into the detail screen of its first
 * list item. For every screen, show prints the visible texts, the WebView URLs and any new dialog,
 * then draws the root view to a numbered PNG in target/screens.
 */
package com.tortetec.yuxinews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.tortetec.yuxinews.activity.MainActivity;
import com.tortetec.yuxinews.module.DangMeiActivity;
import com.tortetec.yuxinews.module.DangMeiModule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a phone would, in Robolectric: run by name, mvn -B test -Dtest=AppLauncher.
 * Prints each screen and saves a picture of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {
	/**
	 * Gives pictures a two-digit order prefix, for example 01-StartActivity.png.
	 */
	private int shot;

	/** The launcher's start twice: the first fetches the start-up images, the second shows them and the second image. */
	@Test
	public void start() throws Exception {
		// Each run ends only when the screen reached is a MainActivity.
		for (int run = 1; run <= 2; run++) {
			System.out.println("== start " + run);
			Activity a = show(Robolectric.buildActivity(StartActivity.class).setup().get());
			while (!(a instanceof MainActivity)) {
				// next(a) is evaluated before nextIntent is read, so the field already holds the
				// intent that a started, extras included.
				a = show(Robolectric.buildActivity(next(a).getClass(), nextIntent).setup().get());
			}
		}
	}

	/** The React Native host's part: DangMeiModule.startDangMei, the recommend list and its first item. */
	@Test
	public void dangMei() throws Exception {
		ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
		// The callback only prints what the module passes back.
		new DangMeiModule(context).startDangMei(args -> System.out.println("callback: " + Arrays.toString(args)));
		// The activity was started from the application context, so its intent is read from the
		// application's shadow.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DangMeiActivity d = Robolectric.buildActivity(DangMeiActivity.class, intent).setup().get();
		ListView list = find(d.getWindow().getDecorView(), ListView.class).get(0);
		// The list fills asynchronously, so the test waits for at least one item before capturing.
		waitFor(() -> list.getCount() > 0);
		show(d);
		// The detail intent is then read from DangMeiActivity's shadow.
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(d).getNextStartedActivity();
		// The class comes from the component name, so any detail activity can be built.
		show(Robolectric.buildActivity(Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail).setup().get());
	}

	private Intent nextIntent;
	/**
	 * getLatestAlertDialog keeps returning the same dialog, so this field limits printing to new
	 * ones.
	 */
	private AlertDialog lastDialog;

	/** Waits for the screen to start the next one, and makes that one. */
	private Activity next(Activity a) throws Exception {
		// The assignment inside the lambda stores the intent in a field, because a lambda cannot
		// assign a local.
		waitFor(() -> (nextIntent = shadowOf(a).getNextStartedActivity()) != null);
		// The instance is only used for getClass, and it is made reflectively without any
		// lifecycle.
		return (Activity) Class.forName(nextIntent.getComponent().getClassName()).getDeclaredConstructor().newInstance();
	}

	private Activity show(Activity a) throws Exception {
		// Lets at least 500 ms pass through waitFor before the screen is read.
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		View root = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		for (TextView t : find(root, TextView.class)) {
			// Hidden or empty TextViews are skipped.
			if (t.isShown() && t.getText().length() > 0) {
				texts.add(t.getText().toString());
			}
		}
		System.out.println(a.getClass().getSimpleName() + ": texts " + texts);
		for (WebView w : find(root, WebView.class)) {
			System.out.println("  page " + shadowOf(w).getLastLoadedUrl());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != lastDialog) {
			lastDialog = dialog;
			System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		File file = new File("target/screens", String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		// Zero sizes are raised to 1, because createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture " + file);
		return a;
	}

	/**
	 * Depth-first search, adding each parent before its children.
	 */
	private static <T> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return found;
	}
}
