package org.ixvarix.cafe.guicomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.ixvarix.cafe.CAFEditor;
import org.ixvarix.cafe.exceptions.InterfaceConnectedException;
import org.ixvarix.cafe.exceptions.InterfacesDoNotMatchException;
import org.ixvarix.cafe.graphcomponents.CAFEComponent;
import org.ixvarix.cafe.graphcomponents.CAFEConnectionInProgress;
import org.ixvarix.cafe.graphcomponents.CAFEFoundation;
import org.ixvarix.cafe.graphcomponents.CAFEInterface;
import org.ixvarix.cafe.graphcomponents.CAFEInterfaceConnection;
import org.ixvarix.cafe.graphcomponents.CAFEProvidedInterface;
import org.ixvarix.cafe.graphcomponents.CAFERequiredInterface;
import org.ixvarix.interfaces.ICDF;
import org.ixvarix.interfaces.IResourceRetriever;

/**
 * The Canvas for the tabbed pane on which all of the components
 * are declared
 *
 *
 */
public class CAFECanvas extends JPanel implements MouseListener,
												KeyListener,
												MouseMotionListener {
	/**
	 * Constructor
	 * 
	 * Intitialize the canvas.   Add the mouse and key listeners
	 * and create the initial arraylists.   Set initial selection to none.
	 * @param editor The <CODE>CAFEditor</CODE> which supplies the icons.
	 * @param parent The <CODE>CAFEMainPanel</CODE> which holds this instance.
	 * @param handler The handler object used to load in references to properties files.
	 */
	
	public CAFECanvas(CAFEditor editor, CAFEMainPanel parent, IResourceRetriever handler) {
		super();
		
		this.editor = editor;
		this.handler = handler;
		
		components = new ArrayList<CAFEComponent>();
		nextComponentOrderNumber = 1;
		
		selectedComponent = null;
		selectedIFace = null;
		selectedConnection = null;
		
		toolTipText = null;
		toolTipLocation = null;
		
		addMouseListener(this);
		addKeyListener(this);
		addMouseMotionListener(this);
		this.parent = parent;
		highlightedInterfaces = new ArrayList<CAFEInterface>();
		
		// Preferred size is 1024 by 1024.
		setPreferredSize(new Dimension(1024, 1024));
		
		initialize();
	}
	
	private void initialize() {
		setBackground(Color.white);
	}
	
	/**
	 * Mark this <CODE>CAFECanvas</CODE> as having been modified.
	 * This tells the parent <CODE>CAFEMainPanel</CODE> to mark
	 * the file tab with an icon to indicate that
	 * this canvas has been changed but not saved.
	 * @param change <CODE>true</CODE> if this <CODE>CAFECanvas</CODE>
	 * has been changed since it was created or loaded, <CODE>false</CODE>
	 * otherwise.
	 */
	public void setChanged(boolean change){
		// The icon goes on the currently selected tab, so this canvas must be the selected tab
		// when this is called.
		int i = parent.getTCP().getSelectedIndex();
		if (change){
			parent.getTCP().setIconAt(i, editor.getNewIcon());
		}
		else {
			parent.getTCP().setIconAt(i, null);
		}
		changed = change;
	}
	
	/**
	 * Test to see if this <CODE>CAFECanvas</CODE> has added to or 
	 * deleted from since creation.
	 * @return <CODE>true</CODE> if there have been any modifications to this
	 * <CODE>CAFECanvas</CODE> since it was created or loaded, <CODE>false</CODE>
	 * otherwise.
	 */
	public boolean isChanged() {
		return changed;
	}
	
	public CAFEComponent addComponent(ICDF cdfFile)
	{
		setChanged(true);
		Graphics g = getOffscreenGraphics();
		CAFEComponent newComponent = new CAFEComponent(cdfFile, nextComponentOrderNumber);
		nextComponentOrderNumber++;
		// A copy is passed so the later shift doesn't move this component. Each new component
		// lands 10 px down and right of the previous one: (0,0), (10,10), (20,20).
		newComponent.setLocation (new Point(lastPoint));
		lastPoint.x+=10;
		lastPoint.y+=10;
		//  Make sure that the component name isn't already used.  If it is
		//  then append a random number to the name.
		String name = newComponent.getName();
		for (int i = 0; i < components.size(); i++) {
			if (components.get(i).getName().equals(name)) {
				// The suffix is in 0 to MAX_NUMBER - 1. Example: a second "Timer" might become
				// "Timer1234".
				name = name + ((int) (Math.random() * MAX_NUMBER));
				
				newComponent.setName(name);
				break;
			}
		}
		components.add(newComponent);
		// With no buffer yet, the component is still added and shows on the first paint.
		if (g!=null) {
			newComponent.draw(g);
			g.dispose();
			repaint();
		}
		return newComponent;
	}
	
	public void removeComponent (CAFEComponent component)
	{
		setChanged(true);
		int orderNumber = component.getOrderNumber();
		components.remove(component);
		Iterator<CAFEProvidedInterface> provIt = component.getProvided().iterator(); 
		while (provIt.hasNext())
		{
			CAFEProvidedInterface pic = provIt.next();
			Iterator<CAFEInterfaceConnection> cit = pic.iterator();
			while (cit.hasNext())
			{
				CAFEInterfaceConnection cic = cit.next(); 
				// Removing through the iterator drops the connection from this interface without
				// breaking the loop. The required end is then detached separately so neither side
				// keeps a reference to it.
				cit.remove();
				cic.getRequiredConnector().removeConnection(cic);
			}
		}
		Iterator<CAFERequiredInterface> reqIt = component.getRequired().iterator();
		while (reqIt.hasNext())
		{
			CAFERequiredInterface ric = reqIt.next();
			Iterator<CAFEInterfaceConnection> cit = ric.iterator();
			while (cit.hasNext())
			{
				CAFEInterfaceConnection cic = cit.next(); 
				cit.remove();
				// Same as for provided interfaces: drop the connection here through the iterator,
				// then detach it from the provided end.
				cic.getProvidedConnector().removeConnection(cic);
			}
		}
		Iterator<CAFEComponent> compIt = components.iterator();
		while (compIt.hasNext())
		{
			CAFEComponent c = compIt.next();
			// Order numbers stay contiguous from 1 to nextComponentOrderNumber - 1. Example:
			// removing number 2 from {1,2,3,4} renumbers 3 and 4 to 2 and 3, and the counter drops
			// from 5 to 4. A foundation has no order number, so removing it renumbers nothing.
			if (!component.isFoundation() && c.getOrderNumber() > orderNumber) {
				c.setOrderNumber(c.getOrderNumber() - 1);
			}
		}
		parent.cpp.setComponent(null);
		if (!component.isFoundation()) nextComponentOrderNumber--;
	}
	
	/**
	 * Get the current selected component on the panel
	 * @return <CODE>CAFEComponent</CODE> which is currently selected
	 */
	public CAFEComponent getSelectedComponent () {
		return selectedComponent;
	}
	
	private void decreaseComponentOrderNumber (CAFEComponent comp) {
		// Foundation components are never reordered.
		if (comp.isFoundation()) return;
		setChanged(true);
		if (comp.getOrderNumber() == 1) return; // can't decrease the lowest one
		final int desired = comp.getOrderNumber() - 1;
		Iterator<CAFEComponent> compIt = components.iterator();
		while (compIt.hasNext()) {
			CAFEComponent c = compIt.next();
			if (c.getOrderNumber() == desired) {
				// Swap with the neighbour so the numbers stay a permutation. If no component holds
				// the desired number, nothing changes.
				c.setOrderNumber(comp.getOrderNumber());
				comp.setOrderNumber(desired);
				return;
			}
		}
	}
	
	private void increaseComponentOrderNumber (CAFEComponent comp) {
		if (comp.isFoundation()) return;
		setChanged(true);
		// The highest order number in use is nextComponentOrderNumber - 1.
		if (comp.getOrderNumber() == nextComponentOrderNumber - 1) return; // can't increase the highest one
		final int desired = comp.getOrderNumber() + 1;
		Iterator<CAFEComponent> compIt = components.iterator();
		while (compIt.hasNext()) {
			CAFEComponent c = compIt.next();
			if (c.getOrderNumber() == desired) {
				c.setOrderNumber(comp.getOrderNumber());
				comp.setOrderNumber(desired);
				return;
			}
		}
	}
	
	private void highlightPossibleConnections(CAFEInterface iFace) {
		if (!iFace.isProvidedInterface()) {
			Iterator<CAFEComponent> compIt = components.iterator();
			while (compIt.hasNext()) {
				CAFEComponent comp = compIt.next();
				Iterator<CAFEProvidedInterface> provIt = comp.getProvided().iterator();
				while (provIt.hasNext()) {
					CAFEProvidedInterface pic = provIt.next();
					if (pic.getName().equals(iFace.getName())) {
						pic.hilight();
						highlightedInterfaces.add(pic);
					}
				}
			}
		} else {
			Iterator<CAFEComponent> compIt = components.iterator();
			while (compIt.hasNext()) {
				CAFEComponent comp = compIt.next();
				Iterator<CAFERequiredInterface> reqIt = comp.getRequired().iterator();
				while (reqIt.hasNext()) {
					CAFERequiredInterface ric = reqIt.next();
					if (ric.getName().equals(iFace.getName())) {
						ric.hilight();
						highlightedInterfaces.add(ric);
					}
				}
			}
		}
	}
	
	private void unHighlightInterfaces(ArrayList<CAFEInterface> connectors) {
		Iterator<CAFEInterface> connIt = connectors.iterator();
		while (connIt.hasNext()) {
			CAFEInterface conn = connIt.next();
			conn.resetColor();
		}
	}
	
	/**
	 * Add a connection between two interfaces.   If the interfaces
	 * can't be connected the user is alerted.
	 *
	 */
	public void addConnection(CAFERequiredInterface req, CAFEProvidedInterface prov) 
	{
		try {
			// The connection is not stored here. Mismatched interfaces make the constructor throw,
			// and the message is shown instead of being propagated. The interfaces skip a repeat.
			CAFEInterfaceConnection conn = new CAFEInterfaceConnection(req, prov);// Create the new connection instance
			Graphics g = getOffscreenGraphics();
			if (g!=null) {
				conn.draw(g);
				g.dispose();
				recompute();
			}
			// The canvas is marked changed only if the connection was made.
			setChanged(true);
		} catch (InterfacesDoNotMatchException idnme) {
			JOptionPane.showMessageDialog(this, idnme.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} catch (InterfaceConnectedException ice) {
			JOptionPane.showMessageDialog(this, ice.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void removeConnection (CAFEInterfaceConnection connection) {
		setChanged(true);
		connection.getProvidedConnector().removeConnection(connection);
		connection.getRequiredConnector().removeConnection(connection);
	}
	
	@Override
	public void paint (Graphics g) {
		// make sure the offscreen image exists
		Graphics og = getOffscreenGraphics();
		if (og != null) og.dispose();
		// show the offscreen version
		if (offscreenImage == null) return;
		// The flag starts true, so the first paint that has a buffer fills it.
		if (needsRecompute) {
			needsRecompute = false;
			recompute();
		}
		g.drawImage(offscreenImage, 0, 0, this);
		// The tooltip goes straight onto the screen graphics, not the buffer, so the next repaint
		// removes it.
		if (toolTipText != null && toolTipLocation != null) {
			g.setColor(Color.black);
			g.drawString(toolTipText, toolTipLocation.x, toolTipLocation.y);
		}
	}
	
	/**
	 * Gets the graphics context connected to the offscreen image (double-buffering)
	 * onto which we do all of our component drawing.
	 * @return a new offscreen graphics context, which the caller disposes, or <CODE>null</CODE> if
	 * the panel has no size yet
	 */
	private Graphics getOffscreenGraphics () {
		if (offscreenImage == null) {
			int w = getWidth(), h = getHeight();
			// createImage needs a nonzero size. The buffer is sized from the panel the first time
			// both sides are nonzero.
			if (w == 0 || h == 0) return null; // panel not yet added and/or resized
			offscreenImage = createImage(getWidth(), getHeight());
		}
		return offscreenImage.getGraphics();
	}
	
	/**
	 * Redraws the entire panel.
	 *
	 */
	public void recompute() {
		Graphics g = getOffscreenGraphics();
		if (g == null) return; // panel hasn't been added to anything and/or hasn't been resized
		// The whole buffer is cleared first. Components are drawn before connections, so lines lie
		// over component boxes.
		g.clearRect(0, 0, offscreenImage.getWidth(this), offscreenImage.getHeight(this));
		
		// draw all of the components
		for (Iterator<CAFEComponent> iterator = components.iterator(); iterator.hasNext();) {
			iterator.next().draw(g);
		}
		
		// draw all of the extant connectors
		
		for (Iterator<CAFEComponent> iterator = components.iterator(); iterator.hasNext();) {
			// Connections are drawn only from the provided side, so each connection, which both of
			// its interfaces hold, is drawn once.
			CAFEComponent comp = iterator.next();
			for (Iterator<CAFEProvidedInterface> ifaceIt = comp.getProvided().iterator(); ifaceIt.hasNext();) {
				CAFEProvidedInterface cpi = ifaceIt.next();
				for (Iterator<CAFEInterfaceConnection> connIt = cpi.iterator(); connIt.hasNext();) {
					CAFEInterfaceConnection cic = connIt.next();
					cic.draw(g);
				}
			}			
		}
		// The connection being dragged is drawn last so it stays on top.
		if (draggingConnection != null) draggingConnection.draw(g);
		g.dispose();
	}

	private CAFEInterface getInterface(Point p) {
		Iterator<CAFEComponent> it = components.iterator();
		while (it.hasNext()) {
			CAFEComponent comp = it.next();
			Iterator<CAFERequiredInterface> reqIt = comp.getRequired().iterator();
			while (reqIt.hasNext()) {
				CAFERequiredInterface ric = reqIt.next();
				if (ric.contains(p)) {
					return ric;
				}
			}
			Iterator<CAFEProvidedInterface> provIt = comp.getProvided().iterator();
			while (provIt.hasNext()) {
				CAFEProvidedInterface pic = provIt.next();
				if (pic.contains(p)) {
					return pic;
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the <CODE>CAFEComponent</CODE> which is drawn at the specified point.
	 * This is used by the <CODE>MouseListener</CODE> component to allow the
	 * user to pick the component which he wishes to interact with.
	 * @param p The <CODE>Point</CODE> on the <CODE>CAFECanvas</CODE> of interest
	 * (the mouse pointer's (<I>x</I>, <I>y</I>) coordinates)
	 * @return The <CODE>CAFEComponent</CODE> being selected.
	 */
	private CAFEComponent getGraphComponent(Point p) {
		Iterator<CAFEComponent> it = components.iterator();
		while (it.hasNext()) {
			CAFEComponent comp = it.next();
			if (comp.getBoundary().contains(p)) {
				return comp;
			}
		}
		return null;
	}
	
	/**
	 * Get the connection which is drawn at the specified point.
	 * @param p The point on the <CODE>CAFECanvas</CODE> of interest
	 * (the mouse pointer's (<I>x</I>, <I>y</I>) coordinates)
	 * @return The <CODE>CAFEInterfaceConnection</CODE> being selected.
	 */
	private CAFEInterfaceConnection getConnection(Point p) {
		// Like recompute, only provided interfaces are walked, so each connection is tested once.
		for (Iterator<CAFEComponent> iterator = components.iterator(); iterator.hasNext();) {
			CAFEComponent comp = iterator.next();
			for (Iterator<CAFEProvidedInterface> ifaceIt = comp.getProvided().iterator(); ifaceIt.hasNext();) {
				CAFEProvidedInterface cpi = ifaceIt.next();
				for (Iterator<CAFEInterfaceConnection> connIt = cpi.iterator(); connIt.hasNext();) {
					CAFEInterfaceConnection cic = connIt.next();
					if (cic.contains(p)) {
						return cic;
					}

				}
			}			
		}
		return null;
	}
	
	/**
	 * Get the <CODE>Arraylist</CODE> which holds all
	 * of the <CODE>CAFEComponent</CODE> objects currently displayed
	 * on the <CODE>CAFECanvas</CODE>.
	 * @return The <CODE>ArrayList</CODE> containing <CODE>CAFEComponent</CODE>
	 * objects.
	 */
	public ArrayList<CAFEComponent> getMyComponents() {
		return components;
	}
	
	/**
	 * Retrieve the file name associated with this 
	 * component diagram.
	 *
	 *@return The name associated with this component diagram.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String newName) {
		fileName = newName;
	}
	
	@Override
	public void mousePressed (MouseEvent event) {
		if (SwingUtilities.isRightMouseButton(event)) {
			rightMousePressed(event);
			return;
		}
		//  The MousePressed event is the first mouse event in a drag operation
		//  Check to see where it occurred, if over
		//  a component then that is what we are selecting/dragging, else
		//  no component selected, or selection removed
		Point p = event.getPoint();
		anchor = null;
		CAFEComponent comp = getGraphComponent(p);
		if (comp != null){
			//  Over a component - select it, requestFocus
			unHighlightInterfaces(highlightedInterfaces);
			// A fresh list replaces the old one after its entries have had their colours reset.
			highlightedInterfaces = new ArrayList<CAFEInterface>();
			if (selectedComponent == null) {
				selectComponent(comp);
				// The anchor is the offset from the component's origin to the click. Example: a
				// component at (100,50) clicked at (130,70) gives anchor (30,20), and dragging to
				// (200,200) puts the component at (170,180).
				anchor = new Point(p.x - comp.getX(), p.y - comp.getY());
				deselectSelectedInterface();
				deselectSelectedConnection();
			}
			else if (comp.equals(selectedComponent)){
				anchor = new Point(p.x - comp.getX(), p.y - comp.getY());
			}
			else {
				selectedComponent.resetColor();
				selectComponent(comp);
				anchor = new Point(p.x - comp.getX(), p.y - comp.getY());
			}
		}
		CAFEInterface conn = getInterface(p);
		// A null anchor means no component was hit, so components win over interfaces and
		// interfaces win over connections at the same point.
		if (conn != null && anchor == null) {
			//  Over an interface, select it, requestFocus
			anchor = new Point(p.x - conn.getInterfaceEndPoint().x,
					p.y - conn.getInterfaceEndPoint().y);
			if (selectedIFace != null) {
				unHighlightInterfaces(highlightedInterfaces);
				highlightedInterfaces = new ArrayList<CAFEInterface>();
			}
			selectedIFace = conn;
			highlightPossibleConnections(selectedIFace);
			draggingConnection = new CAFEConnectionInProgress(selectedIFace);
			draggingConnection.setFreePoint(p);
			deselectSelectedComponent();
		}
		CAFEInterfaceConnection cic = getConnection(p);
		if (cic != null && anchor == null) {
			//  if we click over a connection we just select it.
			anchor = new Point(1,1);
			unHighlightInterfaces(highlightedInterfaces);
			highlightedInterfaces = new ArrayList<CAFEInterface>();
			deselectSelectedConnection();
			selectConnection (cic);
			deselectSelectedComponent();
		}
		if (anchor == null) {
			//  not over either, deselect component, and deselect interface
			// if there is one currently selected.
			deselectSelectedComponent();
			deselectSelectedInterface();
			deselectSelectedConnection();
		}
		recompute();
		repaint();
	}
	
	private void rightMousePressed (MouseEvent event) {
		Point p = event.getPoint();
		draggingInterface = getInterface(p);
	}
	
	private void selectConnection (CAFEInterfaceConnection cic) {
		cic.highlight();
		selectedConnection = cic;
		requestFocusInWindow();
	}
	
	private void selectComponent (CAFEComponent comp) {
		selectedComponent = comp;
		comp.highlight();
		parent.cpp.setComponent(comp);
		requestFocusInWindow(); // so that we can use the keyboard
	}
	
	private void deselectSelectedConnection() {
		// Safe to call with nothing selected.
		if (selectedConnection == null) return;
		selectedConnection.resetColor();
		selectedConnection = null;
	}
	
	private void deselectSelectedInterface() {
		if (selectedIFace != null) {
			selectedIFace.resetColor();
			selectedIFace = null;
			unHighlightInterfaces(highlightedInterfaces);
			highlightedInterfaces = new ArrayList<CAFEInterface>();
		}
	}
	
	private void deselectSelectedComponent() {
		if (selectedComponent == null) {
			// The properties panel is cleared even when nothing was selected.
			parent.cpp.setComponent(null);
			return;
		}
		selectedComponent.resetColor();
		selectedComponent = null;
		parent.cpp.setComponent(null);
	}
	
	//MouseListener methods that don't do anything right now...
	@Override
	public void mouseClicked(MouseEvent e) {
		//  Nothing on a click event
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		//  Nothing this time
	}

	@Override
	public void mouseExited(MouseEvent e) {
		//  Nothing again
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		//  Mouse button up, might be dragging an interface around
		//  or might be making a connection
		if (draggingConnection != null) {
			CAFEInterface endingInterface = getInterface (e.getPoint());
			CAFEInterface startingInterface = draggingConnection.getAnchorInterface();
			
			// make sure they have the same interface name and that one is provided and the other required:
			if (endingInterface != null && !startingInterface.isProvidedInterface() == endingInterface.isProvidedInterface() && startingInterface.getName().equals(endingInterface.getName())) {
				CAFEComponent targetComp, sourceComp;
				
				// The required end is always the source and the provided end the target, whichever
				// one the drag started from.
				if (endingInterface.isProvidedInterface())	{
					targetComp = endingInterface.getComponent();
					sourceComp = startingInterface.getComponent();
				} else {
					sourceComp = endingInterface.getComponent(); 
					targetComp = startingInterface.getComponent();
				}

				// Both ends have the same name here, so the name of the starting interface finds
				// the matching interface on each component.
				CAFERequiredInterface reqConnector = sourceComp.getRequired(startingInterface.getName());
				CAFEProvidedInterface provConnector = targetComp.getProvided(startingInterface.getName());
				
				addConnection(reqConnector, provConnector);
			} else {
				// Beeps if the drag ended off any interface, or on one with another name or of the
				// same kind.
				Toolkit.getDefaultToolkit().beep();
			}
		}
		if (draggingInterface != null) {
			CAFEComponent comp = draggingInterface.getComponent();
			String type = CAFEInterface.reqProperty;
			if (draggingInterface.isProvidedInterface()) {
				type = CAFEInterface.provProperty;
			}
			// The key is name, R or P, then "bounds". Example: a provided interface "Log" is
			// stored under "Log P bounds" in the component's properties, so its moved position can
			// be kept.
			String key = draggingInterface.getName() + " " + type + " bounds";
			String value = draggingInterface.getPropertyString();
			Hashtable<String,String> cprops = comp.getCAFEProperties();
			cprops.put(key, value);
			draggingInterface = null;
			setChanged(true);
		}
		// Releasing always ends the connection drag and clears the interface selection, whether or
		// not a connection was made.
		deselectSelectedInterface();
		draggingConnection = null;
		recompute();
		repaint();
	}
	
	/**
	 * Handle a keypress from the user.   SHIFT+UP and SHIFT+DOWN raise or lower
	 * the order number of the selected component; DELETE removes the selected
	 * component, or else the selected connection.
	 * @param event The keyEvent which gives us all the interesting details of the
	 * event.
	 */ 
	@Override
	public void keyPressed(KeyEvent event) {
		int key = event.getKeyCode();
		if (event.isShiftDown())
		{
			// Only SHIFT+UP and SHIFT+DOWN act. Any other shifted key just redraws and returns
			// before the DELETE check.
			switch (key) {
			case KeyEvent.VK_UP:
				if (selectedComponent != null) {
					increaseComponentOrderNumber(selectedComponent);
				}
				break;
			case KeyEvent.VK_DOWN:
				if (selectedComponent != null) {
					decreaseComponentOrderNumber(selectedComponent);
				}
				break;
			default:
				break;
			}
			recompute();
			repaint();
			return;
		}
		switch (key) {
		case KeyEvent.VK_DELETE:
			if (selectedComponent != null) {
				removeComponent(selectedComponent);
				// removeComponent does not clear the selection itself.
				selectedComponent = null;
			} else if (selectedConnection != null) {
				removeConnection(selectedConnection);
				selectedConnection = null;
			}
			break;
		default:
			break;
		}
		recompute();
		repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		toolTipText = null;
		toolTipLocation = null;
		// A right drag moves only the interface picked in rightMousePressed and skips the
		// left-drag handling below.
		if (SwingUtilities.isRightMouseButton(event)) {
			if (draggingInterface != null) {
				Point p = event.getPoint();
				draggingInterface.move(p);
				recompute();
				repaint();
			}
			return;
		}
		// The anchor keeps the grabbed point under the cursor while the component moves.
		if (selectedComponent != null) {
			Point p = event.getPoint(); 
			p.x -= anchor.x;
			p.y -= anchor.y;
			selectedComponent.setLocation(p);
			setChanged(true);
			recompute();
			repaint();
		}
		if (selectedIFace != null) {
			// The loose end of the connection follows the raw cursor position.
			draggingConnection.setFreePoint(event.getPoint());
			recompute();
			repaint();
		}
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		Point p = event.getPoint();
		CAFEInterface iface = getInterface(p);
		if (iface == null) {
			// clear the tooltip if it exists
			if (toolTipText != null) {
				toolTipText = null;
				toolTipLocation = null;
				repaint();
			}
		} else {
			toolTipText = iface.getName();
			if (offscreenGraphics == null) {
				Graphics og = getOffscreenGraphics();
				if (og != null) og.dispose();
				Font f = getFont();
				metrics = getFontMetrics(f);
			}
			int orient = iface.getOrientation();
			Rectangle2D rect = metrics.getStringBounds(toolTipText, 0, toolTipText.length(), offscreenGraphics);
			// place the tooltip next to the interface depending on its orientation
			switch (orient) {
			case CAFEInterface.NORTH:
				p.x = (int) (p.x - rect.getWidth()/2);
				p.y = (int) (p.y - rect.getHeight()/2);
				break;
			case CAFEInterface.EAST:
				p.x += 10;
				p.y += 10;
				break;
			case CAFEInterface.SOUTH:
				p.x = (int) (p.x - rect.getWidth()/2);
				p.y = (int) (p.y + rect.getHeight());
				break;
			case CAFEInterface.WEST:
				// With this orientation, the right edge of the text sits 10 px left of the cursor.
				// Unknown orientations leave the text at the cursor.
				p.x = (int) (p.x - (rect.getWidth() + 10));
				break;
			default:
				break;
			}
			toolTipLocation = p;
			repaint();
		}
	}
	
	public CAFEComponent findOrCreateCompUnit () {
		for (Iterator<CAFEComponent> iterator = components.iterator(); iterator.hasNext();) {
			CAFEComponent cc = iterator.next();
			// The first foundation in the list is returned; a new one is added only when none
			// exists.
			if (cc instanceof CAFEFoundation) return cc;
		}
		return addCompUnit();
	}
	
	public CAFEComponent addCompUnit() {
		setChanged(true);
		Graphics g = getOffscreenGraphics();
		// The foundation is created without an order number and does not advance the counter.
		CAFEComponent newComponent = new CAFEFoundation();
		components.add(newComponent);
		if (g != null) {
			newComponent.draw(g);
			g.dispose();
			recompute();
			repaint();
		}
		return newComponent;
	}
	
	/** 
	 * Fields
	 */
	private static final long serialVersionUID = 3835151770413249591L;
	private ArrayList<CAFEComponent> components;
	Properties ourProperties = new Properties();
	private int nextComponentOrderNumber;
	private String toolTipText;
	private Point toolTipLocation;
	private CAFEComponent selectedComponent;
	private CAFEInterface selectedIFace;
	private CAFEInterfaceConnection selectedConnection;
	private ArrayList<CAFEInterface> highlightedInterfaces;
	private CAFEConnectionInProgress draggingConnection;
	private String fileName;
	private boolean changed = false;
	private CAFEMainPanel parent;
	private Image offscreenImage = null;
	private Point anchor = null;
	private boolean needsRecompute = true;
	private Point lastPoint = new Point(0,0);
	private CAFEInterface draggingInterface = null;
	private IResourceRetriever handler;
	private CAFEditor editor = null;
	private Graphics offscreenGraphics;
	private FontMetrics metrics;

	// upper bound of the random number appended to duplicate component names
	public static int MAX_NUMBER = 4096;
	
	public Properties getApplicationProperties() {
		return ourProperties;
	}

	public void setApplicationProperties(Properties props) {
		// The canvas gets its own copy of the entries, so later changes to props don't reach it.
		// Null or empty input leaves an empty set. Keys must be strings because of the cast.
		ourProperties = new Properties();
		if (props == null || props.size() == 0) return;
		Iterator<Object> it = props.keySet().iterator();
		while (it.hasNext()) {
			String propKey = (String) it.next();
			String propValue = props.getProperty(propKey);
			ourProperties.setProperty(propKey, propValue);
		}
	}

	public IResourceRetriever getHandler() {
		return handler;
	}

	public String getVersion() {
		return null;
	}

	public void addApplicationProperty(String key, String value) {
		ourProperties.setProperty(key, value);
	}

	public String removeApplicationProperty(String key) {
		String oldVal = ourProperties.getProperty(key);
		// Returns the old value, or null if the key was absent.
		ourProperties.remove(key);
		return oldVal;
	}
}
