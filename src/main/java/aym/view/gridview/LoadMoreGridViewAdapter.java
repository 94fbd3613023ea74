/*
 * Folds a flat list of maps into rows of numColumns cells. Each row is a horizontal LinearLayout
 * whose cells come from the superclass getView for the matching item index. The row count rounds
 * up. Cells past the end of the data are filled with an invisible view built from item 0, so the
 * last row keeps equal widths. Each visible cell gets click and long-click handlers that report
 * its flat item index to the listeners held here.
 */
package aym.view.gridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;
import java.util.Map;

// 可变数量单元格的GridView适配器，一行的单元格数量为配置的numColumns，行数为 数据List的size/numColumns的值的上浮
public class LoadMoreGridViewAdapter extends SimpleAsyImgAdapter {
	private Context context;// 上下文
	private List<? extends Map<String, ?>> data;// 数据
	private int numColumns;// 列数
	private int rowBGResId;// GridView的行背景资源ID
	private LoadMoreGVOnItemClickListener onItemClickListener;// 子项点击监听
	private LoadMoreGVOnItemLongClickListener onItemLongClickListener;// 子项长按监听

	public LoadMoreGridViewAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, int imageViewResId, int numColumns) {
		super(context, data, resource, from, to, imageViewResId);
		this.context = context;
		this.data = data;
		this.numColumns = numColumns;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setRowBGResId(int rowBGResId) {
		this.rowBGResId = rowBGResId;
	}

	/**
	 * Example: 7 items and 3 columns give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows; numColumns must be
	 * non-zero.
	 */
	@Override
	public int getCount() {
		// 行数为数据条数除以列数向上取整
		if (data.size() % numColumns == 0) {
			return data.size() / numColumns;
		} else {
			return data.size() / numColumns + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LinearLayout linearLayout;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every cell splits the row width evenly across the columns.
		layoutParams.weight = 1;// 所有单元格平均占比
		if (convertView == null) {
			linearLayout = new LinearLayout(context);
			for (int i = 0; i < numColumns; i++) {
				// Example: row 2 with 3 columns covers item indexes 6, 7 and 8.
				final int index = position * numColumns + i;
				if (index >= data.size()) {
					// 此处索引无数据，但为了保证样式，需要添加空数据
					View view = super.getView(0, null, parent);
					// Column ids 0 to numColumns-1 let a recycled row find its cells again with
					// findViewById.
					view.setId(i);
					view.setVisibility(View.INVISIBLE);// 隐藏 确保占位
					linearLayout.addView(view, layoutParams);
				} else {
					View view = super.getView(index, null, parent);
					view.setId(i);
					view.setVisibility(View.VISIBLE);
					itemAddlistener(view, index, index);
					linearLayout.addView(view, layoutParams);
				}
			}
		} else {
			linearLayout = (LinearLayout) convertView;
			for (int i = 0; i < numColumns; i++) {
				final int index = position * numColumns + i;
				// When no cell carries this column's id, a new one is built and appended.
				View view = linearLayout.findViewById(i);
				if (index >= data.size()) {
					// 此处索引无数据，但为了保证样式，需要修改为空数据
					if (view == null) {
						view = super.getView(0, null, parent);
						view.setId(i);
						linearLayout.addView(view, layoutParams);
					} else {
						// The old cell is refilled with item 0's data before it is hidden.
						view = super.getView(0, view, parent);
						view.setId(i);
					}
					view.setVisibility(View.INVISIBLE);// 隐藏 确保占位
				} else {
					if (view == null) {
						view = super.getView(index, null, parent);
						view.setId(i);
						linearLayout.addView(view, layoutParams);
						view.setVisibility(View.VISIBLE);
					} else {
						// The reused cell keeps its column id, so the id is not set again.
						view = super.getView(index, view, parent);
						view.setVisibility(View.VISIBLE);
					}
					// 监听
					itemAddlistener(view, index, index);
				}
			}
		}
		// 行背景
		if (rowBGResId != 0) {
			// Any exception from setting the background is ignored, and the row is returned
			// without it.
			try {
				linearLayout.setBackgroundResource(rowBGResId);
			} catch (Exception e) {
			}
		}
		return linearLayout;
	}

	// 给子项加入事件监听
	private void itemAddlistener(final View view, final int viewIndex, final long selectId) {
		// viewIndex is fixed per call, but the listener field is read at click time, so listeners
		// set later still apply.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, viewIndex);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null) {
					onItemLongClickListener.onItemLongClick(v, viewIndex);
				}
				// Returns true even with no listener, so a long press is always consumed and no
				// click follows it.
				return true;
			}
		});
	}

	// 设置子项点击监听
	public void setOnItemClickListener(LoadMoreGVOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	// 设置子项长按点击监听
	public void setOnItemLongClickListener(LoadMoreGVOnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

}
