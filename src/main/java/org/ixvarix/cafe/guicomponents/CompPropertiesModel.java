package org.ixvarix.cafe.guicomponents;

import javax.swing.JOptionPane;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;

/**
 * Property model for a component on a canvas.  Its name and version come
 * first, then the component's own properties.
 *
 */
public class CompPropertiesModel extends PropertiesModel {

	private static final long serialVersionUID = 1L;

	CAFECanvas application;
	CAFEComponent component;

	/**
	 * "Version" must stay second: CAFESpecializedJTable edits row 1, column 1 with a combo box of
	 * the installed versions.
	 */
	public static final String[] defaultProperties =
		{"Name", "Version"}; //$NON-NLS-1$ //$NON-NLS-2$

	public CompPropertiesModel(CAFECanvas application, CAFEComponent component) {
		super(component.getProperties());
		this.application = application;
		this.component = component;
	}

	public String[] getDefaultProperties() {
		return defaultProperties;
	}

	public String[] getDefaultPropertyValues() {
		return new String[] { component.getName(), component.getVersion() };
	}

	protected boolean renameProperty(String oldPropertyName,
			String newPropertyName, String value) {
		component.removeProperty(oldPropertyName);
		component.addProperty(newPropertyName, value);
		changed();
		return true;
	}

	/**
	 * A new name renames the component; a new version loads that version's description from the
	 * connected explorer, which rebuilds the component's interfaces.
	 */
	protected boolean updateProperty(String propertyName, String oldValue,
			String newValue) {
		if (propertyName.equals(defaultProperties[0])) {
			component.setName(newValue);
		} else if (propertyName.equals(defaultProperties[1])) {
			try {
				component.resetCDInformation(CAFEditor.getExplorer().getInstalledCDF(component.type, newValue));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(application, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
		} else {
			component.addProperty(propertyName, newValue);
		}
		changed();
		return true;
	}

	protected boolean addProperty(String propertyName, String value) {
		component.addProperty(propertyName, value);
		changed();
		return true;
	}

	protected boolean removeProperty(String propertyName) {
		component.removeProperty(propertyName);
		changed();
		return true;
	}

	private void changed() {
		application.setChanged(true);
		application.recompute();
		application.repaint();
	}
}
