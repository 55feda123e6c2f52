/*
 * Lets the user crop an image with ClipImageLayout and reports back only a result code. The input
 * and output image URIs and the output size come in as Intent extras and are handed to the layout
 * in onStart. The toolbar's right item clips, recycles and finishes with RESULT_OK, while back
 * finishes with RESULT_CANCELED.
 */
package com.valrerel.framework.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.custom.ClipImageLayout;

public class ClipActivity extends BaseActivity
{
	/*
	 * 常量
	 */
	public static final String ACTION_URI_IN = ClipActivity.class.getName() + "_in";										//待裁剪图片uri
	public static final String ACTION_URI_OUT = ClipActivity.class.getName() + "_out";										//裁剪后图片uri
	public static final String ACTION_OUT_WIDTH = ClipActivity.class.getName() + "_width";									//输出宽度
	public static final String ACTION_OUT_HEIGHT = ClipActivity.class.getName() + "_height";								//输出高度
	/*
	 * 常规变量
	 */
	private String TAG = "ClipActivity";
	/*
	 * 控件对象
	 */
	private ClipImageLayout mClipImageLayout;
	/*
	 * 成员接口实例
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick(android.view.View view)
		{
			int id = view.getId();
			if (id == R.id.activity_base_toolbar_back)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
			else if (id == R.id.activity_base_toolbar_more)
			{
				mClipImageLayout.clip();
				mClipImageLayout.recycle();
				// No data Intent is attached, so the caller receives only the result code.
				setResult(RESULT_OK);
				finish();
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
		setContentView(R.layout.activity_clip);
	}

	/*
	 * 初始化
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		//从Intent获取参数
		ClipImageLayout.ClipParam param = new ClipImageLayout.ClipParam();
		param.in = getIntent().getParcelableExtra(ACTION_URI_IN);
		param.out = getIntent().getParcelableExtra(ACTION_URI_OUT);
		// If the size extras are missing, the output falls back to 500 wide by 400 high.
		param.outWidth = getIntent().getIntExtra(ACTION_OUT_WIDTH, 500);
		param.outHeight = getIntent().getIntExtra(ACTION_OUT_HEIGHT, 400);
		// This runs on every onStart, not once, and needs mClipImageLayout to be already assigned
		// by initView.
		mClipImageLayout.initialize(param);
	}

	@Override
	public void initView()
	{
		mClipImageLayout = (ClipImageLayout)findViewById(R.id.activity_clip_clipimagelayout);
	}

	@Override
	public void initToolBar()
	{
		setToolBarDefault();

		setOnToolBarClickListener(mOnClickListener);

		getMoreText().setText(R.string.activity_clip_finish);
	}

	@Override
	public void initListener()
	{

	}
}
