/*
 * A row of five star images for product lists that shows a rating and can also edit it. Each
 * constructor sets the total to 5 and inflates the small layout, and all five stars share one
 * click listener that changes startNum only after setOpenChange(true). With a total above 5, each
 * star is worth two points and an odd count shows a half star; otherwise each star is one point.
 * setSum and setbigStar only store their values, so they show on the next click or setStartNum.
 */
package com.software.liujiawang.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.software.liujiawang.R;

/**
 *
 * 商品列表使用的星级评价
 * 
 * 大部分参数命名为 num 为真实数量  命名为 sum 为总数量
 */
public class LayoutProductCommentStartViewSmall extends LinearLayout {
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private ImageView iv_5;
	/** 当前选中数量 **/
	private int startNum = 0;
	/** 星星总数量 **/
	private int startSum = 0;
	/**
	 * Stars in display order, so index j is star j+1; init fills it after inflating.
	 */
	private ImageView[] iv_s = new ImageView[5];
	/** 默认小星星 **/
	private int[] img1 = {R.drawable.layout_product_comment_startview_start_checked,  R.drawable.layout_product_comment_startview_start_nochecked };
	/** 大星星 **/
	private int[] img2 = { R.drawable.big_red_star, R.drawable.big_gray_star };
	/** 星星的 大小 选中 未选中  **/
	private int[] img;
	private Context context;
	/** 是否 点击显示变化 **/
	private boolean isOpenChange;

	public LayoutProductCommentStartViewSmall(Context context) {
		super(context);
		this.context = context;
		this.startSum = 5;
		init();
	}

	public LayoutProductCommentStartViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.startSum = 5;
		init();
	}

	@SuppressLint("NewApi")
	public LayoutProductCommentStartViewSmall(Context context, AttributeSet attrs,
                                              int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.startSum = 5;
		init();
	}

	/**
	 * 初始化视图 设置视图的资源切换方法
	 */
	private void init() {
		// img must be set before the refresh at the end of init, which reads both entries.
		img = img1;
		// 初始化按钮 主要是切换亮灭
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpenChange) {
					// The clicked star is found by comparison and sets a count of 1 to 5 even when
					// the total is 10; with a total of 10, clicking star 5 gives 5 points, drawn
					// as two full stars and one half star.
					if (v.equals(iv_1))
						startNum = 1;
					else if (v.equals(iv_2))
						startNum = 2;
					else if (v.equals(iv_3))
						startNum = 3;
					else if (v.equals(iv_4))
						startNum = 4;
					else if (v.equals(iv_5))
						startNum = 5;
					if (5 < startSum) {
						flustShowStart();
					} else {
						flustShowStart(1);
					}
				}
			}
		};
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself, so findViewById finds the five star ids beneath it.
		inflater.inflate(R.layout.layout_product_comment_start_small, this);
		iv_1 = (ImageView) findViewById(R.id.l_p_c_s_iv_1);
		iv_2 = (ImageView) findViewById(R.id.l_p_c_s_iv_2);
		iv_3 = (ImageView) findViewById(R.id.l_p_c_s_iv_3);
		iv_4 = (ImageView) findViewById(R.id.l_p_c_s_iv_4);
		iv_5 = (ImageView) findViewById(R.id.l_p_c_s_iv_5);
		iv_s[0] = iv_1;
		iv_s[1] = iv_2;
		iv_s[2] = iv_3;
		iv_s[3] = iv_4;
		iv_s[4] = iv_5;
		iv_1.setOnClickListener(clickListener);
		iv_2.setOnClickListener(clickListener);
		iv_3.setOnClickListener(clickListener);
		iv_4.setOnClickListener(clickListener);
		iv_5.setOnClickListener(clickListener);
		// At construction startNum is 0 and startSum is 5, so all stars are drawn empty.
		if (5 < startSum) {
			flustShowStart();
		} else {
			flustShowStart(1);
		}
	}

	/**
	 * 
	 * 刷新切换图片 [不进行处理]
	 * 
	 * @param i
	 *            无意义参数
	 */
	private void flustShowStart(int i) {
		// The argument only selects this overload. Stars with index below startNum are lit and the
		// rest are empty; counts above 5 light all five.
		for (int j = 0; j < 5; j++) {
			if (j < startNum)
				iv_s[j].setImageResource(img[0]);// 设置亮【选中状态】
			else
				iv_s[j].setImageResource(img[1]);// 设置灭【未选中状态】
		}
	}

	/**
	 * 
	 * 刷新切换图片 [处理]
	 * 
	 */
	private void flustShowStart() {
		// Two points per star: an even count lights startNum/2 stars, and an odd count adds a half
		// star after them; for example 3 gives one full, one half and three empty. The half star
		// ignores img and stays small.
		for (int j = 0; j < 5; j++) {
			// 此处偶数进行特别处理
			if (startNum % 2 == 0) {
				if (j < startNum / 2)
					iv_s[j].setImageResource(img[0]);// 设置亮【选中状态】
				else
					iv_s[j].setImageResource(img[1]);// 设置灭【未选中状态】
			} else {
				if (j < startNum / 2)
					iv_s[j].setImageResource(img[0]);// 设置亮【选中状态】
				else if (j == startNum / 2)
					iv_s[j].setImageResource(R.drawable.layout_product_comment_startview_start_halfchecked);// 设置半亮【半选中状态】
				else
					iv_s[j].setImageResource(img[1]);// 设置灭【未选中状态】
			}
		}
	}

	/**
	 * 设置星星的总数量
	 */
	public void setSum(int sum) {
		// Only stored; the display follows it on the next refresh.
		this.startSum = sum;
	}

	/**
	 * 
	 * 获取选中数量
	 */
	public int getStartNum() {
		return this.startNum;
	}

	/**
	 * 
	 * 设置选中数量
	 * 
	 * 只能在一到5星之间 总量为10时候可以设置十星
	 */
	public void setStartNum(int num) {
		// Values below 1 become 1. Values above 5 become 5, unless the total is exactly 10: then
		// they are capped at 10 and clicks are turned off. For example, total 10 and num 9 gives
		// four full stars and one half star, while total 5 and num 9 gives 5.
		if (num < 1) {
			num = 1;
		} else if (num > 5) {
			if (10 == this.startSum) {
				this.isOpenChange = false;
				if (num > 10)
					num = 10;
			}else{
				num=5;
			}
		}
		this.startNum = num;
		if (5 < startSum) {
			flustShowStart();
		} else {
			flustShowStart(1);
		}
	}

	/**
	 * 
	 * 设置是否可以点击触发 星级变化
	 */
	public void setOpenChange(boolean isOpenChange) {
		this.isOpenChange = isOpenChange;
	}

	/***
	 * 
	 * 设置大星星
	 */
	public void setbigStar() {
		// Takes effect at the next refresh; the half-star drawable is not affected.
		this.img = img2;
	}

}
