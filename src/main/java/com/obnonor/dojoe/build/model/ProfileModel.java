package com.obnonor.dojoe.build.model;

import com.obnonor.dojoe.build.utils.DirectoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModel {
	/**
	 * Single shared instance, created on the first request.
	 */
	private static ProfileModel profileModel = null;
	private String profileName = null;
	private String profileContent = null;
	private JSONObject profile = null;
	private List<ProfileLayerModel> profileLayers;
	private ProfilePrefixesModel profilePrefixes;

	public static ProfileModel getProfileModelInstance() {
		if (null == profileModel) {
			profileModel = new ProfileModel();
		}
		return profileModel;
	}

	public List<ProfileLayerModel> getProfileLayers() {
		return profileLayers;
	}
	
	public ProfilePrefixesModel getProfilePrefixes() {
		return profilePrefixes;
	}
	
	/**
	 * Re-parses the profile content into layers and prefixes.
	 */
	private void init() {
		// New containers on every parse, so lists returned earlier by the getters keep their old
		// contents.
		profileLayers = new ArrayList<ProfileLayerModel>();
		profilePrefixes = new ProfilePrefixesModel();
		// Reset so that null content leaves no profile, and the readers below then add nothing.
		profile = null;
		try {
			readProfileContent();
			readProfileLayers();
			readProfilePrefixes();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error, partial results are dropped, so layers and prefixes end up empty
			// rather than half-filled.
			profileLayers.clear();
			profilePrefixes.getPrefixes().clear();
		} 
	}

	/**
	 * Reads the "layers" array of the parsed profile into profileLayers.
	 * @throws JSONException
	 */
	protected void readProfileLayers() throws JSONException {
		// Nothing to read when no content has been set.
		if (null == profile) {
			return;
		}
		
		if (!profile.isNull("layers")) {
			JSONArray profileLayersJArray = profile.getJSONArray("layers");
			for (int i = 0; i < profileLayersJArray.length(); i++) {
				// Each entry must be an object, or the cast throws.
				JSONObject layerJObj = (JSONObject) profileLayersJArray.get(i);
				ProfileLayerModel layerModel = readLayer(layerJObj);
				profileLayers.add(layerModel);
			}
		}
	}

	/**
	 * @param layerJObj a single layer entry of the profile
	 * @throws JSONException
	 */
	protected ProfileLayerModel readLayer(JSONObject layerJObj)
			throws JSONException {
		ProfileLayerModel layerModel = new ProfileLayerModel();
		// process name
		if (!layerJObj.isNull("name")) {
			String name = layerJObj.getString("name");
			layerModel.setName(name);
		}

		// process layerDependencies
		if (!layerJObj.isNull("layerDependencies")) {
			JSONArray layerDependencies = layerJObj.getJSONArray("layerDependencies");
			layerModel.setLayerDependencies(populateJSONArray2ProfileLayerList(layerDependencies));
		}

		// process dependencies
		if (!layerJObj.isNull("dependencies")) {
			JSONArray dependencies = layerJObj.getJSONArray("dependencies");
			layerModel.setDependencies(populateJSONArray2DirectoryList(dependencies));
		}
		
		return layerModel;
	}

	/**
	 * @param dependencies array of layer names
	 * @return one layer model per name
	 * @throws JSONException
	 */
	private List<ProfileLayerModel> populateJSONArray2ProfileLayerList(
			JSONArray dependencies) throws JSONException {
		List<ProfileLayerModel> layerModelList = new ArrayList<ProfileLayerModel>();
		for (int j = 0; j < dependencies.length(); j++) {
			// Each entry must be a string, or the cast throws.
			String str =  (String) dependencies.get(j);
			layerModelList.add(new ProfileLayerModel(str));
		}
		return layerModelList;
	}
	
	/**
	 * @param dependencies array of full resource names
	 * @return one directory per name
	 * @throws JSONException
	 */
	private List<Directory> populateJSONArray2DirectoryList(
			JSONArray dependencies) throws JSONException {
		List<Directory> directoryList = new ArrayList<Directory>();
		for (int j = 0; j < dependencies.length(); j++) {
			// Each entry must be a string. It is passed whole to DirectoryUtils.
			String str =  (String) dependencies.get(j);
			directoryList.add(DirectoryUtils.createDirectoryFromFullName(str));
		}
		return directoryList;
	}
	
	/**
	 * Reads the "prefixes" array of the parsed profile into profilePrefixes.
	 * @throws JSONException
	 */
	protected void readProfilePrefixes() throws JSONException {
		if (null == profile) {
			return;
		}

		// process prefixes
		if (!profile.isNull("prefixes")) {
			JSONArray prefixesJobj = profile.getJSONArray("prefixes");
			populateJSONArray2Map(prefixesJobj, profilePrefixes.getPrefixes());
		}
	}

	/**
	 * @param prefixesJobj array of [name, path] pairs
	 * @param prefixes map that is cleared and filled with the pairs
	 * @throws JSONException
	 */
	private void populateJSONArray2Map(JSONArray prefixesJobj,
			Map<String, String> prefixes) throws JSONException {
		// Cleared first so that names from an earlier profile do not remain. A later pair with the
		// same name overwrites an earlier one.
		prefixes.clear();
		for (int i = 0; i < prefixesJobj.length(); i++) {
			JSONArray item = (JSONArray) prefixesJobj.get(i);
			// Only the first two items of each pair are read. For example, [ "dijit", "../dijit" ]
			// maps "dijit" to "../dijit".
			prefixes.put(item.getString(0), item.getString(1));
		}
	}

	/**
	 * Parses the outermost braces of the profile content as a JSON object.
	 * @throws JSONException
	 */
	protected void readProfileContent() throws JSONException {
		if (null != profileContent) {
			// The profile is script text, so only the span from the first '{' to the last '}' is
			// parsed. For example, in "x = {a: 1};" only "{a: 1}" is parsed. Keys may be unquoted,
			// as in main.
			int indexBrace = profileContent.indexOf('{');
			int lastIndexBrace = profileContent.lastIndexOf('}');
			if (-1 == indexBrace || -1 == lastIndexBrace) {
				// Content without braces gives an empty profile, and so no layers or prefixes.
				profile = new JSONObject("{}");
			} else {
				String profileContentString = profileContent.substring(
						indexBrace, lastIndexBrace + 1);
				profile = new JSONObject(profileContentString);
			}
		}
	}
	
	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileContent() {
		return profileContent;
	}

	public void setProfileContent(String profileContent) {
		this.profileContent = profileContent;
		// Setting the content re-parses it at once, so layers and prefixes always follow the
		// latest content.
		init();
	}
	
	/**
	 * Stand-alone check that a profile of this shape parses. It prints the path of the second
	 * prefix, "../dojox".
	 */
	public static void main(String[] args) {
		String profileContent = "{" +
				"dojoxStorageBuildOption: \"offline\","+
 "layers: ["+
	"{"+
		"\t\tname: \"../dojox/sql.js\","+
		"\t\tlayerDependencies: ["+
		"\t\t],"+
		"\t\tdependencies: ["+
		"\t\t\t\"dojox.sql\""+
		"\t\t]"+
 "}"+
"],"+
"prefixes: ["+
	"[ \"dijit\", \"../dijit\" ],"+
	"[ \"dojox\", \"../dojox\" ]"+
	"]"+
"}";
		try {
			JSONObject profile = new JSONObject(profileContent);
			JSONArray prefixesJObj = profile.getJSONArray("prefixes");
			JSONArray item = prefixesJObj.getJSONArray(1);
			System.out.println(item.get(1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
