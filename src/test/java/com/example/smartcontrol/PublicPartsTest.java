/*
 * Runs two public members that no screen calls. One is SearchMoveview's drag between its main and
 * left states. The other is ParseConfig.writeTxtToFile, whose second write must replace the first.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

	@Test
	public void searchMoveviewOpensItsMenuSideAndClosesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SearchMoveview view = new SearchMoveview(activity);
		// initScreenSize sets the width that the open offset is taken from: 18% of 1080 is 194.4,
		// cast to 194 for the second child's left edge.
		view.initScreenSize(1080, 1920);
		activity.setContentView(view);
		// A drag from x 10 to 60 opens the left side, and one from 300 to 250 closes it. The third
		// drag reopens the side after a close.
		AppHost.drag(view, 10, 60, 160);
		assertEquals(SearchMoveview.LEFT, view.getNowState());
		assertEquals((int) (1080 * 0.18f), view.getChildAt(1).getLeft());
		AppHost.drag(view, 300, 250, 150);
		assertEquals(SearchMoveview.MAIN, view.getNowState());
		assertEquals(0, view.getChildAt(1).getLeft());
		AppHost.drag(view, 10, 60, 300);
		assertEquals(SearchMoveview.LEFT, view.getNowState());
	}

	@Test
	public void writeTxtToFileReplacesTheFileWithTheTextAndCrlf() throws Exception {
		String dir = folder.getRoot().getPath() + "/galnovio/";
		ParseConfig.writeTxtToFile("场景;1;会议室投影机", dir, "log.txt");
		ParseConfig.writeTxtToFile("场景;1", dir, "log.txt");
		// Only the second text remains, followed by CR LF, so the method overwrites the file
		// rather than appending. The galnovio directory under the temporary root was never created
		// by the test, so the method creates it.
		assertEquals("场景;1\r\n", new String(Files.readAllBytes(new File(dir, "log.txt").toPath()), "UTF-8"));
	}
}
