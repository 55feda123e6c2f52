/*
 * Hosts a WebView that loads the URL passed in PARAM_URL, with an optional back/forward/reload bar
 * that is shown when PARAM_OPERATION is true. mWebViewClient keeps http and https links inside the
 * view and hands any other scheme to the system. mWebChromeClient copies load progress into the
 * top progress bar and the page title into the activity title. Downloads reach mDownloadListener:
 * .apk links on hosts matching a fixed pattern are fetched in-app behind a progress dialog and
 * then opened with the package installer, while any other download URL goes to the system as a
 * view Intent.
 */
package com.valrerel.framework.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.network.HttpClient;

import java.io.File;

import okhttp3.Call;

public class BrowserActivity extends BaseActivity
{
	/*
	 * 常量
	 */
	public static final String PARAM_URL = "com.Liux.Framework.activity.BrowserActivity_url";									//网页地址
	public static final String PARAM_OPERATION = "com.Liux.Framework.activity.BrowserActivity_operation";					//是否显示操作栏
	/*
	 * 常规变量
	 */
	private String TAG = "BrowserActivity";
	/*
	 * 控件对象
	 */
	private ProgressBar mProgressBar;
	private RelativeLayout mOperation;
	private WebView mWebView;
	/*
	 * 成员接口实例
	 */
	//菜单键监听器
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			int id = view.getId();
			if (id == R.id.activity_browser_retreat)
			{
				mWebView.goBack();
			}
			else if (id == R.id.activity_browser_advance)
			{
				mWebView.goForward();
			}
			else if (id == R.id.activity_browser_refresh)
			{
				mWebView.reload();
			}
		}
	};
	private WebViewClient mWebViewClient = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url)
		{
			// String.matches needs the whole URL to match and is case-sensitive, so only
			// lower-case http: and https: stay in the WebView; tel: or mailto: links, for example,
			// fall through to an ACTION_VIEW Intent.
			if (url.matches("https?:.*"))
			{
				webView.loadUrl(url);
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					Toast.makeText(BrowserActivity.this, "找不到关联的程序,链接打开失败!", Toast.LENGTH_SHORT).show();
				}

			}
			// Returning true in both branches tells the WebView the load was handled here, so it
			// does not also navigate on its own.
			return true;
		}
	};
	private WebChromeClient mWebChromeClient = new WebChromeClient()
	{
		@Override
		public void onProgressChanged(WebView webView, int newProgress)
		{
			super.onProgressChanged(webView, newProgress);
			// At 100 the bar is hidden; any lower value shows it again, so a new load after a
			// finished page brings the bar back.
			if (newProgress == 100)
			{
				mProgressBar.setVisibility(View.GONE);
			}
			else
			{
				if (mProgressBar.getVisibility() != View.VISIBLE)
				{
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView webView, String title)
		{
			super.onReceivedTitle(webView, title);
			setTitle(title);
		}
	};
	private DownloadListener mDownloadListener = new DownloadListener()
	{
		@Override
		public void onDownloadStart(final String path, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			if(path == null)
			{
				return;
			}
			// Only .apk files on hosts matching this pattern are downloaded inside the app; other
			// downloads go to the else branch.
			if(path.matches("^https?://([\\w-]+\\.)*apphost\\.example/\\S*\\.apk$"))
			{
				new HttpClient.Downloader().url(path).get().setOnDownloadListener(new HttpClient.Downloader.OnDownloadListener()
				{
					private Call mCall;
					private ProgressBar mProgressBar;
					private TextView mName;
					private TextView mRate;
					private TextView mSize;
					private MessageDialogCus mDialog;
					private LinearLayout mLinearLayout;

					@Override
					public File onStart(Call call)
					{
						// The shown name and the target file both come from the text after the
						// last slash of the request URL; a URL ending in "/app.apk" is saved as
						// app.apk in the external cache directory.
						final String path = call.request().url().toString();
						mCall = call;
						mLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_browser_dialog, null);
						mProgressBar = (ProgressBar) mLinearLayout.findViewById(R.id.activity_browser_dialog_progressbar);
						mName = (TextView) mLinearLayout.findViewById(R.id.activity_browser_dialog_name);
						mRate = (TextView) mLinearLayout.findViewById(R.id.activity_browser_dialog_rate);
						mSize = (TextView) mLinearLayout.findViewById(R.id.activity_browser_dialog_size);
						// Back presses and outside taps cannot dismiss the dialog, so its single
						// button, which also cancels the HTTP call, is the only way to stop the
						// download.
						mDialog = new MessageDialogCus.Builder(BrowserActivity.this).setPositiveButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								dialogInterface.dismiss();
								if(mCall != null)
								{
									mCall.cancel();
								}
							}
						}).setContentView(mLinearLayout).setCancelable(false).build();
						// Views are touched only inside runOnUiThread, so the updates run on the
						// main thread whichever thread the downloader calls from.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								mDialog.show();
								mProgressBar.setProgress(0);
								mName.setText(path.substring(path.lastIndexOf("/") + 1));
							}
						});
						// The returned File is where the downloader writes the body; the substring
						// keeps its leading slash, which separates it from the cache directory
						// path.
						return new File(getExternalCacheDir() + path.substring(path.lastIndexOf("/")));
					}

					@Override
					public void onProgress(final long now, final long length, final float progress)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// progress is scaled by 100 and truncated, so 0.456 shows 45 on
								// the bar and "45%" in the rate text.
								mProgressBar.setProgress((int)(progress * 100));
								mRate.setText((int)(progress * 100) + "%");
								mSize.setText(getFormatSize(now) + "/" + getFormatSize(length));
							}
						});
					}

					@Override
					public void onSucceed(final File file)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// The dialog is dismissed only if the installer starts; otherwise
								// a toast appears and the dialog stays open with its cancel
								// button.
								try
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									mDialog.dismiss();
								}
								catch (Exception e)
								{
									e.printStackTrace();
									Toast.makeText(BrowserActivity.this, "没有找到程序安装器,软件安装失败!", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					@Override
					public void onFailure()
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// On failure only the rate text changes; the dialog stays until
								// the user presses its button.
								mRate.setText("下载失败");
							}
						});
					}

					// Formats a byte count with one decimal in MB or KB using steps of 1024: 1536
					// gives "1.5KB" and 3145728 gives "3.0MB". Sizes up to 1024 print the raw
					// double, so 512 gives "512.0B".
					public String getFormatSize(double size)
					{
						String ss;
						if (size > 1024 * 1024)
						{
							double m = size / 1024.0 / 1024.0;
							ss = String.format("%.1fMB", m);
						}
						else if (size > 1024)
						{
							double k = size / 1024.0;
							ss = String.format("%.1fKB", k);
						}
						else
						{
							ss = size + "B";
						}
						return ss;
					}
				}).download();
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					Toast.makeText(BrowserActivity.this, "找不到关联的程序,链接打开失败!", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/*
	 * 活动结构三部曲
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
	}

	/*
	 * 初始化
	 */
	@Override
	protected void initView()
	{
		mProgressBar = (ProgressBar) findViewById(R.id.activity_browser_progressbar);
		mOperation = (RelativeLayout) findViewById(R.id.activity_browser_operation);
		mWebView = (WebView) findViewById(R.id.activity_browser_webview);

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setDownloadListener(mDownloadListener);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		//设置布局方式
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//获取网页地址
		String url = getIntent().getStringExtra(PARAM_URL);
		mWebView.loadUrl(url);
		//检查是否显示操作栏
		Boolean operation = getIntent().getBooleanExtra(PARAM_OPERATION, false);
		mOperation.setVisibility(operation ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initToolBar()
	{
		setToolBarDefault();
	}

	@Override
	protected void initListener()
	{
		findViewById(R.id.activity_browser_retreat).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_browser_advance).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_browser_refresh).setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mWebView.removeAllViews();
		mWebView.destroyDrawingCache();
		mWebView.destroy();
		mWebView = null;
		// Once the WebView is torn down, System.exit(0) ends the whole app process, not only this
		// activity.
		System.exit(0);
	}
}
