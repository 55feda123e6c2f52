/*
 * Lists the device's image albums and returns the one the user taps to the calling activity. The
 * presenter's getAlbums call, started in onCreate, delivers its results through refresh. refresh
 * refills the mAlbumBeen list, which AlbumAdapter shares and reads from. A row tap passes from the
 * adapter's row listener to mOnAlbumClickListener, which puts the album in the result Intent under
 * ACTION_RESULT and finishes. The toolbar cancel item finishes with RESULT_CANCELED and no data.
 */
package com.valrerel.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.AlbumBean;
import com.valrerel.framework.mvp.ImageContract;
import com.valrerel.framework.mvp.impl.ImagePresenterImpl;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements ImageContract.AlbumView
{
	/*
	 * 常量
	 */
	public static final String ACTION_RESULT = AlbumActivity.class.getName() + "_result";									//结果返回数据的标识字符串
	/*
	 * 常规变量
	 */
	private String TAG = "AlbumActivity";
	/*
	 * 变量
	 */
	/****controller****/
	private ImageContract.ImagePresenter mImagePresenter = new ImagePresenterImpl(this, this);
	/****data****/
	private List<AlbumBean> mAlbumBeen = new ArrayList<AlbumBean>();
	/****data****/
	/*
	 * 控件对象
	 */
	private ListView mListView;
	private AlbumAdapter mAlbumAdapter;
	/*
	 * 成员接口实例
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick(android.view.View view)
		{
			// Only the toolbar's right-hand item is handled; initToolBar hides the back item and
			// labels this one as cancel.
			if (view.getId() == R.id.activity_base_toolbar_more)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};

	private AlbumAdapter.OnAlbumClickListener mOnAlbumClickListener = new AlbumAdapter.OnAlbumClickListener()
	{
		@Override
		public void onAlbumClick(AlbumBean entity)
		{
			//返回数据
			Intent intent = new Intent();
			intent.putExtra(ACTION_RESULT, entity);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/*
	 * 活动结构三部曲
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		mImagePresenter.getAlbums();
	}


	/*
	 * 初始化
	 */
	@Override
	public void initView()
	{
		mListView = (ListView)findViewById(R.id.activity_album_listView);
		mAlbumAdapter = new AlbumAdapter(this, mAlbumBeen, mOnAlbumClickListener);
		mListView.setAdapter(mAlbumAdapter);
	}

	@Override
	public void initToolBar()
	{
		setToolBarDefault();

		setOnToolBarClickListener(mOnClickListener);

		getBack().setVisibility(View.GONE);
		getMoreText().setText("取消");

	}

	@Override
	public void initListener()
	{

	}

	/*
	 * 功能函数
	 */

	@Override
	public void refresh(List<AlbumBean> albumBeen)
	{
		// Refills the list in place rather than replacing it, because AlbumAdapter holds this same
		// list object and notifyDataSetChanged redraws from it. It uses mAlbumAdapter, so it must
		// not run before initView.
		mAlbumBeen.clear();
		for (AlbumBean entity : albumBeen)
		{
			mAlbumBeen.add(entity);
		}
		mAlbumAdapter.notifyDataSetChanged();
	}

	/*
	 * 封接口数据适配器
	 */
	public static class AlbumAdapter extends BaseAdapter
	{
		/****变量****/
		private Context mContext;
		/**
		 * Shared with the activity, which changes it in refresh; getCount treats null as an empty
		 * list.
		 */
		private List<AlbumBean> mAlbumBeen;
		/****变量****/

		/****监听器****/
		private OnAlbumClickListener mOnAlbumClickListener;

		/****内部类****/
		private class ViewHolder
		{
			TextView mTextView;
			ImageView mImageView;
		}

		/****接口****/
		public interface OnAlbumClickListener
		{
			void onAlbumClick(AlbumBean entity);
		}

		/****构造方法****/
		public AlbumAdapter(Context context, List<AlbumBean> albumBeen, OnAlbumClickListener onAlbumClickListener)
		{
			mContext = context;
			mAlbumBeen = albumBeen;
			mOnAlbumClickListener = onAlbumClickListener;
		}

		@Override
		public int getCount()
		{
			return mAlbumBeen == null ? 0 : mAlbumBeen.size();
		}

		@Override
		public Object getItem(int i)
		{
			return mAlbumBeen.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return 0;
		}

		private View.OnClickListener mOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The row's tag is its ViewHolder, and the holder's image tag is the album bound
				// last in getView, so a recycled row reports the album it currently shows.
				ViewHolder holder = (ViewHolder) view.getTag();
				AlbumBean entity = (AlbumBean) holder.mImageView.getTag();
				mOnAlbumClickListener.onAlbumClick(entity);
			}
		};

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup)
		{
			AlbumBean entity = (AlbumBean) getItem(i);
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_album_listview_item, null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView.findViewById(R.id.activity_album_listview_item_title);
				holder.mImageView = (ImageView) convertView.findViewById(R.id.activity_album_listview_item_image);
				convertView.setTag(holder);
				convertView.setOnClickListener(mOnClickListener);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}


			// Set on every call, not only on inflation, so clicks on reused rows stay in step with
			// position i.
			holder.mImageView.setTag(entity);
			// Label is the album name plus its picture count, e.g. an album "Camera" with 12
			// pictures shows "Camera (12)".
			holder.mTextView.setText(String.format("%s (%d)",
			                                       entity.getName(), entity.getPics().size()));

			// The cover is a local file path, decoded by Picasso and cropped to 200 by 200 pixels.
			Picasso.with(holder.mImageView.getContext()).load(new File(entity.getPic())).resize(200, 200).centerCrop().into(holder.mImageView);

			return convertView;
		}
	}
}
