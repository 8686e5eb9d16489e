/*
 * What the controller needs from its view: the shell to listen on and the radius used to offset
 * points.
 */
package pl.landetia.common.application.gui;

import org.eclipse.swt.widgets.Shell;

interface GUILaboView {

	int getRadius();

	Shell getShell();
}
