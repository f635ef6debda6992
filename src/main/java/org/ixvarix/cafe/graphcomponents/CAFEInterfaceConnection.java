package org.ixvarix.cafe.graphcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;

import org.ixvarix.cafe.exceptions.InterfaceConnectedException;
import org.ixvarix.cafe.exceptions.InterfacesDoNotMatchException;

/**
 * CAFEInterfaceConnection is used to connect CAFERequiredInterface instances to CAFEProvidedInterface instances.
 *
 */
public class CAFEInterfaceConnection extends CAFEGraphComponent {

	private CAFERequiredInterface reqConnector;
	private CAFEProvidedInterface provConnector;

	/**
	 *  Instantiate an interface connection between the provided required interface and the provided provided interface.
	 * CAFEInterfaceConnection only works for interfaces with the same name.
	 *
	 * @param reqConnector the required interface to connect
	 * @param provConnector the provided interface to connect
	 * @throws InterfacesDoNotMatchException when the names of the interfaces differ
	 * @throws InterfaceConnectedException
	 */
	public CAFEInterfaceConnection(CAFERequiredInterface reqConnector, CAFEProvidedInterface provConnector)
	throws InterfacesDoNotMatchException, InterfaceConnectedException
	{
		// Names must match exactly. On a mismatch the exception is thrown before either end has
		// recorded this connection.
		if (reqConnector.getName().equals(provConnector.getName()))
		{
			// The ends are set first, since the interfaces' duplicate check compares them.
			this.reqConnector = reqConnector;
			this.provConnector = provConnector;
			provConnector.addConnection(this);
			reqConnector.addConnection(this);
			resetColor();
		}
		else throw new InterfacesDoNotMatchException("CAFEditor: interface names must match to make a connection.");
	}

	@Override
	public void draw(Graphics g)
	{
		Point p1 = reqConnector.getInterfaceEndPoint();
		Point p2 = provConnector.getInterfaceEndPoint();
		g.setColor(color);
		// The socket circle is drawn at the required side, beyond its stub end in the stub's
		// direction.
		int orient = reqConnector.getOrientation();
		// If the required interface has an orientation outside the four constants, nothing is
		// drawn.
		switch (orient)
		{
			case CAFEInterface.WEST:
				g.drawOval(p1.x - 8, p1.y - 3, 6, 6);
				g.drawLine(p1.x - 5, p1.y, p2.x, p2.y);
				break;
			case CAFEInterface.EAST:
				// This is a 6x6 circle centred 5 pixels past the end point, and the line starts at
				// that centre. For an end point of (122,50) the box is at (124,47) and the centre
				// at (127,50).
				g.drawOval(p1.x + 2, p1.y - 3, 6, 6);
				g.drawLine(p1.x + 5, p1.y, p2.x, p2.y);
				break;
			case CAFEInterface.NORTH:
				g.drawOval(p1.x - 3, p1.y - 8, 6, 6);
				g.drawLine(p1.x, p1.y - 5, p2.x, p2.y);
				break;
			case CAFEInterface.SOUTH:
				g.drawOval(p1.x - 3, p1.y + 2, 6, 6);
				g.drawLine(p1.x, p1.y + 5, p2.x, p2.y);
				break;
		}
	}


    /**
     *  Provide access to the provided - connector end of the connection.
     * 
     * @return CAFEProvidedInterface, handle to the provided interface to which this class connects
     */
	public CAFEProvidedInterface getProvidedConnector()
	{
		return provConnector;
	}
	
	
    /**
     *  Provide access to the required - connector end of the connection.
     * 
     * @return CAFERequiredInterface, handle to the required interface to which this class connects
     */
	public CAFERequiredInterface getRequiredConnector()
	{
		return reqConnector;
	}


	@Override
    /**
     *  Empty implementation
     * 
     * @param p the point to which to move the interface connection
     */
	public void setLocation(Point p)
	{
		// empty implementation - is constrained by Connectors
	}
	
	
	public void resetColor()
	{
		color = Color.black;
	}

	/**
	 *  Hilight the interface connection by setting its color to blue
	 */	
	public void highlight()
	{
		color = Color.blue;
	}

   	/**
     *  CAFEInterfaceConnection instances are equal when their connected interfaces
     *  are equal.
     * 
     * @param o Object
     * @return boolean true if the compared object is equal to this object
     */
	@Override
    public boolean equals(Object o)
    {
        if (o == null) { return false; }
        if (o instanceof CAFEInterfaceConnection) 
        {
            CAFEInterfaceConnection ic = (CAFEInterfaceConnection) o;
            // Both ends are compared with CAFEInterface.equals, that is, by name and by parent
            // component.
            if (ic.provConnector.equals(this.provConnector) && 
            	 ic.reqConnector.equals(this.reqConnector))
			{
				return true;
			}
			else return false;
        } 
        else return false;
    }

	
	/**
	 * Check whether the provided point lies in the connection.
	 * 
	 * @param p the point identifying a location on the drawing canvas of CAFEditor.
	 * @return boolean true if the provided point is in the connection
	 */
	public boolean contains(Point p)
	{
		Point p1 = reqConnector.getInterfaceEndPoint();
		Point p2 = provConnector.getInterfaceEndPoint();
		
		Line2D line = new Line2D.Double(p1.x, p1.y, p2.x, p2.y);
		
		// A point counts as a hit when it is closer than 2 pixels to the segment between the two
		// stub end points.
		if (line.ptSegDist(p) < 2) return true;
		return false;
	}

	@Override
	public String toString()
	{
		// Prints e.g. "Foo [Req]o--> Foo [Prov]".
		return reqConnector + "o--> " + provConnector;
	}

}
