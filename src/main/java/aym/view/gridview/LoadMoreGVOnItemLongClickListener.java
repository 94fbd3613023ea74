/*
 * Callback that receives a long-pressed cell view and its data index.
 */
package aym.view.gridview;

import android.view.View;

/**
 * LoadMoreGridView 单元格长按监听，position为数据的索引
 */
public interface LoadMoreGVOnItemLongClickListener {
	void onItemLongClick(View view, int position);
}
