/*
 * Centred label whose text uses a plain 9-point variant of its font.
 */
package it.belvafen.jfc.swing.datepicker;

import java.awt.Font;

import javax.swing.JLabel;

public class JDayLabel extends JLabel {
	JDayLabel(String text) {
		super(text, CENTER);
		setFont(getFont().deriveFont(Font.PLAIN, 9));
	}
}
