package org.ixvarix.cafe.graphcomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * CAFEInterface represents a connection point of a CAFEComponent that
 * interface connections can attach to.
 *
 */
public abstract class CAFEInterface {

	String name;
	CAFEComponent component;
	Color borderColor;
	Color color;
	/**
	 * Length in pixels of the stub drawn outward from the anchor. getInterfaceEndPoint adds it in
	 * the direction of the orientation.
	 */
	int dist = 22;
	/**
	 * Pixel size used for the half-width of the hit box and for the symbol drawn at the stub end.
	 */
	int r = 6;
	int orientation;
	
	public static final String reqProperty = "R";
	public static final String provProperty = "P";
	
	public final static int NORTH = 1;
	public final static int EAST = 2;
	public final static int SOUTH = 3;
	public final static int WEST = 4;
	
	/**
	 * Offset of the stub start from the component's top-left corner: width is the x offset and
	 * height the y offset. The Dimension passed in is stored as is, so move() also changes the
	 * caller's object.
	 */
	Dimension anchor;

	/**
	 * Instantiate an interface for CAFEditor based on a propertyString
	 * 
	 * @param name the name of the interface
	 * @param propertyString string representation of the location
	 * @param parent parent of the interface (Component that the interface
	 * is part of)
	 */
	public CAFEInterface(String name, String propertyString, CAFEComponent parent)
	{
		// The property string has the form "orientation,x,y", e.g. "2,40,0" for an EAST stub 40
		// pixels right of the component corner. A string without three comma-separated integers
		// throws.
		this(name, extractDimension(propertyString), 
		extractOrientation(propertyString), parent);
	}

	
	/**
	 * Extract the location of the interface from a propertyString
	 * 
	 * @param propertyString string representation of the location
	 * @return a Dimension holding the location of the interface
	 */
	private static Dimension extractDimension(String propertyString)
	{
		StringTokenizer st = new StringTokenizer(propertyString, ",");
		// Skip the orientation token, since x and y follow it.
		st.nextToken();
		int w = Integer.parseInt(st.nextToken());
		int h = Integer.parseInt(st.nextToken());
		return new Dimension(w, h);
	}
	
	
	/**
	 * Extract the orientation of the interface from a propertyString
	 * 
	 * @param propertyString string representation of the orientation
	 * @return an integer denoting the orientation of the interface, 
	 * following the constants NORTH, EAST, SOUTH, and WEST as defined in
	 * CAFEInterface
	 */
	private static int extractOrientation(String propertyString)
	{
		StringTokenizer st = new StringTokenizer(propertyString, ",");
		return Integer.parseInt(st.nextToken());
	}
	
	
	/**
	 * Instantiate an interface for CAFEditor based on the location and orientation
	 * of the interface.
	 * 
	 * @param name the name of the interface
	 * @param anchor Dimension representing the location of the interface
	 * @param orientation Orientation of the interface on the drawn component
	 * @param parent parent of the interface (Component that the interface
	 * is part of)
	 */	
	public CAFEInterface(String name, Dimension anchor, int orientation, CAFEComponent parent)
	{
		this.name = name;
		this.anchor = anchor;
		component = parent;
		this.orientation = orientation;
		// Colours are set here so draw() never finds them unset.
		resetColor();
	}
	
	
	/**
	 * Returns whether the interface is a CAFERequiredInterface or a CAFEProvidedInterface
	 * 
	 * @return boolean true if the interface is a CAFEProvidedInterface 
	 */
	public abstract boolean isProvidedInterface();


	/**
	 * Get name of the interface
	 * 
	 * @return String the name of the interface
	 */	
	public String getName()
	{
		return name;
	}

	
	/**
	 * Draw the interface using AWT Graphics
	 * 
	 * @param g AWT Graphics handle to use for drawing
	 */
	public abstract void draw(Graphics g);


	/**
	 * Returns a handle to the component that the interface is 'part'
	 * of.
	 * 
	 * @return CAFEComponent the parent component of the interface.
	 */	
	public CAFEComponent getComponent()
	{
		return component;
	}


	/**
	 * Set the location of the interface to the provided Dimension and the
	 * orientation of the interface
	 * 
	 * @param dim Dimension representing the location of the interface
	 * @param orientation Orientation of the interface on the drawn component
	 */	
	public void setLocation(Dimension dim, int orientation)
	{
		anchor = dim;
		this.orientation = orientation;
	}


	/**
	 * Calculate and return the start point for the line
	 * used as a basis for drawing the interface.
	 * @return Point the start point of the line underlying the drawing of the interface.
	 */	
	public Point getInterfaceStartPoint()
	{
		return new Point(component.getX() + anchor.width,
		 					 component.getY() + anchor.height);
	}


	/**
	 * Calculate and return the end point for the line
	 * used as a basis for drawing the interface.
	 * @return Point the end point of the line underlying the drawing of the interface.
	 */	
	public Point getInterfaceEndPoint()
	{
		// An orientation outside the four constants leaves the end point equal to the start point.
		// Example: start (100,50) facing EAST gives (122,50).
		Point p = new Point(getInterfaceStartPoint());
		if (orientation == EAST)
			p.x += dist;
		else if (orientation == NORTH)
			p.y -= dist;
		else if (orientation == WEST)
			p.x -= dist;
		else if (orientation == SOUTH)
			p.y += dist;
		return p;
	}


	/**
	 * Check whether the provided point lies in the interface.
	 * 
	 * @param p the point identifying a location on the drawing canvas of CAFEditor.
	 * @return boolean true if the provided point is in the interface 
	 */
	public boolean contains(Point p)
	{
		Point p1 = getInterfaceStartPoint();
		Point p2 = getInterfaceEndPoint();
		Rectangle rect = null;
		// The box covers the stub plus 2*r past its end, and r on each side of it. For EAST with
		// start (100,50) it spans x 100..134 and y 44..56.
		if (orientation == EAST)
		{
			rect = new Rectangle(p1.x, p1.y - r, p2.x + 2 * r - p1.x, 2 * r);
		}
		else if (orientation == NORTH)
		{
			rect = new Rectangle(p2.x - r, p2.y - 2 * r, 2 * r, p1.y + 2 * r - p2.y);
		}
		else if (orientation == WEST)
		{
			rect = new Rectangle(p2.x - 2 * r, p2.y - r, p1.x + 2 * r - p2.x, 2 * r);
		}
		else if (orientation == SOUTH)
		{
			rect = new Rectangle(p1.x - r, p1.y, 2 * r, p2.y + 2 * r - p1.y);
		}
		// An orientation outside the four constants has no box and never contains a point.
		if (rect == null)
			return false;
		return rect.contains(p);
	}

	/**
	 * Reset the color of the interface and its border to be black
	 */	
	public void resetColor()
	{
		borderColor = Color.black;
		color = Color.black;
	}
	
	/**
	 * Hilight the interface by setting its color and border to red
	 */	
	public void hilight()
	{
		borderColor = Color.red;
		color = Color.red;
	}
	
	/**
	 * Move the interface to the new provided location.
	 * Attempt to move to invisible positions on the component
	 * result in the repositioning of the interface on 
	 * side of the component closest to the given new location.
	 * 
	 * @param p Point, location were an interface is moved to
	 */
	public void move(Point p)
	{
		// Anchor values are relative to component.boundary. A point beside the current side slides
		// the anchor along that side. A point past either end of the side moves the interface onto
		// the neighbouring side. Any other point leaves it unchanged.
		switch (orientation)
		{
			case NORTH:
				if (p.x >= component.boundary.x && 
					p.x <= (component.boundary.x + component.boundary.width))
				{
					anchor.width = p.x - component.boundary.x;
				}
				else if (p.x < component.boundary.x && 
						p.y >= component.boundary.y)
				{
					// Moving to the west side puts the anchor at the top-left corner.
					orientation = WEST;
					anchor.height = 0;
					anchor.width = 0;
				}
				else if (p.x > component.boundary.x + component.boundary.width &&
						p.y >= component.boundary.y)
				{
					// Moving to the east side puts the anchor at the top-right corner.
					orientation = EAST;
					anchor.height = 0;
					anchor.width = component.boundary.width;
				}
				break;
			case EAST:
				if (p.y >= component.boundary.y && 
					p.y <= (component.boundary.y + component.boundary.height))
				{
					anchor.height= p.y - component.boundary.y;
				}
				else if (p.y < component.boundary.y &&
						 p.x <= component.boundary.x + component.boundary.width)
				{
					// Moving to the north side puts the anchor at the top-right corner.
					orientation = NORTH;
					anchor.height = 0;
					anchor.width = component.boundary.width;
				}
				else if (p.y > component.boundary.y + component.boundary.height &&
						 p.x <= component.boundary.x + component.boundary.width)
				{
					// Moving to the south side puts the anchor at the bottom-right corner.
					orientation = SOUTH;
					anchor.height = component.boundary.height;
					anchor.width = component.boundary.width;
				}
				break;
			case SOUTH:
				if (p.x >= component.boundary.x && 
					p.x <= (component.boundary.x + component.boundary.width))
				{
					anchor.width = p.x - component.boundary.x;
				}
				else if (p.x < component.boundary.x &&
						 p.y <= component.boundary.y + component.boundary.height)
				{
					// The new position on the west side keeps the point's vertical offset.
					orientation = WEST;
					anchor.height = p.y - component.boundary.y;
					anchor.width = 0;
				}
				else if (p.x > component.boundary.x + component.boundary.width &&
						 p.y <= component.boundary.y + component.boundary.height)
				{
					orientation = EAST;
					anchor.height = p.y - component.boundary.y;
					anchor.width = component.boundary.width;
				}
				break;
			case WEST:
				if (p.y >= component.boundary.y && 
					p.y <= (component.boundary.y + component.boundary.height))
				{
					anchor.height = p.y - component.boundary.y;
				}
				else if (p.y < component.boundary.y &&
						 p.x >= component.boundary.x)
				{
					// The new position on the north side keeps the point's horizontal offset.
					orientation = NORTH;
					anchor.height = 0;
					anchor.width = p.x - component.boundary.x;
				}
				else if (p.y > component.boundary.y + component.boundary.height &&
						 p.x >= component.boundary.x)
				{
					orientation = SOUTH;
					anchor.height = component.boundary.height;
					anchor.width = p.x - component.boundary.x;
				}
				break;
		}
	}
	
	
	/**
	 * Returns a string representing location and orientation of the interface.
	 * 
	 * @return String string representation of the location and orientation of the interface.
	 */
	public String getPropertyString()
	{
		// Uses the same "orientation,x,y" order that the constructor and customize() parse, so the
		// string can be read back unchanged.
		return "" + orientation + "," + anchor.width + "," + anchor.height;
	}
	
	
	/**
	 * Change location and orientation of the interface based on inferred
	 * property strings from the provided Properties.
	 * 
	 * @param props Properties to search in for property to customize
	 * location and orientation of the interface.
	 */
	public void customize(Properties props)
	{
		String type = reqProperty;
		if (isProvidedInterface())
			type = provProperty;
		// The key is e.g. "Foo R bounds" for a required interface and "Foo P bounds" for a
		// provided one. Without that key the current position stays.
		String key = name + " " + type + " bounds";
		String value = props.getProperty(key);
		if (value != null)
		{
			// A new Dimension replaces anchor here, unlike move(), which edits it in place.
			anchor = extractDimension(value);
			orientation = extractOrientation(value);
		}
	}
	
	
	/**
	 * Returns orientation of the interface.
	 * 
	 * @return int orientation of the interface encoded as one of the 
	 * constants NORTH, EAST, SOUTH, WEST as defined in CAFEInterface.
	 */
	public int getOrientation()
	{
		return orientation;
	}
	
	
   	/**
     * 	CAFEInterface instances are equal when their names and containing
     *  parent equal.
     * 
     * @param o Object
     * @return boolean true if the compared object is equal to this object
     */
      public boolean equals(Object o)
      {
          if (o == null) { return false; }
          if (o instanceof CAFEInterface) 
          {
              CAFEInterface other = (CAFEInterface) o;
              // Parents are compared by identity, so interfaces with the same name on different
              // components are not equal.
              if (name.equals(other.name) && 
              	component == other.component)
				return true;
		  	  else return false;
          } 
          else return false;
      }
}
