/*
 * Manages the ".profile.js" files in one directory built from Constant's paths. Each instance
 * keeps its own list of entries: initialProfileFileList refills it from disk, removeProfileFile
 * deletes from both disk and list, and createProfileFile writes a file without touching the list.
 * getFileContent reads any file in that directory by name.
 */
package com.obnonor.dojoe.build.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProfileFile {
	/**
	 * Set once, when the class is first initialized, so Constant's three fields must be set before
	 * then; later changes to them are not seen.
	 */
	public static final String ABSOLUTE_PATH = Constant.DOJO_START_PATH + File.separator + Constant.WORKING_DIRECTORY + File.separator + Constant.PROFILE_RELATIVE_PATH;
	private String fileName;
	public ProfileFile(String fileName){
		this.fileName = fileName;
	}
	public String getFileName() {
		return fileName;
	}
	public String toString(){
		return fileName;
	}
	/**
	 * Deletes each regular file whose trimmed name equals the trimmed argument, then drops only
	 * the first list entry whose name matches the argument exactly.
	 */
	public void removeProfileFile(String profileFileName){
		File profileDirectory = new File(ABSOLUTE_PATH);
		File[] files = profileDirectory.listFiles();
		for(int i = 0; i < files.length; i++){
			if (files[i].isFile() && files[i].exists()) {
				String fileName = files[i].getName().trim();
				if(profileFileName.trim().equals(fileName)){
					files[i].delete();
				}
			}
		}
		if (profileFileList.size() > 0){
			for(int i = 0; i <  profileFileList.size(); i++){
				if(profileFileName.equals(profileFileList.get(i).fileName)){
					profileFileList.remove(i);
					return;
				}
			}
		}
	}
	
	private List<ProfileFile> profileFileList = new ArrayList<ProfileFile>();
	public List<ProfileFile> getProfileFileList(){
		return profileFileList;
	}
	public List<ProfileFile> initialProfileFileList(){
		File profileDirectory = new File(ABSOLUTE_PATH);	
		// Clearing first keeps repeated calls from duplicating entries; the same list object that
		// getProfileFileList returns is refilled.
		profileFileList.clear();
		File[] files = profileDirectory.listFiles();
		for(int i = 0; i < files.length; i++){
			File file = files[i];
			// Subdirectories and other files are skipped, so "app.profile.js" is listed and
			// "app.js" is not.
			if (file.isFile() && file.getName().endsWith(".profile.js")) {
				String fileName = file.getName();
				ProfileFile profileFile = new ProfileFile(fileName);
				profileFileList.add(profileFile);
			}
		}		
		return profileFileList;
	}
	
	/**
	 * Reads a file from the profile directory.
	 * @param fileName name of the file inside the profile directory
	 * @return the file content with "\n" line endings, or null if it cannot be read
	 */
	public static String getFileContent(String fileName){
		String strPath = ABSOLUTE_PATH;  
		if (strPath != null) {  
			strPath += File.separator + fileName;  
			File file = new File(strPath);  
			try { 
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));  
				StringBuffer buffer = new StringBuffer();  
				String line = null;  
				while ((line = br.readLine()) != null) {  
					// Each line is rejoined with "\n", so "\r\n" endings become "\n" and non-empty
					// content always ends with one; an empty file gives "".
					buffer.append(line + "\n");  
				}  
				br.close();  
				return buffer.toString();
			} catch (Exception e) {  
				e.printStackTrace();  
				return null;
			}  
		} 
		return null;
	}
	
	/**
	 * Writes profileContent to "profileName.profile.js" in the profile directory.
	 * @param profileName
	 * @param profileContent
	 * @return whether the file was written
	 */
	public boolean createProfileFile(String profileName, String profileContent){
		String strPath = ABSOLUTE_PATH;  
		if (strPath != null) {  
			// For profileName "app" this gives ABSOLUTE_PATH/app.profile.js, which
			// initialProfileFileList would then list; an existing file of that name is
			// overwritten.
			strPath +=  File.separator + profileName + ".profile.js";
			File profileFile = new File(strPath);  
			FileOutputStream fileOS;
			try {
				fileOS = new FileOutputStream(profileFile);
				fileOS.write(profileContent.getBytes());
				fileOS.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
