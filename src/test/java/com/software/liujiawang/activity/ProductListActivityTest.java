/*
 * Walks the category tree into a product list and checks its sorting and paging. name() reads a
 * row's SalesName from the list's map items and returns an empty string while the row is not
 * loaded, so waitFor conditions can compare it safely.
 */
package com.software.liujiawang.activity;

import static com.software.liujiawang.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.software.liujiawang.MainActivity;
import com.software.liujiawang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {
	@Test
	public void categoryTreeOpensASortedPagedList() {
		startServer();
		// The main activity is set up before the category screen is started.
		Robolectric.buildActivity(MainActivity.class).setup();
		ProductActivity tree = start(ProductActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class));
		ListView level1 = tree.findViewById(R.id.p_lmlv_type1), level2 = tree.findViewById(R.id.p_lmlv_type2);
		// Three top categories are awaited; the second one's first second-level row holds a grid
		// of third-level categories, whose first item is clicked.
		waitFor(() -> level1.getCount() == 3);
		level1.performItemClick(level1.getChildAt(1), 1, 1); // 生鲜食品
		waitFor(() -> level2.getChildCount() > 0);
		AdapterView<?> level3 = level2.getChildAt(0).findViewById(R.id.i_product_type_gv_product);
		level3.performItemClick(null, 0, 0); // 鲜活海鲜
		Intent next = nextStarted(tree);
		assertEquals("鲜活海鲜", next.getStringExtra("msg1"));

		ProductListActivity list = start(ProductListActivity.class, next);
		ListView rows = list.findViewById(R.id.l_p_lmlv_productsshow);
		waitFor(() -> name(rows, 0).equals("挪威三文鱼刺身 300g")); // newest first
		// The price header toggles: the first tap sorts high to low, the second low to high.
		click(list, R.id.l_p_ll_type2); // by price, highest first
		waitFor(() -> name(rows, 0).equals("即食海参 10只装"));
		click(list, R.id.l_p_ll_type2); // again: lowest first
		waitFor(() -> name(rows, 0).equals("鲜活花蛤 1kg"));
		// The first page holds 10 products, plus a load-more footer that is not counted.
		assertEquals(10, rows.getCount() - rows.getFooterViewsCount());
		// scrolling to the end loads the next page, the last one: the load-more row goes
		rows.setSelection(9);
		waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 12);
		assertEquals(0, rows.getFooterViewsCount());
		assertEquals("即食海参 10只装", name(rows, 11));
	}

	/** the product name of a row of a product list, "" while there is none */
	static String name(ListView rows, int row) {
		return rows.getCount() - rows.getFooterViewsCount() > row ? String.valueOf(((java.util.Map<?, ?>) rows.getItemAtPosition(row)).get("SalesName")) : "";
	}
}
