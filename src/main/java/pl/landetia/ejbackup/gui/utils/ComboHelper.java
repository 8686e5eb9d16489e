package pl.landetia.ejbackup.gui.utils;

import org.eclipse.swt.widgets.Combo;

public final class ComboHelper {

	private ComboHelper() {
	}

	/**
	 * Selects the item with the given text; null or no such item changes nothing.
	 */
	public static void select(Combo combo, String text) {
		if (text == null) {
			return;
		}
		// indexOf matches the whole item text, and the first such item is selected.
		int index = combo.indexOf(text);
		if (index >= 0) {
			combo.select(index);
		}
	}
}
