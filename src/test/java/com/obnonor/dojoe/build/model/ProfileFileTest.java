/*
 * Checks that ProfileFile creates, lists, reads and removes profile files in a temporary profiles
 * folder. The static block fixes the Constant paths before ProfileFile is first used. The test
 * then drives one ProfileFile through create, list, read and remove in that order.
 */
package com.obnonor.dojoe.build.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class ProfileFileTest {
	public static final File PROFILES;

	static {
		// ProfileFile takes its folder from Constant when it is loaded, as after the action's start
		try {
			File start = Files.createTempDirectory("src").toFile();
			Constant.DOJO_START_PATH = start.getPath();
			Constant.WORKING_DIRECTORY = "util" + File.separator + "buildscripts";
			Constant.PROFILE_RELATIVE_PATH = "profiles";
			// PROFILES has to be the Constant parts joined under the temporary start folder, or
			// the test would write where ProfileFile doesn't look.
			PROFILES = new File(start, "util/buildscripts/profiles");
			PROFILES.mkdirs();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Test
	public void createsListsReadsAndRemovesProfiles() throws IOException {
		// notes.txt sits beside the profiles, so the count of 2 after creating mine shows that
		// only .profile.js files are listed.
		Files.write(new File(PROFILES, "notes.txt").toPath(), "x".getBytes());
		Files.write(new File(PROFILES, "base.profile.js").toPath(), "dependencies = {}".getBytes());
		ProfileFile profileFile = new ProfileFile(null);

		profileFile.createProfileFile("mine", "dependencies = {\n\tlayers: []\n};");

		assertEquals(2, profileFile.initialProfileFileList().size());
		// Reading the content back is expected to end in one added newline.
		assertEquals("dependencies = {\n\tlayers: []\n};\n", ProfileFile.getFileContent("mine.profile.js"));

		profileFile.removeProfileFile("mine.profile.js");
		assertFalse(new File(PROFILES, "mine.profile.js").exists());
		assertEquals(1, profileFile.getProfileFileList().size());
		assertEquals("base.profile.js", profileFile.getProfileFileList().get(0).getFileName());
		assertNull(ProfileFile.getFileContent("mine.profile.js"));
	}
}
