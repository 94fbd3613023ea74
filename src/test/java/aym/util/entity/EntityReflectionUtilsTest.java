/*
 * Checks EntityReflectionUtils against a two-level bean: values set and read by field name through
 * the accessors, including one declared on the superclass and a boolean field named isChecked
 * whose accessors are isChecked() and setChecked(). It also checks the field list getAllFileds
 * returns.
 */
package aym.util.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Getting and setting fields through their getters and setters, also inherited ones and "is" booleans. */
@RunWith(RobolectricTestRunner.class)
public class EntityReflectionUtilsTest {
	public static class Goods {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	public static class CartGoods extends Goods {
		private boolean isChecked;
		public boolean isChecked() { return isChecked; }
		public void setChecked(boolean checked) { isChecked = checked; }
	}

	@Test
	public void setsAndGetsThroughAccessorsUpTheHierarchy() throws Exception {
		EntityReflectionUtils util = EntityReflectionUtils.getInstance();
		CartGoods goods = new CartGoods();
		util.invokeSetterMethod(goods, "name", "带鱼");
		// The name passed is the field name isChecked, not the property name the setter implies.
		util.invokeSetterMethod(goods, "isChecked", true);
		assertEquals("带鱼", util.invokeGetterMethod(goods, "name"));
		assertEquals(true, util.invokeGetterMethod(goods, "isChecked"));
		// The expected order is the subclass's own field first, then the inherited one.
		assertEquals(Arrays.asList("isChecked", "name"),
				Arrays.stream(util.getAllFileds(CartGoods.class)).map(f -> f.getName()).toList());
	}
}
