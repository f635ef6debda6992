package org.ixvarix.cafe.graphcomponents;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * CAFERequiredInterface represents a required connection point of a CAFEComponent.
 * 
 * 
 * @see CAFEInterface
 *
 */
public class CAFERequiredInterface extends CAFEInterface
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
	public CAFERequiredInterface(String name, Dimension d, int orientation, CAFEComponent component)
	{
		super(name, d, orientation, component);
		// Each required interface keeps its own list. addConnection filters out duplicates using
		// equals.
		connectedTo = new ArrayList<CAFEInterfaceConnection>();
	}
	
	
	/**
	 * Returns whether the interface is a CAFERequiredInterface or a CAFEProvidedInterface
	 * 
	 * @return boolean false as the interface is a CAFERequiredInterface 
	 */
	public boolean isProvidedInterface()
	{
		return false;
	}
	
	
	@Override
	public void draw(Graphics g)
	{
		g.setColor(borderColor);
		Point ps = getInterfaceStartPoint();
		Point pe = getInterfaceEndPoint();
		
		// The row index is the orientation (1..4). Each row holds the start angle, the arc extent,
		// and the x and y offsets of the 10x10 arc box from the stub end.
		int[][] constants = new int[5][];
		constants[0] = new int[2]; //empty for zero index
		constants[1] = new int[] {180, 180, -5, -10}; 
		constants[2] = new int[] {90, 180, 0, -5};
		constants[3] = new int[] {0, 180, -5, 0};
		constants[4] = new int[] {270, 180, -10, -5};
		
		// An orientation outside 1..4 throws when constants is indexed. That includes 0, whose row
		// has only two entries.
		g.drawLine(ps.x, ps.y, pe.x, pe.y); 
		// Each half circle touches the stub end and opens away from the component. For NORTH the
		// box is at (pe.x-5, pe.y-10) and the lower half runs from 180 to 360 degrees.
		g.drawArc(pe.x+constants[orientation][2], pe.y + constants[orientation][3],
		10, 10, constants[orientation][0], constants[orientation][1]);
	}
	

	@Override
    /**
     * Return an iterator over the CAFEInterfaceConnection instances to which
     * this component is connected.
     * 
     * @return Iterator over the CAFEInterfaceConnection instances to which
     * this component is connected.
     */
	public Iterator<CAFEInterfaceConnection> iterator()
	{
		return connectedTo.iterator();
	}

	
    /**
     * Keep track of the CAFEInterfaceConnection instances to which this component is connected.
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
     * Remove the provided CAFEInterfaceConnection instance from the connections to which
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
		return name + " [Req]";
	}
}
