/*
 * Holds one named node of a directory tree whose links run both ways: the children in an array and
 * the parent in a field. Only the two-argument constructor sets each child's parent;
 * setChildrenDirectory and setParentDirectory change one side alone.
 */
package com.obnonor.dojoe.build.model;

public class Directory {
	private String directoryName;
	/**
	 * Starts as an empty array, so a leaf reports zero children.
	 */
	private Directory[] childrenDirectory = new Directory[0];
	private Directory parentDirectory;
	
	public Directory(String directoryName){
		this.directoryName = directoryName;
	}
	public Directory(String directoryName,Directory[] childrenDirectory){
		this(directoryName);
		this.childrenDirectory = childrenDirectory;
		for(int i = 0 ; i < this.childrenDirectory.length; i++){
			this.childrenDirectory[i].setParentDirectory(this);
		}
	}
	public String getDirectoryName() {
		return directoryName;
	}
	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}
	public Directory[] getChildrenDirectory() {
		return childrenDirectory;
	}
	public void setChildrenDirectory(Directory[] childrenDirectory) {
		this.childrenDirectory = childrenDirectory;
	}
	public Directory getParentDirectory() {
		return parentDirectory;
	}
	public void setParentDirectory(Directory parentDirectory) {
		this.parentDirectory = parentDirectory;
	}
	
}
