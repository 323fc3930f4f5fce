/*
 * Builds a small Dojo source tree on disk and checks that DirectoryUtils turns it into a tree of
 * Directory nodes. It also converts between nodes and dotted module names both ways. Only dojo,
 * dijit and dojox become roots, and only folders and .js files appear below them, as the expected
 * key sets show.
 */
package com.obnonor.dojoe.build.utils;

import static org.junit.Assert.assertEquals;

import com.obnonor.dojoe.build.model.Directory;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryUtilsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Keys nodes by name in a sorted map, so the assertions don't depend on the order
	 * getDirectoriesTree returns them in.
	 */
	private TreeMap<String, Directory> byName(Directory[] directories) {
		TreeMap<String, Directory> map = new TreeMap<String, Directory>();
		for (Directory directory : directories)
			map.put(directory.getDirectoryName(), directory);
		return map;
	}

	@Test
	public void buildsTheDojoDijitDojoxTreeAndTurnsNodesIntoFullNamesAndBack() throws IOException {
		File src = temp.newFolder("src");
		new File(src, "dojo/dnd").mkdirs();
		new File(src, "dojo/cookie.js").createNewFile();
		new File(src, "dojo/dnd/Source.js").createNewFile();
		// README.md and the util folder are decoys: neither is expected in the tree.
		new File(src, "dojo/README.md").createNewFile();
		new File(src, "dijit").mkdirs();
		new File(src, "dijit/Menu.js").createNewFile();
		new File(src, "dojox/mvc/tests/1.7").mkdirs();
		new File(src, "dojox/mvc/tests/1.7/Store.js").createNewFile();
		new File(src, "util/buildscripts").mkdirs();
		new File(src, "util/build.js").createNewFile();

		TreeMap<String, Directory> roots = byName(DirectoryUtils.getDirectoriesTree(src.getPath()));
		assertEquals("[dijit, dojo, dojox]", roots.keySet().toString());
		TreeMap<String, Directory> dojo = byName(roots.get("dojo").getChildrenDirectory());
		assertEquals("[cookie.js, dnd]", dojo.keySet().toString());

		Directory source = dojo.get("dnd").getChildrenDirectory()[0];
		// A .js leaf gives its module name with the extension dropped: dojo/dnd/Source.js becomes
		// dojo.dnd.Source.
		assertEquals("dojo.dnd.Source", DirectoryUtils.createFullNameFromDirectory(source));
		assertEquals("dojo.dnd.Source", DirectoryUtils.getAbsolutePath(source));
		// A folder has no module name, so it gives the empty string.
		assertEquals("", DirectoryUtils.createFullNameFromDirectory(dojo.get("dnd")));
		// The 1.7 folder checks that a dot inside a folder name is kept as is in the dotted path.
		Directory dotted = byName(byName(byName(roots.get("dojox").getChildrenDirectory()).get("mvc").getChildrenDirectory())
				.get("tests").getChildrenDirectory()).get("1.7");
		assertEquals("dojox.mvc.tests.1.7.Store", DirectoryUtils.getAbsolutePath(dotted.getChildrenDirectory()[0]));

		Directory fromName = DirectoryUtils.createDirectoryFromFullName("dojo.dnd.Source");
		assertEquals("Source", fromName.getDirectoryName());
		assertEquals("dojo.dnd.Source", DirectoryUtils.getAbsolutePath(fromName));
		// A node built from a dotted name hangs under a chain of parents that ends in a node named
		// src, like the folder the tree was built from.
		assertEquals(Arrays.asList("dnd", "dojo", "src"), Arrays.asList(fromName.getParentDirectory().getDirectoryName(),
				fromName.getParentDirectory().getParentDirectory().getDirectoryName(),
				fromName.getParentDirectory().getParentDirectory().getParentDirectory().getDirectoryName()));
	}
}
