/*
 * Builds home-page topic banners from a list of IndexInfo entries, with one image per entry.
 * getHomeTopicView places each image at its absolute x/y/w/h; getHomeTopicView1 stacks them
 * vertically at full width. Each image shows its topicUrl when that is non-empty and otherwise its
 * local imageResource. Tapping an image opens ProductAdvertisListActivity with topicName as "msg1"
 * and plateInfoId as "msg2", but only when plateInfoId is non-empty. Both builders return null for
 * a null or empty list.
 */
package com.software.liujiawang.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.view.asyimgview.AsyImgView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.software.liujiawang.activity.ProductAdvertisListActivity;
import com.software.liujiawang.info.IndexInfo;

import java.util.ArrayList;

public class AutoViewHelper
{

	/**
	 * Position and size are cast to int, so any fractional part is dropped (120.7 becomes 120);
	 * entries may overlap, since no check is made.
	 */
	public static View getHomeTopicView(final Activity activity, ArrayList<IndexInfo> cols)
	{
		View rootView = null;
		if (cols != null && cols.size() > 0)
		{
			AbsoluteLayout layout = new AbsoluteLayout(activity);
			rootView = layout;
			int childViewsCount = cols.size();
			for (int i = 0; i < childViewsCount; i++)
			{
				AsyImgView imageView = new AsyImgView(activity);
				layout.addView(imageView, new AbsoluteLayout.LayoutParams((int) cols.get(i).w,
						(int) cols.get(i).h, (int) cols.get(i).x, (int) cols.get(i).y));
				final IndexInfo bannerBean = cols.get(i);
				// "".equals(null) is false, so a null topicUrl passes the first test, fails the
				// null test and falls through to the local resource.
				if (!"".equals(bannerBean.topicUrl) && bannerBean.topicUrl != null)
				{
					// The local resource is used as the placeholder while loading, for an empty
					// URI and on failure; loaded images are cached in memory and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true)
							.showImageForEmptyUri(bannerBean.imageResource)
							.showImageOnLoading(bannerBean.imageResource)
							.showImageOnFail(bannerBean.imageResource)
							.build();
					ImageLoader.getInstance().displayImage(bannerBean.topicUrl,imageView,options);
				} else
				{
					imageView.setImageResource(bannerBean.imageResource);
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Any exception from building or starting the intent is swallowed, so a
						// bad entry makes the tap do nothing.
						try
						{
							Intent intent = new Intent(activity,ProductAdvertisListActivity.class);
							intent.putExtra("msg1", bannerBean.topicName);
							intent.putExtra("msg2", bannerBean.plateInfoId);
							// The intent is built before this check, so a null or empty
							// plateInfoId turns the tap into a no-op.
							if (bannerBean.plateInfoId != null && !bannerBean.plateInfoId.equals(""))
							{
								activity.startActivity(intent);
							}
						}catch (Exception e)
						{}
					}
				});
			}
		}
		return rootView;
	}

	/**
	 * Vertical variant: every image is as wide as its parent (-1) and as tall as its entry's h,
	 * while x, y and w are ignored.
	 */
	public static View getHomeTopicView1(final Activity activity, ArrayList<IndexInfo> cols)
	{
		View rootView = null;
		if (cols != null && cols.size() > 0)
		{
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			rootView = layout;
			int childViewsCount = cols.size();
			for (int i = 0; i < childViewsCount; i++)
			{
				AsyImgView imageView = new AsyImgView(activity);
				layout.addView(imageView, new LinearLayout.LayoutParams(-1,(int) cols.get(i).h));
				final IndexInfo bannerBean = cols.get(i);
				if (!"".equals(bannerBean.topicUrl) && bannerBean.topicUrl != null)
				{
					// Loading goes through the view's own setImgUrl instead of ImageLoader, so no
					// placeholder or cache options apply here.
					imageView.setImgUrl(bannerBean.topicUrl);
				} else
				{
					imageView.setImageResource(bannerBean.imageResource);
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							Intent intent = new Intent(activity,ProductAdvertisListActivity.class);
							intent.putExtra("msg1", bannerBean.topicName);
							intent.putExtra("msg2", bannerBean.plateInfoId);
							if (bannerBean.plateInfoId != null && !bannerBean.plateInfoId.equals(""))
							{
								activity.startActivity(intent);
							}
						}catch (Exception e)
						{}
					}
				});
			}
		}
		return rootView;
	}

}
