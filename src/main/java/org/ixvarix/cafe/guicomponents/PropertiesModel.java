package org.ixvarix.cafe.guicomponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the properties panel: the default properties first, with their default values,
 * then the entries of the table of properties being shown.  Subclasses say what the defaults
 * are and carry each change over to what owns the properties.
 *
 * @see CAFEComponentPropertiesPanel
 */
public abstract class PropertiesModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final String[] headers =
		{"Property", "Value"}; //$NON-NLS-1$ //$NON-NLS-2$

	/*
	 * Names and values of the shown table's entries, in the rows after the defaults.
	 */
	private ArrayList<String> names = new ArrayList<String>();

	private ArrayList<String> values = new ArrayList<String>();

	/*
	 * The shown table itself, read by getPropertyValue.
	 */
	private Map<?, ?> properties;

	/**
	 * The default values are read only when a row needs them, because a subclass may not be
	 * ready to give them while this constructor runs.
	 * @param properties the table of properties to show
	 */
	public PropertiesModel(Map<?, ?> properties) {
		this.properties = properties;
		for (Map.Entry<?, ?> entry : properties.entrySet()) {
			names.add(String.valueOf(entry.getKey()));
			values.add(String.valueOf(entry.getValue()));
		}
	}

	public abstract String[] getDefaultProperties();

	public abstract String[] getDefaultPropertyValues();

	protected abstract boolean renameProperty(String oldPropertyName,
			String newPropertyName, String value);

	protected abstract boolean updateProperty(String propertyName, String oldValue,
			String newValue);

	protected abstract boolean addProperty(String propertyName, String value);

	protected abstract boolean removeProperty(String propertyName);

	public boolean isDefaultProperty(String propertyName) {
		return Arrays.asList(getDefaultProperties()).contains(propertyName);
	}

	/**
	 * @return the property's value, or <CODE>null</CODE> if there is no such property
	 */
	public String getPropertyValue(String propertyName) {
		int i = Arrays.asList(getDefaultProperties()).indexOf(propertyName);
		if (i >= 0) {
			return getDefaultPropertyValues()[i];
		}
		Object value = properties.get(propertyName);
		return value == null ? null : value.toString();
	}

	public int getColumnCount() {
		return headers.length;
	}

	@Override
	public String getColumnName(int column) {
		return headers[column];
	}

	public int getRowCount() {
		return getDefaultProperties().length + names.size();
	}

	public Object getValueAt(int row, int column) {
		int defaults = getDefaultProperties().length;
		if (row < defaults) {
			return column == 0 ? getDefaultProperties()[row] : getDefaultPropertyValues()[row];
		}
		return column == 0 ? names.get(row - defaults) : values.get(row - defaults);
	}

	/**
	 * Every cell can be edited but a default property's name.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1 || row >= getDefaultProperties().length;
	}

	/**
	 * Editing a name renames the property and editing a value updates it; the row then shows
	 * the new text.  A cell left as it was changes nothing.
	 */
	@Override
	public void setValueAt(Object newValue, int row, int column) {
		String newText = String.valueOf(newValue);
		String name = (String) getValueAt(row, 0);
		String oldValue = (String) getValueAt(row, 1);
		if (newText.equals(getValueAt(row, column))) {
			return;
		}
		int i = row - getDefaultProperties().length;
		if (column == 0) {
			if (renameProperty(name, newText, oldValue)) {
				names.set(i, newText);
			}
		} else if (updateProperty(name, oldValue, newText) && i >= 0) {
			values.set(i, newText);
		}
		fireTableRowsUpdated(row, row);
	}
}
