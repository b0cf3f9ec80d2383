/*
 * Creates presenters by reflection, passing the application context stored by initPresenterManager
 * together with the given view. initPresenterManager must run first; otherwise a null context
 * reaches the constructor and, for BasePresenter subclasses, fails at getApplicationContext.
 */
package com.dalsavel.tsm.cst.citybus.frame;

import android.content.Context;

import java.lang.reflect.Constructor;

public class PresenterManager {
	private static Context mContext;

	/**
	 * 获取presenter实例对象
	 * @param view
	 * @param cc
	 * @return  presenter对象
	 */
	public static BasePresenter getPresenter(IView view, Class<?> cc) {
		Class<?> clazz;
		Constructor<?> constructor;
		Object o;
		BasePresenter presenter;
		try {
			clazz = cc;
			// getConstructor finds only a public constructor taking exactly (Context, IView).
			constructor = clazz.getConstructor(Context.class, IView.class);
			constructor.setAccessible(true);
			o = constructor.newInstance(mContext, view);
			presenter = (BasePresenter) o;
			return presenter;
		} catch (Exception e) {
			// A missing constructor, a failure inside the constructor or a class that is not a
			// BasePresenter all end up as this exception.
			throw new IllegalStateException("Cannot create presenter " + cc, e);
		}
	}

	/***
	 * 初始化presenter 方法
	 */
	public static void initPresenterManager(Context context) {
		mContext = context.getApplicationContext();
	}
}
