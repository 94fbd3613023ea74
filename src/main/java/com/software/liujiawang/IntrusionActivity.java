/*
 * Base activity. onCreate builds a shared ToastUtil and a progress Dialog that ignores touches
 * outside it, and onDestroy dismisses that dialog. Each setContentView overload calls super first
 * and then injectViews. injectViews assigns findViewById(id) to each @ViewInject field and wires
 * its click, itemClick and itemLongClick names to listeners. Those listeners look up the named
 * public method through invokeHandler only when the event fires.
 */
package com.software.liujiawang;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import aym.view.toast.ToastUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 所有界面的基类
 * <li>toast：界面共用的提示
 * <li>loadingToast：界面共用的“加载中”对话框
 * <li>setContentView之后给带@ViewInject的字段找到对应的View，并按方法名绑定click、itemClick、itemLongClick
 */
public class IntrusionActivity extends Activity {

	public ToastUtil toast;

	public Dialog loadingToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = ToastUtil.initToast(this);
		loadingToast = new Dialog(this, R.style.MyDialogStyle);
		loadingToast.setContentView(new ProgressBar(this));
		loadingToast.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity window goes away, so a showing dialog is not left attached
		// to a dead window.
		loadingToast.dismiss();
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after super so the views it looks up already exist.
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	/**
	 * 处理当前界面类中声明的@ViewInject字段
	 */
	private void injectViews() {
		// getDeclaredFields covers only the concrete subclass, so annotated fields declared in an
		// intermediate base class are not filled.
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = findViewById(inject.id());
			try {
				field.setAccessible(true);
				// An id missing from the layout stores null and skips listener wiring.
				field.set(this, view);
			} catch (Exception e) {
				// For example, a field whose type cannot hold the found view fails here with the
				// class and field named.
				throw new RuntimeException("@ViewInject " + getClass().getSimpleName() + "." + field.getName(), e);
			}
			if (view == null) {
				continue;
			}
			final String click = inject.click();
			// An empty name means no handler.
			if (!"".equals(click)) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invokeHandler(click, new Class<?>[] { View.class }, v);
					}
				});
			}
			final String itemClick = inject.itemClick();
			// The view must be an AdapterView, otherwise this cast throws ClassCastException.
			if (!"".equals(itemClick)) {
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						invokeHandler(itemClick, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
								parent, v, position, id);
					}
				});
			}
			final String itemLongClick = inject.itemLongClick();
			if (!"".equals(itemLongClick)) {
				((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
						Object result = invokeHandler(itemLongClick,
								new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, v, position, id);
						// A missing handler, a void method or a null return all give false, so the
						// long press is not consumed.
						return Boolean.TRUE.equals(result);
					}
				});
			}
		}
	}

	/**
	 * 事件发生时才按名字找public方法；没有这个方法时什么也不做，返回null
	 */
	private Object invokeHandler(String name, Class<?>[] types, Object... args) {
		Method method;
		try {
			// Finds public methods, including inherited ones, with exactly these parameter types,
			// for example onItemClick(AdapterView, View, int, long).
			method = getClass().getMethod(name, types);
		} catch (NoSuchMethodException e) {
			return null;
		}
		try {
			return method.invoke(this, args);
		} catch (InvocationTargetException e) {
			// The handler's own runtime exceptions and errors propagate unwrapped. Only checked
			// exceptions are wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
