package org.ixvarix.cafe.graphcomponents;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * CAFEProvidedInterface represents a provided connection point of a CAFEComponent.
 * 
 * 
 * @see CAFEInterface
 *
 */
public class CAFEProvidedInterface extends CAFEInterface
implements Iterable<CAFEInterfaceConnection>
{
	ArrayList<CAFEInterfaceConnection> connectedTo;

	/**
	 * Instantiate an interface for CAFEditor based on the location and orientation
	 * of the interface.
	 * 
	 * @param name the name of the interface
	 * @param d Dimension representing the location of the interface
	 * @param orientation Orientation of the interface on the drawn component
	 * @param component parent of the interface (Component that the interface
	 * is part of)
	 */	
	public CAFEProvidedInterface(String name, Dimension d, int orientation, CAFEComponent component)
	{
		super(name, d, orientation, component);
		// Each provided interface keeps its own list. addConnection filters out duplicates using
		// equals.
		connectedTo = new ArrayList<CAFEInterfaceConnection>();
	}


	/**
	 * Returns whether the interface is a CAFERequiredInterface or a CAFEProvidedInterface
	 * 
	 * @return boolean true as the interface is a CAFEProvidedInterface 
	 */
	public boolean isProvidedInterface()
	{
		return true;
	}
	
	
	@Override
	public void draw(Graphics g)
	{
		g.setColor(borderColor);
		Point ps = getInterfaceStartPoint();
		Point pe = getInterfaceEndPoint();
		
		g.drawLine(ps.x, ps.y, pe.x, pe.y);
		
		// Offsets, in units of r, from pBase to the disc's top-left corner. There is one row per
		// orientation, in the order EAST, NORTH, WEST, SOUTH.
		float[][] dirs = {{0, -0.35f}, {-0.5f, -1.0f}, {-1.0f, -0.5f},
			{-0.35f, 0}};
		
		// Orientation must be one of the four constants. Otherwise level stays -1 and indexing
		// dirs throws.
		int level = -1;
		// pBase is the end point pulled back by r toward the component.
		Point pBase = new Point(pe.x, pe.y);
		switch (orientation)
		{
			case NORTH:
				level = 1;
				pBase.y += r;
				break;
			case EAST:
				level = 0;
				pBase.x -= r;
				break;
			case SOUTH:
				level = 3;
				pBase.y -= r;
				break;
			case WEST:
				level = 2;
				pBase.x += r;
				break;
		}

		g.setColor(color);
		// The same r x r oval is filled and then outlined. For EAST with end (122,50) and r 6,
		// pBase is (116,50) and the oval is at (116,47).
		g.fillOval((int) (pBase.x + r * dirs[level][0]), 
				   (int) (pBase.y + r * dirs[level][1]), r, r);
		g.setColor(borderColor);
		g.drawOval((int) (pBase.x + r * dirs[level][0]), 
				   (int) (pBase.y + r * dirs[level][1]), r, r);
	}

	
	@Override
    /**
     *  Return an iterator over the CAFEInterfaceConnection instances to which
     * this component is connected.
     * 
     * @return Iterator the iterator instance
     */
	public Iterator<CAFEInterfaceConnection> iterator()
	{
		return connectedTo.iterator();
	}

	
	/**
	 *  Keep track of the CAFEInterfaceConnection instances to which this component is connected.
	 * 
	 * @param cic the connection instance
	 */
	public void addConnection(CAFEInterfaceConnection cic)
	{
		// Connection equality compares both ends, so a second connection between the same two
		// interfaces is not added.
		if (!connectedTo.contains(cic))
			connectedTo.add(cic);
	}
	
	
	/**
	 *  Remove the provided CAFEInterfaceConnection instance from the connections to which
	 * this component is connected.
	 * 
	 * @param cic the connection instance
	 */
	public void removeConnection(CAFEInterfaceConnection cic)
	{
		if (connectedTo.contains(cic))
			connectedTo.remove(cic);
	}

	
	@Override
	public String toString()
	{
		return name + " [Prov]";
	}
}
