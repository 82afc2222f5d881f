package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.config.ParseConfig;
import com.dalsano.SearchMoveview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Public parts that no screen uses, run as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class PublicPartsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void drag(SearchMoveview v, int... xs) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
		for (int i = 1; i < xs.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], 100, 0));
	}

	@Test
	public void searchMoveviewOpensItsMenuSideAndClosesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SearchMoveview view = new SearchMoveview(activity);
		view.initScreenSize(1080, 1920);
		activity.setContentView(view);
		drag(view, 10, 60, 160);
		assertEquals(SearchMoveview.LEFT, view.getNowState());
		assertEquals((int) (1080 * 0.18f), view.getChildAt(1).getLeft());
		drag(view, 300, 250, 150);
		assertEquals(SearchMoveview.MAIN, view.getNowState());
		assertEquals(0, view.getChildAt(1).getLeft());
	}

	@Test
	public void writeTxtToFileWritesTheTextAndCrlf() throws Exception {
		String dir = folder.getRoot().getPath() + "/galnovio/";
		ParseConfig.writeTxtToFile("场景;1", dir, "log.txt");
		assertEquals("场景;1\r\n", new String(Files.readAllBytes(new File(dir, "log.txt").toPath()), "UTF-8"));
	}
}
