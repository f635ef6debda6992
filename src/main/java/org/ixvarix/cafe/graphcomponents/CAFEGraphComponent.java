/*
 * Abstract base for drawable canvas pieces, holding a boundary rectangle and a fill colour.
 * Subclasses place and paint themselves, and the default colours are light grey, or dark grey when
 * highlighted.
 */
package org.ixvarix.cafe.graphcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class CAFEGraphComponent {
	
	protected Rectangle boundary;
	
	protected Color color;
		
	public abstract void setLocation(Point p);
	
	public abstract void draw(Graphics g);

	public int getX() {
		return boundary.x;
	}
	
	public int getY() {
		return boundary.y;
	}
	
	public Rectangle getBoundary() {
		return boundary;
	}

	public void setColor(Color col) {
		this.color = col;
	}
	
	public void resetColor() {
		color = Color.lightGray;
	}
	
	public void highlight() {
		color = Color.darkGray;
	}
	
	/**
	 * Two pieces are equal when their boundaries are equal, whatever their type; an argument
	 * without a boundary is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		
		if ( o instanceof CAFEGraphComponent ) {
			CAFEGraphComponent component = (CAFEGraphComponent) o;
			Rectangle bound = component.getBoundary();
			if (bound == null) {
				return false;
			}
			if (boundary == null) {
				if (bound == null) {
					return true;
				}
				return false;
			}
			return (boundary.equals(bound));
		}
		return false;
	}
}
