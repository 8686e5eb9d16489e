/*
 * Extends the SWT styled text widget with console-style output: print appends text and colors only
 * the newly appended span, println adds a trailing newline (or prints a bare newline for null or
 * empty text), clear empties the widget, and scroll moves the view so the last line is on top.
 */
package pl.landetia.ejbackup.gui.utils;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

import pl.landetia.common.utils.StringHelper;

public class StyledTextEx extends StyledText {

    public StyledTextEx(Composite parent, int style) {
        super(parent, style);
    }

    public void print(String text, int fontStyle, int colorId) {
        if(text == null) return;
        StyleRange style = new StyleRange();
        // The range must start at the old end of the text, so the length is read before append
        // grows it; reading it afterwards would style the wrong span.
        style.start = getText().length();
        style.length = text.length();
        style.fontStyle = fontStyle;
        style.foreground = getDisplay().getSystemColor(colorId);
        super.append(text);
        setStyleRange(style);
    }

    public void println(String text, int fontStyle, int colorId) {
        if(StringHelper.isNullOrEmpty(text)) {
            print("\n", fontStyle, colorId);
            return;
        }
        print(text + "\n", fontStyle, colorId);
    }

    public void clear() {
        setText("");
    }

    public void scroll() {
        int lastLine = getLineAtOffset(getCharCount());
        setTopIndex(lastLine);
    }

}
