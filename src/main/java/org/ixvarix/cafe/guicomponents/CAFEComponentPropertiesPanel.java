/*
 * Shows the properties of the graph component selected on the current canvas in a table inside a
 * scroll pane, with a right-click menu to add or remove properties. When no component is selected,
 * it shows the canvas's own application properties instead. setComponent and updateApplication
 * both end in updateProperties, which builds a new table for the current state, gives it a popup
 * listener and puts it in the viewport. Add and Remove change the table's PropertiesModel and then
 * rebuild the table, so the view always comes from the model.
 */
package org.ixvarix.cafe.guicomponents;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.ixvarix.cafe.graphcomponents.CAFEComponent;

/**
 * This class implements a GUI panel that displays the properties of the
 * currently selected component.  The panel displays the properties of
 * a graph component in a table where
 * you can add, change, and delete properties (except for the built-in
 * properties.)  
 * 
 * @see CAFEMainPanel
 *
 */
public class CAFEComponentPropertiesPanel extends JScrollPane {

	private static final long serialVersionUID = 3978704017008636470L;
	JPanel contentPanel;
	/**
	 * updateProperties replaces this table on every refresh, so code must read the field when it
	 * needs it and not keep an old reference.
	 */
	CAFESpecializedJTable table;
	/*
	 * The current component for which we are displaying properties.
	 * Can be null.
	 */
	CAFEComponent component = null;
	CAFEMainPanel parent;
    JMenuItem addMenuItem;
    JMenuItem removeMenuItem;
    /**
     * The Add and Remove items are shared by every PopupListener, including the one added to each
     * rebuilt table.
     */
    private JPopupMenu propertiesPopupMenu;

	/**
	 * Create a new properties panel.
	 *
	 */
	public CAFEComponentPropertiesPanel(CAFEMainPanel parent) {
		this.parent = parent;
		initialize();
	}

	private void initialize() {
		table = createEmptyTable();
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		setBounds(10,30,290,112);
		setViewportView(table);
		propertiesPopupMenu = new JPopupMenu();
		PopupListener listener = new PopupListener();
		// The listener goes on the scroll pane as well as the table, so a right-click in the empty
		// area below the rows also opens the menu.
		addMouseListener(listener);
	    addMenuItem = new JMenuItem("Add");
	    addMenuItem.addActionListener(listener);
	    propertiesPopupMenu.add(addMenuItem);
	    removeMenuItem = new JMenuItem("Remove");
	    removeMenuItem.addActionListener(listener);
	    propertiesPopupMenu.add(removeMenuItem);
	    table.addMouseListener(listener);
	}
	
    class PopupListener extends MouseAdapter implements ActionListener {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }
        private void maybeShowPopup(MouseEvent e) {
            // The check runs on both press and release because Swing platforms differ on which of
            // the two events is the popup trigger.
            if (e.isPopupTrigger()) {
            	// getSelectedRow returns -1 when no row is selected, and Remove then stays
            	// disabled because actionPerformed reads the row to delete from the selection.
            	removeMenuItem.setEnabled(table.getSelectedRow()!=-1);
                propertiesPopupMenu.show(e.getComponent(),
                           e.getX(), e.getY());
            }
        }

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == addMenuItem) {
				// Every new property is named "Untitled". While such a row exists, a second Add is
				// refused by the duplicate check in addProperty.
				addProperty("Untitled", "Unknown");
			} else if (e.getSource() == removeMenuItem) {
				int row = table.getSelectedRow();
				// Column 0 holds the property name, which is the key removeProperty uses.
				removeProperty((String) 
						table.getModel().getValueAt(row, 0));
			}
		}
    }

	public void setComponent(CAFEComponent newComponent) {
		this.component = newComponent;
		updateProperties();
	}
	
	public void updateApplication() {
		CAFECanvas application = parent.getSelectedCanvas();
		if (application == null) {
			return;
		}
		CAFEComponent selComp = application.getSelectedComponent();
		setComponent(selComp);
	}
	
	/**
	 * With no component selected, an open canvas gives the application-properties table and no
	 * canvas gives an empty one. A foundation component also gets an empty table, and any other
	 * component gets its own properties table.
	 */
	private void updateProperties() {
		if (this.component == null) {
			CAFECanvas application = parent.getSelectedCanvas();
			if (application == null) {
				table = createEmptyTable();
			} else {
				table = createTable(application);
			}
		} else if (this.component.isFoundation()) {
			table = createEmptyTable();
		} else {
			CAFECanvas application = parent.getSelectedCanvas();
			table = createTable(application, this.component);
		}
		// The new table does not inherit the old table's mouse listener, so without this line
		// right-clicks on the rows would stop opening the menu.
		table.addMouseListener(new PopupListener());
		setViewportView(table);
		repaint();
	}

	private CAFESpecializedJTable createTable(CAFECanvas canvas) {
		CAFESpecializedJTable tab = new CAFESpecializedJTable(component);
		tab.setModel(new CAPropertiesModel(canvas));
		return tab;
	}

    private CAFESpecializedJTable createEmptyTable() {
        return new CAFESpecializedJTable(component, new Object[][] {},
                CompPropertiesModel.headers);
    }
    
	private CAFESpecializedJTable createTable(CAFECanvas application, CAFEComponent component) {
		CAFESpecializedJTable table = new CAFESpecializedJTable(component);
		table.setModel(new CompPropertiesModel(application, component));
		return table;
	}
	
	private void removeProperty(String propertyName) {
		PropertiesModel model = (PropertiesModel) table.getModel();
		model.removeProperty(propertyName);			
		updateProperties();
	}
	
	private void addProperty(String propName, String propValue) {
		PropertiesModel model = (PropertiesModel) table.getModel();
		// Built-in names are refused with a beep and a message on standard error, and the model is
		// left unchanged.
		if (model.isDefaultProperty(propName)) {
			Toolkit.getDefaultToolkit().beep();
			System.err.println("Property " + propName + " is a default and cannot be added.");
			return;
		}
		// A non-null value means a property with this name already exists, so adding it again is
		// refused with a beep.
		if (model.getPropertyValue(propName)!=null) {
			System.out.println("Property " + propName + " already exists.");
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		model.addProperty(propName, propValue);			
		updateProperties();
	}
}
