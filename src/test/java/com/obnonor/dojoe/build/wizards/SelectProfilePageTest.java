/*
 * Drives SelectProfilePage on a real SWT shell. It shares ProfileFileTest's empty profiles folder,
 * so ProfileFile sees the same Constant paths. The page must stay incomplete until a new profile
 * is saved, then select it.
 */
package com.obnonor.dojoe.build.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnonor.dojoe.build.model.ProfileFileTest;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class SelectProfilePageTest {
	/** An empty profiles folder, fixed for ProfileFile before it is loaded. */
	private static final File PROFILES = ProfileFileTest.PROFILES;

	@Test
	public void withNoProfileThePageWaitsForTheNewOneItSavesAndSelects() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SelectProfilePage page = new SelectProfilePage();
			page.createControl(shell);
			assertFalse(page.isPageComplete());
			assertEquals("Please select a profile file.", page.getErrorMessage());

			// A name with a folder part that doesn't exist fails to save and leaves the page
			// incomplete.
			assertFalse(page.createNewProfile("missing/mine", "dependencies = {};"));
			assertFalse(page.isPageComplete());

			assertTrue(page.createNewProfile("mine", "dependencies = {};"));
			assertTrue(new File(PROFILES, "mine.profile.js").isFile());
			assertTrue(page.isPageComplete());
			assertNull(page.getErrorMessage());
			assertEquals("mine", page.getProfileShortName());
		} finally {
			// Disposing the shell in finally frees the page's widgets even when an assertion
			// fails.
			shell.dispose();
		}
	}
}
