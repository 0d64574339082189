/*
 * Stand-in for l2fprod's property-sheet demo class com.l2fprod.common.demo.BeanBinder (the
 * l2fprod-common-sheet/-all jars that carry it are not served): shows a bean's properties, as its
 * BeanInfo describes them, in a property sheet and writes each edit back to the bean.
 */
package com.l2fprod.common.demo;

import com.l2fprod.common.model.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class BeanBinder {

	public BeanBinder(final Object bean, PropertySheetPanel sheet) {
		sheet.setProperties(new DefaultBeanInfoResolver().getBeanInfo(bean).getPropertyDescriptors());
		sheet.readFromObject(bean);
		sheet.addPropertySheetChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				((Property) evt.getSource()).writeToObject(bean);
			}
		});
	}
}
