/*
 * Static helpers that start other apps' activities: dialing a number, opening a web address in an
 * app the user picks, and forcing a pull-to-refresh list to refresh. startWeb asks findIntentApps
 * for every activity that can view the address and wraps each exported one in a WebInfo. It then
 * launches a single match directly, or hands the list to DialogUtils.showWebList and launches
 * whichever row is tapped. autoPulltoRefresh waits 300 ms, starts the refresh animation, then
 * reads the view's private listener by reflection and calls its pull-down callback itself.
 */
package com.ww.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

	private AppUtils() {
	}

	
	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param phone
	 */
	public static void callPhone(Context context, String phone) {
		// A null or empty number does nothing; ACTION_CALL dials at once, and any exception from
		// startActivity is swallowed, so a failed call gives no feedback.
		if ( !TextUtils.isEmpty(phone) ) {
			Intent in = new Intent(Intent.ACTION_CALL);
			in.setData(Uri.parse("tel:" + phone));
			try {
				context.startActivity(in);
			} catch (Exception e) {
				
			}
		}
	}
		
	/**
	 * 打开指定页面
	 * 
	 * @param context
	 * @param url
	 * @return true for success
	 */
	public static boolean startWeb(final Context context, String url) {
		if ( !TextUtils.isEmpty(url) ) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// DEFAULT plus BROWSABLE limits the matches to activities that declare they can open
			// links.
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(url));
			List<ResolveInfo> apps = findIntentApps(context, intent);
			final List<WebInfo> webInfos = new ArrayList<WebInfo>();
			if ( apps != null && !apps.isEmpty() ) {
				for ( ResolveInfo info : apps ) {
					String appName = info.loadLabel(context.getPackageManager()).toString();
					ActivityInfo ai = info.activityInfo;
					// Only exported activities can be started by component name from this app, so
					// the others are skipped; an icon that fails to load leaves ico null.
					if ( ai.exported ) {
						Drawable ico = null;
						try{
							ico = ai.loadIcon(context.getPackageManager());
						} catch (Exception e){
							
						}
						webInfos.add(new WebInfo(ai.packageName, appName, ai.name, ico));
					}
				}
				// Returns false when no match is exported.
				if ( webInfos.isEmpty() ) {
					return false;
				}
				// With exactly one candidate the picker is skipped; if that direct launch throws,
				// control falls through and the one-row list is shown instead.
				if ( webInfos.size() == 1 ) {
					WebInfo wInfo = webInfos.get(0);
					intent.setComponent(new ComponentName(wInfo.packageName, wInfo.activityInfo));
					try {
						context.startActivity(intent);
						return true;
					} catch (Exception e) {
					}
				}
				// The listener uses the tapped position as an index into webInfos; true is
				// returned as soon as the dialog is requested, before any choice is made.
				DialogUtils.showWebList(context, webInfos, new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WebInfo wInfo = webInfos.get(which);
						intent.setComponent(new ComponentName(wInfo.packageName, wInfo.activityInfo));
						try {
							context.startActivity(intent);
						} catch (Exception e) {
							return;
						}
					}
				});
				return true;
			}
		}
		// Reached for a null or empty url, or when the query finds no activity.
		return false;
	}
	
	/**
	 * 通过intent查询系统内可执行的app
	 * @param context
	 * @param intent
	 */
	public static List<ResolveInfo> findIntentApps(Context context, Intent intent){
		PackageManager manager = context.getPackageManager();
		return manager.queryIntentActivities(intent, 0);
	}
	
	/**
	 * 自动触发刷新动作，显示刷新动画
	 * 
	 * @param view
	 */
	public static void autoPulltoRefresh(final PullToRefreshAdapterViewBase<?> view) {
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Skipping an ongoing refresh keeps the pull-down callback from firing twice.
				if (view.isRefreshing()) {
					return;
				}
				view.setRefreshing();
				// 所用的库版本里 setRefreshing 只显示刷新动画，不回调下拉刷新：在这里回调
				try {
					// If the field named mOnRefreshListener2 is missing or holds another type, the
					// exception is printed and only the animation runs.
					java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
					f.setAccessible(true);
					PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
					if (listener != null) {
						listener.onPullDownToRefresh(view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 300);
	}
	
	public static class WebInfo{
		String packageName;
		String appName;
		String activityInfo;
		Drawable ico;

		public WebInfo(String packageName, String appName, String activityInfo, Drawable ico) {
			super();
			this.packageName = packageName;
			// Appending "" turns a null label into the text "null" before trimming, so appName is
			// never null.
			this.appName = (appName+"").trim();
			this.activityInfo = activityInfo;
			this.ico = ico;
			if ( ico != null ){
				// Every icon gets the same square bounds, ScreenUtil.getScalePxValue(114) pixels a
				// side, so rows line up.
				int size = ScreenUtil.getScalePxValue(114);
				ico.setBounds(new Rect(0, 0, size, size)); 
			}
		}

		@Override
		public String toString() {
			return appName;
		}
		
	}
}
