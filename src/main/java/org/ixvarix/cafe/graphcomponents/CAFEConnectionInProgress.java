/*
 * A temporary line drawn from an anchor interface's end point to a free point, black normally and
 * blue when highlighted.
 */
package org.ixvarix.cafe.graphcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class CAFEConnectionInProgress extends CAFEGraphComponent {

	private CAFEInterface iface;
	
	/**
	 * Starts null, so setFreePoint() must run before draw().
	 */
	Point drag;
	
	public CAFEConnectionInProgress(CAFEInterface base) {
		super();
		
		this.iface = base;
		
		resetColor();
	}

	@Override
	public void draw(Graphics g) {
		Point p1 = iface.getInterfaceEndPoint();
		g.setColor(color);
		g.drawLine(p1.x, p1.y, drag.x, drag.y);
	}

	public CAFEInterface getAnchorInterface() {
		return iface;
	}

	/**
	 * Position comes only from the anchor and the free point.
	 */
	@Override
	public void setLocation(Point p) {
		// do nothing
	}
	
	@Override
	public void resetColor() {
		this.color = Color.black;
	}
	
	@Override
	public void highlight() {
		this.color = Color.blue;
	}
		
	/**
	 * Reports a hit for every point.
	 */
	public boolean contains(Point p) {
		return true;
	}

	public void setFreePoint(Point p) {
		this.drag = p;
	}

}
