/*
 * Builds a LoadMoreGridView over six items with an adapter of 3 cells per row. It checks the row
 * count, one cell's text and reported tap position, and the page number asked for when auto
 * load-more fires after the first page.
 */
package aym.view.gridview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A paged grid: rows of 3 cells, a tap reports the item's index, a full first page asks for page 2. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreGridViewTest {
	@Test
	public void showsRowsReportsTapsAndLoadsTheNextPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < 6; i++) {
			JsonMap<String, Object> item = new JsonMap<String, Object>();
			item.put("Title", "商品" + i);
			data.add(item);
		}
		LoadMoreGridView grid = new LoadMoreGridView(activity);
		// Given 6, the same as the item count, so the first page counts as full and the next page
		// asked for is 2.
		grid.openAutoCorrectCurrentPage(6);
		grid.setAdapter(new LoadMoreGridViewAdapter(activity, data, android.R.layout.simple_list_item_1,
				new String[] { "Title" }, new int[] { android.R.id.text1 }, 0, 3));
		// Slot 0 holds the tapped position (-1 until a tap), slot 1 the page number seen in
		// loadMore.
		int[] tapped = { -1, 0 };
		grid.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
		grid.setLoadMoreView(new TextView(activity));
		grid.setAutoLoadMore(true);
		grid.setOnLoadMoreDataListener(new LoadMoreListView.OnLoadMoreDataListener() {
			public void loadMore(View v) { tapped[1] = grid.getNextPage(); }
			public void loadMoreFinish(View v) { }
		});
		activity.setContentView(grid);
		// Runs the queued layout and posted work; load-more is expected to have fired by the end
		// of it.
		shadowOf(Looper.getMainLooper()).idle();
		// Six items in rows of 3 give 2 rows, plus 1 for the footer.
		assertEquals(2, grid.getAdapter().getCount() - 1); // two rows and the load-more footer
		ViewGroup secondRow = (ViewGroup) grid.getChildAt(1);
		// Row 1, cell 1 is item 1 * 3 + 1 = 4.
		assertEquals("商品4", ((TextView) secondRow.getChildAt(1)).getText().toString());
		secondRow.getChildAt(1).performClick();
		// The listener gets the item index 4, not the row position 1.
		assertEquals(4, tapped[0]);
		assertEquals(2, tapped[1]);
	}
}
