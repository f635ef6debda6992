package org.ixvarix.cafe.guicomponents;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.ixvarix.interfaces.IExplorer;

/**
 * The table containing all the properties for our component browser.
 * Subclasses JTable by overriding the getCellEditor() method.  The cell
 * at row 1, column 1 is edited with a combo box of the installed
 * versions of the component's type.
 *
 */
public class CAFESpecializedJTable extends JTable {

	CAFEComponent component;
	private static final long serialVersionUID = -2921937177717468665L;
	public CAFESpecializedJTable(CAFEComponent component, Object [][]objects,
			String[] columnNames) {
		super(objects, columnNames);
		this.component = component;
	}
	/**
	 * This table starts with the default JTable model, and the caller sets the real model
	 * afterwards.
	 */
	public CAFESpecializedJTable(CAFEComponent component) {
		this.component = component;
	}

	/**
	 * Cell (1,1) holds the version, edited with a fresh combo box of the installed versions of the
	 * component's type, with the current version preselected. Any exception, including a null
	 * component or explorer, falls back to the default editor.
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		if (row == 1 && column == 1) {
			try {
				IExplorer exp = CAFEditor.getExplorer();
				String[] versions = exp.getInstalledVersions(component.type);
				JComboBox<String> comboBox = new JComboBox<String>();
				for (String v : versions) {
					comboBox.addItem(v);
				}
				comboBox.setSelectedItem(component.getVersion());
				return new DefaultCellEditor(comboBox);
			} catch (Exception ex) {}
		} 
		return getDefaultEditor(Object.class);
	}
}
