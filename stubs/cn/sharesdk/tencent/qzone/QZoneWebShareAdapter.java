// Stand-in for ShareSDK's QZoneWebShareAdapter: the hook that lets an app restyle the QQ-zone web
// share page. onCreate() puts a title bar on the page's activity.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QZoneWebShareAdapter {
	private Activity activity;
	private TitleLayout titleLayout;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public void onCreate() {
		titleLayout = new TitleLayout(activity);
		activity.setContentView(titleLayout);
	}

	public static class TitleLayout extends LinearLayout {
		private TextView tvTitle;

		public TitleLayout(Context context) {
			super(context);
			tvTitle = new TextView(context);
			addView(tvTitle);
		}

		public TextView getTvTitle() {
			return tvTitle;
		}
	}
}
