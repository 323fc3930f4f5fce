package com.obnonor.dojoe;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Bundle of most images used by the Dojo E plug-in.
 */
public class ObnonorDojoePluginImages {
	
	/**
	 * Image registry, containing both Eclipse and dojo
	 * images. This is the same object as returned
	 * by ObnonorDojoePlugin#getImageRegistry.
	 */
	private static final ImageRegistry PLUGIN_REGISTRY= ObnonorDojoePlugin.getDefault().getImageRegistry();

	/**
	 * The path used for referencing managed images. All images
	 * managed by the dojo E plug-in are located relative to
	 * this path.
	 */
	private static final IPath ICONS_PATH= new Path("$nl$/icons/full"); //$NON-NLS-1$
	
	/**
	 * Every managed key is this prefix plus an icon file name, for example "com.obnonor.dojoe." +
	 * "dojoE.png". createManaged and setImageDescriptors cut off the first NAME_PREFIX_LENGTH
	 * characters to get the file name, so a key without this prefix resolves to a wrong file or
	 * throws.
	 */
	private static final String NAME_PREFIX= "com.obnonor.dojoe."; //$NON-NLS-1$
	
	private static final int NAME_PREFIX_LENGTH= NAME_PREFIX.length();
	
	/**
	 * The type of the image icons.
	 * All enabled icons are in the folder obj16.
	 */
	public static final String T_OBJ = "obj16"; //$NON-NLS-1$
	
	/**
	 * The type of the image icons.
	 * All overlay icons are in the folder ovr8.
	 */
	public static final String T_OVR = "ovr8"; //$NON-NLS-1$
	
	public static final String T_WIZ = "wizban"; //$NON-NLS-1$
	
	public static final String T_ITEM = "item12"; //$NON-NLS-1$
	
	public static final String IMG_DOJOE_BUILDER_WIZARD = NAME_PREFIX + "dojoE.png"; //$NON-NLS-1$
	/**
	 * Static fields initialize in text order, so this must stay below PLUGIN_REGISTRY and
	 * NAME_PREFIX_LENGTH. Registering here lets the one-argument getImage find this key, since
	 * that method never creates entries.
	 */
	public static final ImageDescriptor IMG_DOJOE_BUILDER_WIZARD_DES= createManaged(T_WIZ, IMG_DOJOE_BUILDER_WIZARD);
	
	/**
	 * Returns the IMG_DOJOE_* image managed by the dojo E plug-in with the given key.
	 */
	public static Image getImage(String key) {
		return PLUGIN_REGISTRY.get(key);
	}

	/**
	 * Returns the IMG_DOJOE_* image managed by the dojo E plug-in with the given key.
	 * The image is marked to be automatically disposed at shutdown.
	 */
	public static Image getImage(String type, String key) {
		// Registers lazily, only when the key is absent, so repeated calls reuse the first
		// descriptor instead of putting the key again.
		if (PLUGIN_REGISTRY.get(key) == null) {
			createManaged(type, key);
		}
		return PLUGIN_REGISTRY.get(key);
	}
	
	/*
	 * Helper method to access the image registry from the dojo E plug-in class.
	 */
	public static ImageDescriptor getDescriptor(String key) {
		return PLUGIN_REGISTRY.getDescriptor(key);
	}
	
	/**
	 * Returns the IMG_DOJO_* image descriptor managed by the dojo Eplug-in
	 * with the given key.
	 */
	public static ImageDescriptor getDescriptor(String type, String key) {
		ImageDescriptor desc = PLUGIN_REGISTRY.getDescriptor(key);
		if (desc == null) {
			return createManaged(type, key);
		}
		return desc;		
	}
	
	/*
	 * Creates an image descriptor for the given prefix and name in the dojo e image bundle.
	 * The path can contain variables like $NL$.
	 * If no image could be found, the 'missing image descriptor' is returned.
	 */
	private static ImageDescriptor createManaged(String type, String key) {
		// key is [prefix].[name]
		ImageDescriptor descriptor= create(type, key.substring(NAME_PREFIX_LENGTH), true);
		PLUGIN_REGISTRY.put(key, descriptor);
		return descriptor;
	}
	
	/*
	 * Creates an image descriptor for the given prefix and name in the dojo E image bundle.
	 * The path can contain variables like $NL$.
	 * If no image could be found and <code>useMissingImageDescriptor</code> is <code>true</code>, 
	 * the 'missing image descriptor' is returned.
	 */
	private static ImageDescriptor create(String type, String name, boolean useMissingImageDescriptor) {
		// For example, type "wizban" and name "dojoE.png" give "$nl$/icons/full/wizban/dojoE.png".
		IPath path= ICONS_PATH.append(type).append(name);
		return createImageDescriptor(ObnonorDojoePlugin.getDefault().getBundle(), path, useMissingImageDescriptor);
	}
	
	public static void setImageDescriptors(IAction action, String type, String key) {
		String name= key.substring(NAME_PREFIX_LENGTH);
		// Disabled icons live under "d" + type and enabled ones under "e" + type. A missing
		// disabled icon yields null rather than the missing-image placeholder.
		action.setDisabledImageDescriptor(create("d" + type, name, false)); //$NON-NLS-1$
		ImageDescriptor id= create("e" + type, name, true); //$NON-NLS-1$
		action.setHoverImageDescriptor(id);
		action.setImageDescriptor(id);
	}
	
	public static ImageDescriptor createImageDescriptor(Bundle bundle, IPath path, boolean useMissingImageDescriptor) {
		// FileLocator.find expands $nl$ for the current locale and returns null when no file
		// exists.
		URL url= FileLocator.find(bundle, path, null);
		if (url != null) {
			return ImageDescriptor.createFromURL(url);
		}
		if (useMissingImageDescriptor) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
		return null;
	}
}
