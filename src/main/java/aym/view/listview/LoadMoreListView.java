/*
 * Runs one paging cycle at a time by combining its own scroll listener with an adapter
 * DataSetObserver. When the last row comes into view, checkLoadMore stores the current item count
 * in loadingCount and calls loadMore. The next adapter change ends the cycle: if the count moved
 * it counts a page, then it calls loadMoreFinish. hasMore decides both whether to load and whether
 * the footer stays attached, and updateLoadMoreView re-runs after every setting change.
 */
package aym.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可分页加载更多的ListView<br>
 * 滑到底部（且开启了自动加载）时通过 OnLoadMoreDataListener.loadMore 通知加载下一页，
 * 加载更多的视图作为底部视图，仅在还可能有下一页时显示。<br>
 * 开启校正当前页码后，当前页码由适配器的条数与每页条数得出：没有适配器或适配器为空时为0，
 * 所以刷新时先清空适配器即可从第一页重新加载。
 */
public class LoadMoreListView extends ListView {

	public interface OnLoadMoreDataListener {
		/** 需要加载下一页 */
		void loadMore(View loadMoreView);

		/** 这次加载更多已结束（数据已刷新或出错） */
		void loadMoreFinish(View loadMoreView);
	}

	private View loadMoreView;// 底部的加载更多视图
	private boolean loadMoreViewAdded;// 底部视图是否已加入列表
	private boolean autoLoadMore;// 滑到底部是否自动加载
	private OnLoadMoreDataListener onLoadMoreDataListener;
	private int pageSize;// 每页条数
	private boolean autoCorrectCurrentPage;// 是否由条数校正当前页码
	private int currentPage;// 未校正时的当前页码
	private long totalSize;// 总条数，0为未知
	private boolean loadError;// 加载出错或没有更多数据，不再加载
	private int loadingCount = -1;// 发出加载更多时的条数，-1表示没有进行中的加载
	private ListAdapter adapter;// 外部设置的适配器（不含底部视图的包装）
	private OnScrollListener onScrollListener;// 外部设置的滚动监听

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Installed once. The public setOnScrollListener only stores the caller's listener, which
		// this one forwards to, so the paging check is never replaced.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
				// 最后一行（底部视图）可见时加载下一页
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					checkLoadMore();
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.onScrollListener = l;
	}

	/** 设置底部的加载更多视图 */
	public void setLoadMoreView(View loadMoreView) {
		// The old footer is removed before the new view replaces it, so two footers are never
		// attached.
		if (this.loadMoreView != null && loadMoreViewAdded) {
			removeFooterView(this.loadMoreView);
			loadMoreViewAdded = false;
		}
		this.loadMoreView = loadMoreView;
		updateLoadMoreView();
	}

	/** 滑到底部是否自动加载下一页 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
		updateLoadMoreView();
	}

	public void setOnLoadMoreDataListener(OnLoadMoreDataListener onLoadMoreDataListener) {
		this.onLoadMoreDataListener = onLoadMoreDataListener;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		updateLoadMoreView();
	}

	/** 开启校正当前页码：当前页码由条数和每页条数得出 */
	public void openAutoCorrectCurrentPage(int pageSize) {
		this.pageSize = pageSize;
		this.autoCorrectCurrentPage = true;
		updateLoadMoreView();
	}

	/** 关闭校正当前页码：当前页码按加载更多的次数计算 */
	public void closeAutoCorrectCurrentPage() {
		this.autoCorrectCurrentPage = false;
		updateLoadMoreView();
	}

	/** 总条数（已知时据此判断是否还有下一页） */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		updateLoadMoreView();
	}

	/** 当前已加载到的页码，0为还没有数据 */
	public int getCurrentPage() {
		if (autoCorrectCurrentPage) {
			int count = getDataCount();
			// With no page size the whole list counts as a single page.
			if (pageSize <= 0) {
				return count > 0 ? 1 : 0;
			}
			// 最后一页不满时也算一页：15条、每页10条为第2页
			return (count + pageSize - 1) / pageSize;
		}
		return currentPage;
	}

	/** 要加载的下一页的页码，从1开始 */
	public int getNextPage() {
		return getCurrentPage() + 1;
	}

	/** 加载出错或返回空页：结束本次加载，不再自动加载更多，直到重新设置适配器 */
	public void loadDataError() {
		// loadError stays set until setAdapter, and hasMore returns false meanwhile, so the footer
		// is removed.
		loadError = true;
		finishLoading();
		updateLoadMoreView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// 新的适配器即新的一轮数据
		loadError = false;
		currentPage = 0;
		// Ends any cycle that is still open, so the listener gets loadMoreFinish for the abandoned
		// load before the new data is shown.
		finishLoading();
		super.setAdapter(adapter);
		updateLoadMoreView();
	}

	// 适配器数据变化：进行中的加载更多到此结束
	private void dataChanged() {
		// Only a change in item count counts as a new page. For example, loadingCount 20 and a new
		// count of 30 add one page, while an unchanged 20 leaves currentPage as it was.
		if (loadingCount >= 0 && getDataCount() != loadingCount) {
			currentPage++;
		}
		finishLoading();
		updateLoadMoreView();
	}

	private void finishLoading() {
		if (loadingCount >= 0) {
			loadingCount = -1;
			if (onLoadMoreDataListener != null) {
				onLoadMoreDataListener.loadMoreFinish(loadMoreView);
			}
		}
	}

	private void checkLoadMore() {
		if (!autoLoadMore || onLoadMoreDataListener == null || !hasMore()) {
			return;
		}
		if (loadingCount >= 0) {
			return;// 上一次加载还未结束
		}
		// A loadingCount of 0 or more marks a load in progress. Scroll events keep firing while
		// the list sits at the bottom, and this stops them from repeating the call.
		loadingCount = getDataCount();
		onLoadMoreDataListener.loadMore(loadMoreView);
	}

	private int getDataCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	// 是否可能还有下一页
	private boolean hasMore() {
		int count = getDataCount();
		// An empty list never reports more pages, so the first page must be loaded by the caller.
		if (loadError || count == 0) {
			return false;
		}
		if (totalSize > 0) {
			// A known total takes precedence over the page-size check.
			return count < totalSize;
		}
		if (autoCorrectCurrentPage && pageSize > 0) {
			// 不满一页说明已是最后一页
			return count % pageSize == 0;
		}
		return true;
	}

	// 还可能有下一页时显示底部视图，否则移除
	private void updateLoadMoreView() {
		if (loadMoreView == null) {
			return;
		}
		boolean show = autoLoadMore && hasMore();
		if (show && !loadMoreViewAdded) {
			// isSelectable false keeps the footer from taking clicks or selection as a list item.
			addFooterView(loadMoreView, null, false);
			loadMoreViewAdded = true;
		} else if (!show && loadMoreViewAdded) {
			removeFooterView(loadMoreView);
			loadMoreViewAdded = false;
		}
	}
}
