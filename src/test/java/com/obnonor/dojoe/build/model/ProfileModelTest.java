/*
 * Checks how ProfileModel parses profile text into layers, layer dependencies, module dependencies
 * and prefixes, using a profile with trailing commas. Each test starts from a fresh model. A later
 * setProfileContent call is expected to replace what an earlier one read, not add to it. Text that
 * can't be read, or null, leaves no layers.
 */
package com.obnonor.dojoe.build.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnonor.dojoe.build.utils.DirectoryUtils;

import org.junit.Test;

public class ProfileModelTest {

	/** A profile as ProfileDialog writes it: trailing commas after each dependency. */
	static final String PROFILE = "dependencies = {\n"
			+ "\tlayers: [\n"
			+ "\t\t{\n"
			+ "\t\t\tname: \"base.js\",\n"
			+ "\t\t\tdependencies: [\n"
			+ "\t\t\t\t\"dojo.cookie\",\n"
			+ "\t\t\t]\n"
			+ "\t\t},\n"
			+ "\t\t{\n"
			+ "\t\t\tname: \"widgets.js\",\n"
			+ "\t\t\tlayerDependencies: [\n"
			+ "\t\t\t\t\"base.js\"\n"
			+ "\t\t\t],\n"
			+ "\t\t\tdependencies: [\n"
			+ "\t\t\t\t\"dijit.form.Button\",\n"
			+ "\t\t\t\t\"dijit.Menu\",\n"
			+ "\t\t\t]\n"
			+ "\t\t}\n"
			+ "\t],\n\n"
			+ "\tprefixes: [\n"
			+ "\t\t[ \"dijit\", \"../dijit\" ],\n"
			+ "\t\t[ \"dojox\", \"../dojox\" ]\n"
			+ "\t]\n"
			+ "};";

	@Test
	public void readsLayersDependenciesAndPrefixesOfAWrittenProfile() {
		ProfileModel model = new ProfileModel();
		model.setProfileContent(PROFILE);

		assertEquals(2, model.getProfileLayers().size());
		ProfileLayerModel base = model.getProfileLayers().get(0);
		ProfileLayerModel widgets = model.getProfileLayers().get(1);
		assertEquals("base.js", base.getName());
		assertEquals(0, base.getLayerDependencies().size());
		// Dependencies come back as directory nodes, and getAbsolutePath turns one into its dotted
		// module name.
		assertEquals("dojo.cookie", DirectoryUtils.getAbsolutePath(base.getDependencies().get(0)));
		assertEquals("widgets.js", widgets.getName());
		// The layer dependency is resolved by name to the base.js layer read from the same text.
		assertEquals("base.js", widgets.getLayerDependencies().get(0).getName());
		assertEquals(2, widgets.getDependencies().size());
		assertEquals("dijit.form.Button", DirectoryUtils.getAbsolutePath(widgets.getDependencies().get(0)));
		// The prefixes map is a LinkedHashMap, so toString lists dijit before dojox in profile
		// order.
		assertEquals("{dijit=../dijit, dojox=../dojox}", model.getProfilePrefixes().getPrefixes().toString());
	}

	@Test
	public void layersReadBackAreTheSameLayersAsTheDialogsOfTheSameName() {
		ProfileModel model = new ProfileModel();
		model.setProfileContent(PROFILE);
		ProfileLayerModel listed = new ProfileLayerModel("base.js");

		// Layers are expected to be equal by name: a new layer named base.js matches the one read
		// back, while base without the extension does not.
		assertTrue(model.getProfileLayers().get(1).getLayerDependencies().contains(listed));
		assertTrue(model.getProfileLayers().remove(listed));
		assertEquals(1, model.getProfileLayers().size());
		assertFalse(model.getProfileLayers().contains(new ProfileLayerModel("base")));
	}

	@Test
	public void malformedOrMissingContentLeavesNoLayers() {
		ProfileModel model = new ProfileModel();
		model.setProfileContent(PROFILE);
		// Making name an array instead of a string should spoil the whole profile, and the layers
		// and prefixes from the first call must not survive.
		model.setProfileContent(PROFILE.replace("name: \"widgets.js\"", "name: [ \"widgets.js\" ]"));

		assertEquals(0, model.getProfileLayers().size());
		assertEquals(0, model.getProfilePrefixes().getPrefixes().size());

		model.setProfileContent(PROFILE);
		model.setProfileContent(null);

		assertEquals(0, model.getProfileLayers().size());
	}

	@Test
	public void contentWithoutBracesHasNoLayersOrPrefixes() {
		ProfileModel model = new ProfileModel();
		// Text with no braces at all gives an empty model rather than an error.
		model.setProfileContent("// nothing here");

		assertEquals(0, model.getProfileLayers().size());
		assertEquals(0, model.getProfilePrefixes().getPrefixes().size());
	}
}
