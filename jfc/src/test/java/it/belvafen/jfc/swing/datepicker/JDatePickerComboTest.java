/*
 * Tests JDatePickerCombo by driving its parts directly: the day grid giorni, the text field campo
 * and the buttons precedente and successivo. The test reaches these fields because it sits in the
 * same package. Day labels are clicked with synthesized mouse events, after which the selected
 * date, the selected day and the dd/MM/yyyy text must agree. The last test uses Introspector to
 * confirm that selectedDate and selectedDay are bean properties with the expected accessors.
 */
package it.belvafen.jfc.swing.datepicker;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JDatePickerComboTest {
	/**
	 * Sets and compares dates as text independently of the picker's own dd/MM/yyyy display format.
	 */
	private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Clicks the first JDayLabel whose text equals the day number. dispatchEvent delivers the
	 * click to the label's listeners on the calling thread, so the selection has changed when it
	 * returns. A day that is not shown fails the test.
	 */
	private static void clicca(JDatePickerCombo picker, String giorno) {
		for (Component c : picker.giorni.getComponents()) {
			if (c instanceof JDayLabel && ((JDayLabel) c).getText().equals(giorno)) {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
				return;
			}
		}
		throw new AssertionError("giorno " + giorno + " non mostrato");
	}

	/**
	 * Counts only day labels, skipping the weekday headings and the blank leading cells.
	 */
	private static int contaGiorni(JDatePickerCombo picker) {
		int n = 0;
		for (Component c : picker.giorni.getComponents())
			if (c instanceof JDayLabel)
				n++;
		return n;
	}

	@Test
	public void clickOnDaySetsBothPropertiesAndField() throws Exception {
		JDatePickerCombo picker = new JDatePickerCombo();
		picker.setSelectedDate(ISO.parse("2024-02-10"));
		// febbraio 2024: 7 giorni di intestazione, 3 vuoti (inizia di giovedi'), 29 giorni
		assertEquals(29, contaGiorni(picker));
		// 39 children: a Thursday start preceded by 3 blanks means the grid's weeks begin on
		// Monday.
		assertEquals(7 + 3 + 29, picker.giorni.getComponentCount());
		clicca(picker, "15");
		assertEquals(15, picker.getSelectedDay());
		assertEquals("2024-02-15", ISO.format(picker.getSelectedDate()));
		assertEquals("15/02/2024", picker.campo.getText());
	}

	@Test
	public void moveMonthAndPickADay() throws Exception {
		JDatePickerCombo picker = new JDatePickerCombo();
		picker.setSelectedDate(ISO.parse("2024-01-31"));
		// From 31 January, moving forward shows February's 29 days; a second move reaches March,
		// where 31 exists.
		picker.successivo.doClick();
		assertEquals(29, contaGiorni(picker));
		picker.successivo.doClick();
		clicca(picker, "31");
		assertEquals("2024-03-31", ISO.format(picker.getSelectedDate()));
		// Three moves back go March, February, January, then December 2023, crossing the year
		// boundary.
		picker.precedente.doClick();
		picker.precedente.doClick();
		picker.precedente.doClick();
		clicca(picker, "1");
		assertEquals("2023-12-01", ISO.format(picker.getSelectedDate()));
		assertEquals("01/12/2023", picker.campo.getText());
		// setSelectedDay changes only the day, keeping December 2023.
		picker.setSelectedDay(24);
		assertEquals("2023-12-24", ISO.format(picker.getSelectedDate()));
	}

	@Test
	public void beanInfoDescribesTheCombo() throws Exception {
		Map<String, PropertyDescriptor> pds = new HashMap<String, PropertyDescriptor>();
		for (PropertyDescriptor pd : Introspector.getBeanInfo(JDatePickerCombo.class).getPropertyDescriptors())
			pds.put(pd.getName(), pd);
		assertEquals(Date.class, pds.get("selectedDate").getPropertyType());
		assertEquals("getSelectedDate", pds.get("selectedDate").getReadMethod().getName());
		assertEquals("setSelectedDate", pds.get("selectedDate").getWriteMethod().getName());
		assertEquals(int.class, pds.get("selectedDay").getPropertyType());
		assertEquals("getSelectedDay", pds.get("selectedDay").getReadMethod().getName());
		assertEquals("setSelectedDay", pds.get("selectedDay").getWriteMethod().getName());
	}
}
