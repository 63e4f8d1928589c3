/*
 * Gives bean introspection a description of JDatePickerCombo. It exposes two read-write
 * properties, selectedDate and selectedDay, each bound to its named getter and setter. It also
 * adds the BeanInfo of JPanel, so the panel's inherited properties are listed too.
 */
package it.belvafen.jfc.swing.datepicker;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import javax.swing.JPanel;

public class JDatePickerComboBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The descriptor constructor throws IntrospectionException if JDatePickerCombo lacks
			// either named method, which ends in the catch below.
			PropertyDescriptor selectedDayDescriptor = new PropertyDescriptor(
					"selectedDay", 
					JDatePickerCombo.class, 
					"getSelectedDay", 
					"setSelectedDay");
			selectedDayDescriptor.setDisplayName("selectedDay");
			selectedDayDescriptor.setShortDescription("selectedDay");

			PropertyDescriptor selectedDateDescriptor = new PropertyDescriptor(
					"selectedDate", 
					JDatePickerCombo.class, 
					"getSelectedDate", 
					"setSelectedDate");
			selectedDateDescriptor.setDisplayName("selectedDate");
			selectedDateDescriptor.setShortDescription("selectedDate");

			PropertyDescriptor[] pds = new PropertyDescriptor[] {
					selectedDateDescriptor, selectedDayDescriptor };
 
			return pds;
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// Null here makes the Introspector derive the properties by reflection instead.
			return null;
		}
	}
 
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			return new BeanInfo[] { Introspector.getBeanInfo(JPanel.class) };
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
