/*
 * Builds Directory trees from the file system and converts between dotted module names and
 * Directory parent chains. getDirectoriesTree hands the dojo, dijit and dojox folders to the
 * recursive buildDirectoriesTree. createDirectoryFromFullName makes a chain ending in a "src"
 * node, and createFullNameFromDirectory and getAbsolutePath walk such a chain back up to rebuild
 * the dotted name.
 */
package com.obnonor.dojoe.build.utils;

import com.obnonor.dojoe.build.model.Directory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryUtils
{
  /**
   * path must name an existing directory, since listFiles returns null otherwise. Both passes use
   * the same test, a .js suffix or a directory, so the array fills exactly: for a.js, b.txt and
   * sub/, j is 2 and b.txt is dropped.
   */
  private static Directory[] buildDirectoriesTree(String path)
  {
    String name = path.substring(path.lastIndexOf(File.separator) + 1);
    File[] files = new File(path).listFiles();
    int j = 0;

    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file.getName().endsWith(".js") || file.isDirectory()) {
        j++;
      }
    }
    Directory[] directories = new Directory[j];

    j = 0;
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file.isDirectory()) {
        // Recursion makes each folder a branch holding its whole subtree, while .js files become
        // leaves built from a name only.
        Directory[] childDirectories = buildDirectoriesTree(path + File.separator + file.getName());
        Directory directory = new Directory(file.getName(), childDirectories);

        directories[j++] = directory;
      } else if (file.getName().endsWith(".js"))
      {
        directories[j++] = new Directory(file.getName());
      }

    }

    return new Directory(name, directories).getChildrenDirectory();
  }

  /**
   * Only top-level folders named exactly dojo, dijit or dojox are built, in the order listFiles
   * returns them; every other entry at this level is ignored.
   */
  public static Directory[] getDirectoriesTree(String path)
  {
    String name = path.substring(path.lastIndexOf(File.separator) + 1);
    File[] files = new File(path).listFiles();
    int j = 0;

    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file.isDirectory()) {
        if (file.getName().equals("dojo")) {
          j++;
        } else if (file.getName().equals("dijit"))
          j++;
        else if (file.getName().equals("dojox"))
          j++;
      }
    }
    Directory[] directories = new Directory[j];
    Directory[] childDirectories = null;
    j = 0;

    for (int i = 0; i < files.length; i++)
      if (files[i].isDirectory()) {
        File file = files[i];
        if (file.getName().equals("dojo")) {
          childDirectories = buildDirectoriesTree(path + File.separator + "dojo");
          directories[j] = new Directory("dojo", childDirectories);
          j++;
        } else if (file.getName().equals("dijit")) {
          childDirectories = buildDirectoriesTree(path + File.separator + "dijit");
          directories[j] = new Directory("dijit", childDirectories);
          j++;
        } else if (file.getName().equals("dojox")) {
          childDirectories = buildDirectoriesTree(path + File.separator + "dojox");
          directories[j] = new Directory("dojox", childDirectories);
          j++;
        }
      }

    return new Directory(name, directories).getChildrenDirectory();
  }

  /**
   * For "dijit.form.Button" the list becomes Button, form, dijit. Each node's parent is the next
   * one, dijit gets a new "src" parent, and Button is returned.
   */
  public static Directory createDirectoryFromFullName(String fullFileName)
  {
    int i = fullFileName.lastIndexOf('.');

    List<Directory> list = new ArrayList<Directory>();
    while (i != -1) {
      String name = fullFileName.substring(i + 1, fullFileName.length());
      list.add(new Directory(name));
      fullFileName = fullFileName.substring(0, i);
      i = fullFileName.lastIndexOf('.');
    }
    list.add(new Directory(fullFileName));

    for (i = 0; i < list.size() - 1; i++) {
      list.get(i).setParentDirectory(list.get(i + 1));
    }
    list.get(list.size() - 1).setParentDirectory(new Directory("src"));
    return list.get(0);
  }

  /**
   * Returns "" unless the name contains ".js". Otherwise it prepends ancestor names until the
   * parent is null or "src", so Button.js under form, dijit and src gives "dijit.form.Button".
   */
  public static String createFullNameFromDirectory(Directory directory) {
    StringBuffer buffer = new StringBuffer();
    String name = directory.getDirectoryName();
    int i = name.indexOf(".js");
    if (i != -1) {
      buffer.append(name.substring(0, i));
      while (directory.getParentDirectory() != null && !directory.getParentDirectory().getDirectoryName().equals("src")) {
        Directory parent = directory.getParentDirectory();
        buffer.insert(0, parent.getDirectoryName() + '.');
        directory = parent;
      }
    }
    return buffer.toString();
  }

  /**
   * Also accepts non-.js nodes and strips ".js" from each name. The chain must reach a "src" node,
   * because only there does the loop stop. Names are collected leaf-first and joined in reverse,
   * so form under dijit under src gives "dijit.form".
   */
  public static String getAbsolutePath(Directory directory)
  {
    List<String> list = new ArrayList<String>();
    for (Directory temp = directory; 
      !"src".equals(temp.getDirectoryName()); 
      temp = temp.getParentDirectory()) {
      String name = temp.getDirectoryName();
      if (name.indexOf(".js") != -1) {
        name = name.substring(0, name.indexOf(".js"));
      }
      list.add(name);
    }

    StringBuilder builder = new StringBuilder();
    for (int i = list.size() - 1; i >= 0; i--) {
      builder.append(list.get(i));
      if (i != 0)
        builder.append(".");
    }
    return builder.toString();
  }
}
