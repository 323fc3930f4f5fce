package com.obnonor.dojoe.build.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Layer information object
 * 
 */
public class ProfileLayerModel {

	/**
	 * Layer name
	 */
	private String name;

	/**
	 * List of layers needed. Layer names are listed here.
	 */
	private List<ProfileLayerModel> layerDependencies = new ArrayList<ProfileLayerModel>();

	/**
	 * Resources the layer depends on
	 */
	private List<Directory> dependencies = new ArrayList<Directory>();
    
	/**
	 * Leaves the name null. equals and hashCode treat two layers with null names as equal.
	 */
	public ProfileLayerModel(){		
	}
	public ProfileLayerModel(String name){
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public List<ProfileLayerModel> getLayerDependencies() {
		return layerDependencies;
	}

	public void setLayerDependencies(List<ProfileLayerModel> layerDependencies) {
		this.layerDependencies = layerDependencies;
	}

	public List<Directory> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<Directory> dependencies) {
		this.dependencies = dependencies;
	}

	/**
	 * Two layer models with the same name are the same layer.
	 */
	public boolean equals(Object other) {
		// Layer dependencies are built from bare names, so matching by name lets them equal the
		// full layer entries.
		return other instanceof ProfileLayerModel && Objects.equals(name, ((ProfileLayerModel) other).name);
	}

	public int hashCode() {
		return Objects.hashCode(name);
	}

}
