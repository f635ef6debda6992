package org.ixvarix.cafe.graphcomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.ixvarix.interfaces.ICDF;

/**
 * This is the canvas box for one component. Provided interfaces sit on its left edge and required
 * ones on its right edge.
 */
public class CAFEComponent extends CAFEGraphComponent {

	/**
	 * this name could be the full class name or just a name
	 */
	public final String type;

	public String name;

	protected String version;

	protected ICDF cdFile;

	protected ArrayList<CAFERequiredInterface> requires;

	protected ArrayList<CAFEProvidedInterface> provides;

	protected int orderNumber;

	protected Color borderColor;

	protected Hashtable<String, String> properties = new Hashtable<String, String>();

	protected Hashtable<String, String> cafeProperties = new Hashtable<String, String>();

	/**
	 * Only the type, name and version are set here. The subclass must fill in boundary, requires
	 * and provides.
	 */
	protected CAFEComponent(String type, String shortName, String version) {
		this.type = type;
		this.name = shortName;
		this.version = version;
	}

	public CAFEComponent(ICDF cdFile, int orderNumber) {
		super();
		this.orderNumber = orderNumber;

		type = cdFile.getType();

		// The name is the part after the last dot, so "a.b.Editor" gives "Editor". A type with no
		// dot is used whole, because lastIndexOf returns -1.
		int lastDot = type.lastIndexOf("."); //$NON-NLS-1$
		this.name = type.substring(lastDot+1);

		resetCDInformation(cdFile);
	}

	/**
	 * This rebuilds both interface lists and moves the box back to (20, 20), so the old position
	 * is lost. The width is 7 px per character, so a 10-character name gives 70.
	 */
	public void resetCDInformation(ICDF cdFile) {

		version = cdFile.getVersion().toString();
		
		requires = new ArrayList<CAFERequiredInterface>();

		provides = new ArrayList<CAFEProvidedInterface>();

		boundary = new Rectangle(20, 20, 7 * name.length(), 30);

		this.cdFile = cdFile;
		String iName;
		Dimension d;

		// provided interfaces are spread along the left edge
		CAFEProvidedInterface pic;
		// Counting uses up the iterator, so the interfaces are fetched again below for placement.
		int pn = numberInterfaces(cdFile.getProvidedInterfaces());
		Iterator<String> provIt = cdFile.getProvidedInterfaces();
		int provYStep;
		// The interfaces are spread from top to bottom. With a height of 30 and 3 interfaces, the
		// step is 15, giving y = 0, 15 and 30. With none, the step is negative but never used.
		if (pn == 1) {
			provYStep = boundary.height;
		} else {
			provYStep = boundary.height / (pn - 1);
		}
		int i = 0;
		while (provIt.hasNext()) {
			iName = provIt.next();
			d = new Dimension(0, i * provYStep);
			pic = new CAFEProvidedInterface(iName, d, CAFEInterface.WEST, this);
			provides.add(pic);
			i++;
		}

		// required interfaces are spread along the right edge
		CAFERequiredInterface ric;

		int rn = numberInterfaces(cdFile.getRequiredInterfaces());
		Iterator<String> reqIt = cdFile.getRequiredInterfaces();
		int reqYStep;
		if (rn == 1) {
			reqYStep = boundary.height;
		} else {
			reqYStep = boundary.height / (rn - 1);
		}
		int j = 0;
		while (reqIt.hasNext()) {
			iName = reqIt.next();
			// The x offset equals the width, which puts required interfaces on the right edge.
			d = new Dimension(boundary.width, j * reqYStep);
			ric = new CAFERequiredInterface(iName, d, CAFEInterface.EAST, this);
			requires.add(ric);
			j++;
		}
		
		resetColor();
	}

	private int numberInterfaces(Iterator<String> it) {
		int pn = 0;
		while (it.hasNext()) {
			it.next();
			pn++;
		}
		return pn;
	}

	/**
	 * Set the top-left corner to 'p'
	 * 
	 * @param p
	 *            the point which is the new top-left corner
	 */
	@Override
	public void setLocation(Point p) {
		boundary.setLocation(p);
	}

	@Override
	public void draw(Graphics g) {
		// draw a black rectangle 'outline' and then fill it with the current
		// color
		g.setColor(Color.black);
		g.drawRect(boundary.x, boundary.y, boundary.width, boundary.height);

		g.setColor(color);
		g.fillRect(boundary.x + 1, boundary.y + 1, boundary.width - 1,
				boundary.height - 1);

		// write the name in black
		g.setColor(Color.black);
		g.drawString(getName(), boundary.x + 4, boundary.y + boundary.height / 2);
		
		// This is an identity check against the lightGray that resetColor sets, so the order
		// number contrasts with the fill.
		if (color == Color.lightGray) {
			g.setColor(Color.black);
		} else {
			g.setColor(Color.white);
		}

		g.drawString("" + orderNumber, boundary.x + boundary.width / 2, //$NON-NLS-1$
				boundary.y + boundary.height - 2);

		g.setColor(Color.black);

		for (CAFERequiredInterface ric : requires) {
			ric.draw(g);
		}

		for (CAFEProvidedInterface pic : provides) {
			pic.draw(g);
		}
	}

	/**
	 * Return an array which contains all the interfaces that the object
	 * provides
	 * 
	 * @return the list of provided interfaces
	 */
	public ArrayList<CAFEProvidedInterface> getProvided() {
		return provides;
	}

	/**
	 * Return the provided interface with the given name
	 * 
	 * @return the provided interface, or null if there is none
	 */
	public CAFEProvidedInterface getProvided(String iname) {
		for (CAFEProvidedInterface cpic : provides) {
			if (cpic.getName().equals(iname)) {
				return cpic;
			}
		}
		return null;
	}

	/**
	 * Return an array which contains all the interfaces that the object
	 * requires
	 * 
	 * @return the list of required interfaces
	 */
	public ArrayList<CAFERequiredInterface> getRequired() {
		return requires;
	}

	/**
	 * Return the required interface with the given name
	 * 
	 * @return the required interface, or null if there is none
	 */
	public CAFERequiredInterface getRequired(String iname) {
		for (CAFERequiredInterface cric : requires) {
			if ( cric.getName().equals(iname)) {
				return cric;
			}
		}
		return null;
	}

	public ICDF getCDF() {
		return cdFile;
	}
	
	public int getOrderNumber() {
		return orderNumber;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String s) {
		name = s;
		// Only the width follows the new name. The interface offsets keep their old values.
		boundary = new Rectangle(boundary.x, boundary.y, 7 * name.length(),
				boundary.height);
	}

	public void updateCAFEProperty(String name, String value) {
		cafeProperties.put(name, value);
	}
	
	public void addProperty(String name, String value) {
		properties.put(name, value);
	}

	public String removeProperty(String name) {
		return properties.remove(name);
	}

	/**
	 * The table passed in is stored by reference, so later changes to it show through.
	 */
	public void setProperties(Hashtable<String, String> newProperties) {
		properties  = newProperties;
	}
	
	/**
	 * This returns the live table; callers' changes alter this component.
	 */
	public Hashtable<String, String> getProperties() {
		return properties;
	}

	public Hashtable<String, String> getCAFEProperties() {
		return cafeProperties;
	}
	
	public void setOrderNumber(int n) {
		orderNumber = n;
	}
	
	@Override
	public void resetColor() {
		super.resetColor();
		
		borderColor = Color.black;
	}

	public boolean isFoundation() {
		return false;
	}

	public String getVersion() {
		return version;
	}

}
