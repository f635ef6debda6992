/*
 * Builds the fixed CompUnit node, which requires nothing and provides interfaces along its top
 * edge. IShutdown comes first, then each distinct interface provided by the Foundation's system
 * components. Its draw matches CAFEComponent's but leaves out the order number, and isFoundation()
 * reports true.
 */
package org.ixvarix.cafe.graphcomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.ixvarix.Foundation;
import org.ixvarix.interfaces.IComponent;
import org.ixvarix.interfaces.IShutdown;

public class CAFEFoundation extends CAFEComponent {

	public static final String CompUnitString = "CompUnit"; //$NON-NLS-1$

	public CAFEFoundation() {

		// The protected constructor only sets type, name and version, so the lists and the
		// boundary are built here.
		super(CompUnitString, CompUnitString,"none"); //$NON-NLS-1$

		properties = new Hashtable<String, String>();

		color = Color.magenta;
		
		requires = new ArrayList<CAFERequiredInterface>();

		provides = new ArrayList<CAFEProvidedInterface>();
		boundary = new Rectangle(20, 20, 80, 30);
		int offset = 10;
		String iName;
		Dimension d;
		iName = IShutdown.class.getName();
		// IShutdown sits at x = 5; later interfaces start at 15 and step by 10.
		d = new Dimension(offset / 2, 0);
		CAFEProvidedInterface pic = new CAFEProvidedInterface(iName, d, CAFEInterface.NORTH, this);
		provides.add(pic);

		// add every interface provided by the system components along the top edge
		Foundation f = Foundation.instance();
		Iterator<IComponent> comps = f.getSystemComponents();
		IComponent unit;
		int partialX = offset + offset / 2;
		while (comps.hasNext()) {
			unit = comps.next();
			IComponent.Introspection intr = new IComponent.Introspection();
			try {
				Iterator<?> it = intr.provided(unit);
				while (it.hasNext()) {
					Class<?> iface = (Class<?>) it.next();
					iName = iface.getCanonicalName();
					d = new Dimension(partialX, 0);
					pic = new CAFEProvidedInterface(iName, d, CAFEInterface.NORTH, this);

					// Duplicates are detected through CAFEProvidedInterface equality and do not
					// advance the x position.
					if (!provides.contains(pic)) {
						provides.add(pic);
						partialX += offset;
					}
				}
			} catch(Exception e) {
				// A component whose introspection fails is reported and skipped, and the loop goes
				// on with the next one.
				e.printStackTrace();
			}
			
		}
		// Widens the box only when the interfaces pass the 80-pixel default: three added
		// interfaces give partialX 45 and width 80, while ten give 115.
		boundary.width = Math.max(partialX, boundary.width);
		resetColor();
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

		if (color == Color.lightGray) {
			g.setColor(Color.black);
		} else {
			g.setColor(Color.white);
		}


		g.setColor(Color.black);

		for (CAFERequiredInterface ric : requires) {
			ric.draw(g);
		}

		for (CAFEProvidedInterface pic : provides) {
			pic.draw(g);
		}
	}
	
	@Override
	public boolean isFoundation() {
		return true;
	}
}
