/*
 * Shows one album's pictures in a grid and returns the tapped picture's path as a Uri. It opens
 * with the presenter's getRecently results, which arrive through refresh. The toolbar back item
 * and the hardware back key both open AlbumActivity for a result, and a chosen album is copied
 * into mAlbumBean, the single object the grid adapter reads from. Cancelling the album screen also
 * finishes this one with RESULT_CANCELED, and the toolbar right item cancels directly. The
 * presenter is released in onDestroy.
 */
package com.valrerel.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valrerel.framework.R;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.AlbumBean;
import com.valrerel.framework.mvp.ImageContract;
import com.valrerel.framework.mvp.impl.ImagePresenterImpl;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PhotoActivity extends BaseActivity implements ImageContract.PhotoView {
    /*
	 * 常量
	 */
    public static final String ACTION_RESULT = PhotoActivity.class.getName() + "_result";                                    //结果返回数据的标识字符串

    /*
     * 常规变量
	 */
    private String TAG = "PhotoActivity";

    /*
     * 控件对象
	 */
    private ImageContract.ImagePresenter mImagePresenter = new ImagePresenterImpl(this, this);
    /**
     * Starts with an empty picture list, so the grid shows nothing until refresh fills it; the
     * adapter keeps this same object, so it must only be changed in place.
     */
    private AlbumBean mAlbumBean = new AlbumBean().setPics(new ArrayList<String>());
    private GridView mGridView;
    private PhotoAdapter mPhotoAdapter;

	/*
     * 成员接口实例
	 */

    /****请求码****/
    private static final int REQUEST_CODE_ALBUM = 10;                    //相册

    //菜单键监听器
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(android.view.View view) {
            int id = view.getId();
            if (id == R.id.activity_base_toolbar_back) {
                Intent intent = new Intent(PhotoActivity.this, AlbumActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            } else if (id == R.id.activity_base_toolbar_more) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };

    //图片点击后返回其路径
    private PhotoAdapter.OnPhotoClickListener mOnPhotoClickListener = new PhotoAdapter.OnPhotoClickListener() {
        @Override
        public void onPhotoClick(Uri uri) {
            Intent intent = new Intent();
            // The Uri is parsed from the stored file path string, so it carries a scheme only if
            // the path itself has one.
            intent.putExtra(ACTION_RESULT, uri);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /*
     * 活动结构三部曲
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        mImagePresenter.getRecently();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                // Only REQUEST_CODE_ALBUM is handled. With RESULT_OK the returned AlbumBean
                // replaces the grid content; any other result ends this screen too, so leaving the
                // album picker without a choice closes the whole pick flow.
                if (resultCode == RESULT_OK) {
                    AlbumBean entity = data.getParcelableExtra(AlbumActivity.ACTION_RESULT);
                    refresh(entity);
                }
                else
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            break;
        }
    }

    @Override
    public void initView() {
        mGridView = (GridView) findViewById(R.id.activity_photo_gridview);
        mPhotoAdapter = new PhotoAdapter(PhotoActivity.this, mAlbumBean, mOnPhotoClickListener);
        mGridView.setAdapter(mPhotoAdapter);
    }

    @Override
    public void initToolBar() {
        setToolBarDefault();
        getBackText().setText("返回相册");

        setOnToolBarClickListener(mOnClickListener);
    }

    @Override
    public void initListener() {
        setOnToolBarClickListener(mOnClickListener);
    }

    @Override
    public void refresh(AlbumBean albumBean) {
        // Copies fields into mAlbumBean rather than swapping the reference, because PhotoAdapter
        // holds that object; the pics list is likewise cleared and refilled in place.
        mAlbumBean.setPic(albumBean.getPic());
        mAlbumBean.setName(albumBean.getName());
        mAlbumBean.setFolder(albumBean.getFolder());
        mAlbumBean.getPics().clear();
        for (String pic : albumBean.getPics()) {
            mAlbumBean.getPics().add(pic);
        }
        mPhotoAdapter.notifyDataSetChanged();
        // The title follows the album's list, e.g. "Camera (12)" for an album of 12 pictures.
        setTitle(String.format("%s (%d)", albumBean.getName(), albumBean.getPics().size()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and reopens the album list instead of closing this screen; other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(PhotoActivity.this, AlbumActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mImagePresenter.onDestroy();
    }

    /*
     * 封接口数据适配器
	 */
    private static class PhotoAdapter extends BaseAdapter {
        /****变量****/
        private Context mContext;
        private AlbumBean mEntity;

        /****构造方法***/
        public PhotoAdapter(Context context, AlbumBean entity, OnPhotoClickListener onPhotoClickListener) {
            mContext = context;
            mEntity = entity;
            mOnPhotoClickListener = onPhotoClickListener;
        }

        /****监听器****/
        private OnPhotoClickListener mOnPhotoClickListener;

        /****内部类****/
        private static class ViewHolder {
            ImageView mImageView;
        }

        /****内部接口****/
        public interface OnPhotoClickListener {
            void onPhotoClick(Uri uri);
        }

        @Override
        public int getCount() {
            // A null pics list counts as empty.
            return mEntity.getPics() == null ? 0 : mEntity.getPics().size();
        }

        @Override
        public Object getItem(int i) {
            return mEntity.getPics().get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isPressed()) {
                    ((ImageView) view).setColorFilter(Color.parseColor("#66000000"));
                } else {
                    ((ImageView) view).setColorFilter(null);
                }
                // The image's tag holds the path bound last in getView, so a recycled cell reports
                // the picture it currently shows.
                mOnPhotoClickListener.onPhotoClick(Uri.parse((String) view.getTag()));
            }
        };

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            String pic = (String) getItem(i);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.avtivity_photo_gridview_item, null);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.avtivity_photo_gridview_item_imageview);
                // The listener goes on the ImageView, not the cell, and is attached only once at
                // inflation; the path for each position travels in the image's tag.
                holder.mImageView.setOnClickListener(mOnClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mImageView.setTag(pic);

            // Pictures are local files, decoded and cropped to 150 by 150 pixels for the grid.
            Picasso.with(holder.mImageView.getContext()).load(new File(pic)).resize(150, 150).centerCrop().into(holder.mImageView);

            return convertView;
        }
    }
}
