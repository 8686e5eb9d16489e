/*
 * Turns mouse input on the view's shell into model changes. Holding the left button records points
 * as the mouse moves, and any other button clears them. Each change asks the shell to repaint.
 */
package pl.landetia.common.application.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class GUILaboController {
	private GUILaboView view;
	private Shell shell; 
	private final GUILaboModel model;
	
	public GUILaboController (GUILaboModel aModel){
		model = aModel;
	}
	
	/**
	 * Must run before any mouse event arrives, because the listeners read view and shell.
	 */
	public void init(GUILaboView aView) {
		view = aView;
		shell = view.getShell();
		shell.addListener(SWT.MouseDown, mouseDown);
		shell.addListener(SWT.MouseUp, mouseUp);
	}
	
	private final Listener mouseMove = new Listener(){
		public void handleEvent(Event e) {
			int radius = view.getRadius();
			// Offsets the point by the radius, e.g. a cursor at (50, 40) with radius 2 stores (48,
			// 38).
			model.add(new Point(e.x - radius, e.y - radius));
			shell.redraw();
		}
	};
	
	private final Listener mouseDown = new Listener(){
		public void handleEvent(Event e) {
			if (e.button == 1) {
				shell.addListener (SWT.MouseMove, mouseMove);
			} else {
				model.clear();
				shell.redraw();
			}
		}
	};
	
	private final Listener mouseUp = new Listener(){
		public void handleEvent(Event e) {
			if (e.button == 1) {
				shell.removeListener (SWT.MouseMove, mouseMove);
			}
		}
	};
}
