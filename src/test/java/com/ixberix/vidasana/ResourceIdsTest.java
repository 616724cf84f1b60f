/*
 * Compares, by reflection, each static int field of Constants' nested classes with the field of
 * the same name in R's nested class of the same simple name.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** Constants copies resource ids as literals: each must equal the id aapt gives the resource of that name. */
public class ResourceIdsTest {

	@Test
	public void everyExistingResourceHasTheIdConstantsGivesIt() throws Exception {
		int compared = 0;
		for (Class<?> type : Constants.class.getDeclaredClasses()) {
			Class<?> rType;
			try {
				// Nested classes with no R counterpart, and fields with no R field, are skipped
				// rather than failed.
				rType = Class.forName(R.class.getName() + "$" + type.getSimpleName());
			} catch (ClassNotFoundException noneOfThisType) {
				continue;
			}
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Field rField;
				try {
					rField = rType.getField(field.getName());
				} catch (NoSuchFieldException absent) {
					continue;
				}
				assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), rField.getInt(null));
				compared++;
			}
		}
		// More than 100 comparisons are required, so a run where nothing matches cannot pass.
		assertTrue("ids compared: " + compared, compared > 100);
	}
}
