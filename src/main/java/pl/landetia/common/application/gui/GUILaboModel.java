/*
 * Keeps the demo's drawn points in the order they were added; getPoints hands out the live list,
 * so callers see later adds and clears.
 */
package pl.landetia.common.application.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Points drawn in the drawing demo.
 */
class GUILaboModel {
	private final List<Point> points = new ArrayList<Point>();

	public void add(Point point) {
		points.add(point);
	}

	public void clear() {
		points.clear();
	}

	public List<Point> getPoints() {
		return points;
	}
}
