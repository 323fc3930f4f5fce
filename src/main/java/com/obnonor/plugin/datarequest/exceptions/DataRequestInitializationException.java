package com.obnonor.plugin.datarequest.exceptions;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Thrown when a data request element can't be turned into a ServiceRequest.
 * <p>
 * The message is the text of the message key, with the arguments filled in.
 */
public class DataRequestInitializationException extends Exception {
	private static final String BUNDLE =
		"com.obnonor.plugin.datarequest.exceptions.messages";

	public DataRequestInitializationException(String messageKey, String[] args) {
		super(format(messageKey, args));
	}

	public DataRequestInitializationException(String messageKey, String[] args, Throwable cause) {
		super(format(messageKey, args), cause);
	}

	private static String format(String messageKey, String[] args) {
		String text;
		try {
			text = ResourceBundle.getBundle(BUNDLE).getString(messageKey);
		} catch(MissingResourceException ex) {
			text = messageKey;
		}
		return MessageFormat.format(text, (Object[]) args);
	}
}
