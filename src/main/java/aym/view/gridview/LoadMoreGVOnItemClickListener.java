/*
 * Callback that receives a tapped cell view and its data index.
 */
package aym.view.gridview;

import android.view.View;

/**
 * LoadMoreGridView 单元格点击监听，position为数据的索引
 */
public interface LoadMoreGVOnItemClickListener {
	void onItemClick(View view, int position);
}
