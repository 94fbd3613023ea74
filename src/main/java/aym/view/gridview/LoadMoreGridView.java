/*
 * Shows a multi-column grid as a load-more list whose rows each hold numColumns items, so
 * item-based paging figures are turned into row counts before they reach the superclass. Page size
 * and total size are kept here in item units and divided by the column count, rounded up, once the
 * column count is known from the adapter. setAdapter replays any values set earlier, so they may
 * be set before or after it. Item clicks arrive from the adapter as a flat item index and are
 * passed on to the standard listeners as both position and id, with this view as the parent.
 */
package aym.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import aym.util.log.Log;
import aym.view.listview.LoadMoreListView;

/**
 *以LoadMoreListView的行来显示多列的网格，每行由LoadMoreGridViewAdapter拼装<br>
 */
public class LoadMoreGridView extends LoadMoreListView {
	private final String TAG = super.getClass().getSimpleName();
	/**
	 * Page size in items, as the caller gave it; the superclass gets it converted to rows.
	 */
	private int pageSize_G;// 原始pageSize
	private boolean autoCorrectCurrentPage = false;// 是否校正当前页码
	private long totalSize;// 总条数
	private int rowBGResId;// 行背景资源ID
	private AdapterView.OnItemClickListener onItemClickListener;// 子项点击监听
	private AdapterView.OnItemLongClickListener onItemLongClickListener;// 子项长按监听
	private LoadMoreGridViewAdapter adapter;// 适配器
	/**
	 * Zero until an adapter is set; while it is zero the size setters only store their values.
	 */
	private int numColumns;// 列数

	public LoadMoreGridView(Context context) {
		super(context);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 获取pagesize
	@Override
	public int getPageSize() {
		return pageSize_G;
	}

	// 设置pagesize
	@Override
	public void setPageSize(int pageSize) {
		this.pageSize_G = pageSize;
		// Example: pageSize 10 with 3 columns gives 10 % 3 = 1, so the superclass gets 10 / 3 + 1
		// = 4 rows.
		if (numColumns > 0) {
			// 重设pagesize
			if (pageSize % numColumns == 0) {
				super.setPageSize(pageSize_G / numColumns);
			} else {
				super.setPageSize(pageSize_G / numColumns + 1);
			}
		}
	}

	// 开启校正当前页码功能
	@Override
	public void openAutoCorrectCurrentPage(int pageSize) {
		this.pageSize_G = pageSize;
		// 校正当前页码
		autoCorrectCurrentPage = true;
		if (numColumns > 0) {
			if (pageSize % numColumns == 0) {
				super.openAutoCorrectCurrentPage(pageSize_G / numColumns);
			} else {
				super.openAutoCorrectCurrentPage(pageSize_G / numColumns + 1);
			}
		}
	}

	// 设置总条数
	@Override
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		if (numColumns > 0) {
			// 按行数重设总条数
			if (totalSize % numColumns == 0) {
				super.setTotalSize(totalSize / numColumns);
			} else {
				super.setTotalSize(totalSize / numColumns + 1);
			}
		}
	}

	// 关闭校正当前页码功能
	@Override
	public void closeAutoCorrectCurrentPage() {
		// 关闭校正当前页码
		autoCorrectCurrentPage = false;
		super.closeAutoCorrectCurrentPage();
	}

	// 设置gridview的行背景
	public void setRowBGResId(int rowBGResId) {
		this.rowBGResId = rowBGResId;
		if (adapter != null) {
			adapter.setRowBGResId(rowBGResId);
		}
	}

	// 设置适配器
	public void setAdapter(LoadMoreGridViewAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			// 设置adapter事件
			setAdapterListener();
			// 获取列数
			numColumns = adapter.getNumColumns();
			// 重设pagesize
			if (autoCorrectCurrentPage) {
				// Through this class's openAutoCorrectCurrentPage, which divides pageSize_G by
				// numColumns before handing it to the superclass.
				openAutoCorrectCurrentPage(pageSize_G);
			} else if (pageSize_G > 0) {
				setPageSize(pageSize_G);
			}
			// A totalSize of zero counts as unset and is not replayed.
			if (totalSize != 0) {
				setTotalSize(totalSize);
			}
			// 设置行背景
			if (rowBGResId != 0) {
				adapter.setRowBGResId(rowBGResId);
			}
		}
		// Also reached for null, which clears the superclass adapter while the earlier numColumns
		// stays.
		super.setAdapter(adapter);
	}

	// 设置适配器
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			super.setAdapter(null);
			return;
		}
		// Any other ListAdapter type fails the cast; the error is logged and the list is left with
		// no adapter.
		try {
			setAdapter((LoadMoreGridViewAdapter) adapter);
		} catch (Exception e) {
			Log.e(TAG, "adapter不适配，请确定adapter类型为 ListToGridAdapter");
			super.setAdapter(null);
		}
	}

	// 设置子项点击监听
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		if (adapter != null) {
			// Only registered when an adapter exists; otherwise setAdapterListener attaches it
			// once setAdapter runs.
			adapter.setOnItemClickListener(listener2);
		}
	}

	/**
	 * Bridges the adapter's (view, index) callback to the AdapterView listener signature.
	 */
	private LoadMoreGVOnItemClickListener listener2 = new LoadMoreGVOnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(LoadMoreGridView.this, view, position, position);
			}
		}
	};

	// 设置子项长按监听
	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
		if (adapter != null) {
			adapter.setOnItemLongClickListener(listener3);
		}
	}

	private LoadMoreGVOnItemLongClickListener listener3 = new LoadMoreGVOnItemLongClickListener() {
		@Override
		public void onItemLongClick(View view, int position) {
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick(LoadMoreGridView.this, view, position, position);
			}
		}
	};

	// 设置adapter监听
	private void setAdapterListener() {
		if (adapter != null) {
			if (onItemClickListener != null) {
				adapter.setOnItemClickListener(listener2);
			}
			if (onItemLongClickListener != null) {
				adapter.setOnItemLongClickListener(listener3);
			}
		}
	}
}
