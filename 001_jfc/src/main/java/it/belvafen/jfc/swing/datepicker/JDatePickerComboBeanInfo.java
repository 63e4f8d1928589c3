package it.belvafen.jfc.swing.datepicker;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JDatePickerComboBeanInfo extends SimpleBeanInfo {
	static Class jDatePickerComboClass;
	static Class jPanelClass;

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor selectedDayDescriptor = new PropertyDescriptor(
					"selectedDay", 
					((jDatePickerComboClass == null) ? jDatePickerComboClass = loadClass("it.belvafen.jfc.swing.datepicker.JDatePickerCombo") : jDatePickerComboClass), 
					"getSelectedDay", 
					"setSelectedDay");
			selectedDayDescriptor.setDisplayName("selectedDay");
			selectedDayDescriptor.setShortDescription("selectedDay");

			PropertyDescriptor selectedDateDescriptor = new PropertyDescriptor(
					"selectedDate", 
					((jDatePickerComboClass == null) ? jDatePickerComboClass = loadClass("it.belvafen.jfc.swing.datepicker.JDatePickerCombo") : jDatePickerComboClass), 
					"getSelectedDate", 
					"setSelectedDate");
			selectedDateDescriptor.setDisplayName("selectedDate");
			selectedDateDescriptor.setShortDescription("selectedDate");

			PropertyDescriptor[] pds = new PropertyDescriptor[] {
					selectedDateDescriptor, selectedDayDescriptor };
 
			return pds;
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			return null;
		}
	}
 
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			return new BeanInfo[] { Introspector.getBeanInfo(((jPanelClass == null) ? jPanelClass = loadClass("javax.swing.JPanel") : jPanelClass)) };
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
