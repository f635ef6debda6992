/*
 * Table model for a canvas's application properties. Its single built-in property, Version, takes
 * its value from the canvas. Each edit hook writes straight to the canvas, marks it as changed and
 * returns true.
 */
package org.ixvarix.cafe.guicomponents;

/**
 * Property model for the application properties of a canvas.
 *
 */
public class CAPropertiesModel extends PropertiesModel {

	private static final long serialVersionUID = 1L;

	CAFECanvas application;
	String[] properties, values;

	public static final String[] defaultProperties =
		{"Version"};
 
	public static final String[] headers =
		{"Property", "Value"};

	public CAPropertiesModel(CAFECanvas canvas) {
		super(canvas.getApplicationProperties());
		   
		this.application = canvas;
	}
	
	public String[] getDefaultProperties() {
		return defaultProperties;
	}

	public String[] getDefaultPropertyValues() {
		return new String[] { application.getVersion() };
	}

	/**
	 * A rename removes the old entry and then adds the value under the new name.
	 */
	protected boolean renameProperty(String oldPropertyName,
			String newPropertyName, String value) {
		application.removeApplicationProperty(oldPropertyName);
		application.addApplicationProperty(newPropertyName, value);
		application.setChanged(true);

		return true;
	}

	/**
	 * oldValue is not used; the new value is written under the same name.
	 */
	protected boolean updateProperty(String propertyName, String oldValue,
			String newValue) {
		application.addApplicationProperty(propertyName, newValue);
		application.setChanged(true);
		return true;
	}

	protected boolean addProperty(String propertyName, String value) {
		// Removing first means an add replaces any existing entry with that name.
		application.removeApplicationProperty(propertyName);
		application.addApplicationProperty(propertyName, value);
		application.setChanged(true);
		return true;
	}

	protected boolean removeProperty(String propertyName) {
		application.removeApplicationProperty(propertyName);			
		application.setChanged(true);
		return true;
	}

}
