/*
 * Small drawing demo. GUILaboModel stores points, GUILaboController adds them while the left
 * button is held, and the paint listener draws each stored point as a filled red oval.
 */
package pl.landetia.common.application.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class GUILaboApplication extends GUIApplicationBase implements GUILaboView {
	private final GUILaboController controller;
	private final GUILaboModel model;
	private Color color;
	private static final int RADIUS = 2;
	
	public GUILaboApplication(Display display) {
		super("GUI Labo", display);
		model = new GUILaboModel();
		controller = new GUILaboController(model);
	}

	@Override
	protected Class<?> getEntryPointClass() {
		return getClass();
	}

	@Override
	protected void initialize() {
		// Runs during startup, after the shell exists; the controller is initialized here because
		// it reads the shell through this view.
		shell.setSize(300, 300);
		shell.setText(getApplicationName());
		color = display.getSystemColor(SWT.COLOR_RED);
		
		controller.init(this);
		
		shell.addListener(SWT.Paint, paint);
	}

	private final Listener paint = new Listener(){
		public void handleEvent(Event e) {
			GC gc = e.gc;
			gc.setBackground(color);
			List<Point> points = model.getPoints();
			for (Point p : points){
				// Each mark is RADIUS wide and twice RADIUS tall, so 2 by 4 pixels.
				gc.fillOval(p.x, p.y, RADIUS, RADIUS * 2);
			}
		}
	};

	@Override
	public int getRadius() {
		return RADIUS;
	}
}
