/*
 * Shows one waybill's details and offers the actions its state allows: cancel, pay, confirm
 * receipt, complain, call the courier and refresh the courier's position. onCreate calls
 * initParam, which either asks the user to log in or starts a query through the presenter. The
 * presenter answers through the success and failure callbacks, and success callbacks hand a
 * waybill to refreshWaybill, which redraws the page. mWaybillBean holds the latest waybill and is
 * what every button sends onward. mProgressDialogCus is shown when a request starts and dismissed
 * by the matching callback, so initView must have built it before initParam or any click runs.
 */
package com.melnetor.shipper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.utils.DateUtils;
import com.squareup.picasso.Picasso;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.ArriveAdapter;
import com.melnetor.shipper.adapter.MiddleAdapter;
import com.melnetor.shipper.mvp.WaybillInfoContract;
import com.melnetor.shipper.mvp.impl.WaybillInfoPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import static com.valrerel.framework.api.TypeCode.*;

public class WaybillInfoActivity extends BaseActivity implements WaybillInfoContract.WaybillInfoView {
    /**
     * Intent extra key for the WaybillBean this page opens with; initParam reads it, and the first
     * query is made from that object.
     */
    public static final String PARAM_WAYBILL="com.melnetor.shipper.activity.WaybillInfoActivity_waybill";

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which child page
     * returned.
     */
    private final int REQUEST_CODE_LOGIN=1;
    private final int REQUEST_CODE_COMPLAINT=2;
    private final int REQUEST_CODE_PAY=3;

    /**
     * Built with this activity as its view, so every presenter answer arrives through the callback
     * methods below; it is released in onDestroy.
     */
    private WaybillInfoContract.WaybillInfoPresenter mWaybillInfoPresenter=new WaybillInfoPresenterImpl(this);
    //活动运单实例
    private WaybillBean mWaybillBean;
    //订单状态文本显示
    private TextView mState;
    //运单号文本显示
    private TextView mCode;
    //下单时间文本显示
    private TextView mDate;
    //起点位置拓展布局
    private View mBeginExt;
    //起点位置信息文本显示
    private TextView mBeginAddr;
    //起点用户姓名文本显示
    private TextView mBeginName;
    //起点用户电话文本显示
    private TextView mBeginPhone;
    //中点标识RecyclerView
    private RecyclerView mMiddle;
    //中点标识适配器初始化
    private MiddleAdapter mMiddleAdapter;
    //中点列表数据
    private List<PointBean> mMiddleBeans;
    //终点位置拓展布局
    private View mEndExt;
    //终点位置信息文本显示
    private TextView mEndAddr;
    //终点用户姓名文本显示
    private TextView mEndName;
    //终点用户电话文本显示
    private TextView mEndPhone;
    //物品图片显示
    private ImageView mPic;
    //物品名称文本显示
    private TextView mTitle;
    //物品数量文本显示
    private TextView mCount;
    //物品备注文本显示
    private TextView mRemark;
    //费用提示文本文本显示
    private TextView mMoneyHint;
    //费用文本显示
    private TextView mMoney;
    //运单配送员显示
    private View mOwnerInfo;
    //运单配送员姓名显示
    private TextView mOwnerName;
    //运单配送员电话显示
    private TextView mOwnerPhone;
    //运单配送员定位地图显示
    private View mMap;
    //运单配送员定位地图View
    private TextureMapView mTextureMapView;
    /**
     * Taken from mTextureMapView in initView with all gestures off, so only refreshMap moves the
     * map.
     */
    private BaiduMap mBaiduMap;
    //配送员定位坐标标记
    private BitmapDescriptor mPosition=BitmapDescriptorFactory.fromResource(R.drawable.general_map_indicator);
    //运单支付点击按钮显示
    private Button mPay;
    //运单白色背景取消点击按钮
    private Button mWhiteCancel;
    //运单黄色背景取消点击按钮显示
    private Button mYellowCancel;
    //运单用户取货点击按钮显示
    private Button mReceiving;
    //运单申诉点击按钮显示
    private Button mComplain;
    //运单分担到达信息显示
    private View mSharingArrive;
    //运单分担到达时间文本显示
    private TextView mSharingArriveTime;
    //运单专有到达列表适配器显示
    private RecyclerView mExclusiveArrive;
    //运单专有到达列表适配器初始化
    private ArriveAdapter mArriveAdapter;
    //运单专有到达列表对象集合
    private List<PointBean> mExclusiveArriveBeans;
    //加载进度显示
    private ProgressDialogCus mProgressDialogCus;

    /**
     * One listener shared by the seven buttons registered in initListener, dispatching on view id.
     * Cancel, finish and call go through a confirmation dialog first; pay and complain open other
     * pages for a result.
     */
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_waybill_info_owner_call:
                    // The number shown and dialled comes from the current mWaybillBean owner,
                    // which locationSucceed may have replaced since the page loaded.
                    new MessageDialogCus.Builder(WaybillInfoActivity.this)
                            .setMessage(String.format("呼叫 %s ?",mWaybillBean.getOwner().getPhone()))
                            .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri=Uri.parse(String.format("tel:%s",mWaybillBean.getOwner().getPhone()));
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still places the call.
                                    Intent intent=new Intent(Intent.ACTION_DIAL,uri);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).build().show();
                    break;
                case R.id.activity_waybill_info_mapview_refresh:
                    // Asks only for the courier's location; locationSucceed updates the owner and
                    // map, not the whole page.
                    mWaybillInfoPresenter.queryLocation(mWaybillBean);
                    mProgressDialogCus.show();
                    break;
                case R.id.activity_waybill_info_pay:
                    // PayActivity receives the current waybill; an OK result makes
                    // onActivityResult query the waybill again so the new pay state shows.
                    Intent payIntent=new Intent(WaybillInfoActivity.this,PayActivity.class);
                    payIntent.putExtra(PayActivity.PARAM_WAYBILL,mWaybillBean);
                    startActivityForResult(payIntent,REQUEST_CODE_PAY);
                    break;
                // The white and yellow cancel buttons act the same; refreshWaybill decides which
                // one is visible: yellow for the DISTRIBUTE and UNGATHER states, white for an
                // exclusive waybill in GATHERED.
                case R.id.activity_waybill_info_cancel_white:
                    new MessageDialogCus.Builder(WaybillInfoActivity.this)
                            .setMessage("确认取消该运单?")
                            .setPositiveButton("确认取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The result comes back through cancelSucceed or
                                    // cancelFailure, either of which dismisses the progress dialog
                                    // shown next.
                                    mWaybillInfoPresenter.cancelWaybill(mWaybillBean);
                                    mProgressDialogCus.show();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                    break;
                case R.id.activity_waybill_info_cancel_yellow:
                    new MessageDialogCus.Builder(WaybillInfoActivity.this)
                            .setMessage("确认取消该运单?")
                            .setPositiveButton("确认取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mWaybillInfoPresenter.cancelWaybill(mWaybillBean);
                                    mProgressDialogCus.show();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                    break;
                case R.id.activity_waybill_info_receive:
                    new MessageDialogCus.Builder(WaybillInfoActivity.this)
                            .setMessage("确认完成该运单?")
                            .setPositiveButton("确认完成", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Answered by finishSucceed or finishFailure, which also
                                    // dismiss the progress dialog.
                                    mWaybillInfoPresenter.finishWaybill(mWaybillBean);
                                    mProgressDialogCus.show();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                    break;
                case R.id.activity_waybill_info_complain:
                    // On an OK result from the complaint page, this page also returns OK and
                    // closes instead of refreshing.
                    Intent complainIntent=new Intent(WaybillInfoActivity.this,ComplaintActivity.class);
                    complainIntent.putExtra(ComplaintActivity.PARAM_WAYBILL,mWaybillBean);
                    startActivityForResult(complainIntent,REQUEST_CODE_COMPLAINT);
                    break;
            }
        }
    };

    /**********************************
     * 继承基类方法
     **********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initParam, because the query it may start ends in
        // refreshWaybill writing into views found from this layout.
        setContentView(R.layout.activity_waybill_info);
        initParam();
    }

    /**
     * Looks up every view once and sets up both lists, the map and the shared progress dialog; all
     * later refresh methods assume these fields are set.
     */
    @Override
    protected void initView() {
        mState=(TextView)findViewById(R.id.activity_waybill_info_status);
        mCode=(TextView)findViewById(R.id.activity_waybill_info_code);
        mDate=(TextView)findViewById(R.id.activity_waybill_info_time);
        mBeginExt=findViewById(R.id.activity_waybill_info_begin_ext);
        mBeginAddr=(TextView)findViewById(R.id.activity_waybill_info_begin_addr);
        mBeginName=(TextView)findViewById(R.id.activity_waybill_info_begin_name);
        mBeginPhone=(TextView)findViewById(R.id.activity_waybill_info_begin_mobile);
        mMiddle=(RecyclerView)findViewById(R.id.activity_waybill_info_middle);
        mMiddleBeans=new ArrayList<>();
        // refreshMiddle never reassigns mMiddleBeans; it clears and refills this same list and
        // then notifies the adapter.
        mMiddleAdapter=new MiddleAdapter(mMiddleBeans,null,false);
        mMiddle.setHasFixedSize(true);
        mMiddle.setAdapter(mMiddleAdapter);
        // Vertical scrolling is turned off for this list, so the RecyclerView does not scroll on
        // its own.
        mMiddle.setLayoutManager(new LinearLayoutManager(WaybillInfoActivity.this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mMiddle.addItemDecoration(new ItemDecorationCus(WaybillInfoActivity.this, LinearLayoutManager.VERTICAL, R.drawable.general_listview_partline));
        mEndExt=findViewById(R.id.activity_waybill_info_end_ext);
        mEndAddr=(TextView)findViewById(R.id.activity_waybill_info_end_addr);
        mEndName=(TextView)findViewById(R.id.activity_waybill_info_end_name);
        mEndPhone=(TextView)findViewById(R.id.activity_waybill_info_end_mobile);
        mPic=(ImageView)findViewById(R.id.activity_waybill_info_picture);
        mTitle=(TextView)findViewById(R.id.activity_waybill_info_name);
        mCount=(TextView)findViewById(R.id.activity_waybill_info_count);
        mRemark=(TextView)findViewById(R.id.activity_waybill_info_remark);
        mMoneyHint=(TextView)findViewById(R.id.activity_waybill_info_money_hint);
        mMoney=(TextView)findViewById(R.id.activity_waybill_info_money);
        mOwnerInfo=findViewById(R.id.activity_waybill_info_owner);
        mOwnerName=(TextView)findViewById(R.id.activity_waybill_info_owner_name);
        mOwnerPhone=(TextView)findViewById(R.id.activity_waybill_info_owner_phone);
        mMap=findViewById(R.id.activity_waybill_info_map);
        mTextureMapView=(TextureMapView)findViewById(R.id.activity_waybill_info_mapview);
        // Zoom controls are hidden and gestures disabled, so the map is a fixed view centred by
        // refreshMap.
        mTextureMapView.showZoomControls(false);
        mBaiduMap=mTextureMapView.getMap();
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
        mPay=(Button)findViewById(R.id.activity_waybill_info_pay);
        mWhiteCancel=(Button)findViewById(R.id.activity_waybill_info_cancel_white);
        mYellowCancel=(Button)findViewById(R.id.activity_waybill_info_cancel_yellow);
        mSharingArrive=findViewById(R.id.activity_waybill_info_sharing_arrive);
        mSharingArriveTime=(TextView)findViewById(R.id.activity_waybill_info_sharing_arrive_time);
        mExclusiveArrive=(RecyclerView)findViewById(R.id.activity_waybill_info_exclusive_arrive);
        mExclusiveArriveBeans=new ArrayList<>();
        // Like the middle list, mExclusiveArriveBeans is only cleared and refilled by
        // refreshArrive, never replaced.
        mArriveAdapter=new ArriveAdapter(mExclusiveArriveBeans,null);
        mExclusiveArrive.setHasFixedSize(true);
        mExclusiveArrive.setAdapter(mArriveAdapter);
        mExclusiveArrive.setLayoutManager(new LinearLayoutManager(WaybillInfoActivity.this) {
        @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mExclusiveArrive.addItemDecoration(new ItemDecorationCus(WaybillInfoActivity.this,LinearLayoutManager.VERTICAL,R.drawable.activity_waybill_info_listview_partline));
        mReceiving=(Button)findViewById(R.id.activity_waybill_info_receive);
        mComplain=(Button)findViewById(R.id.activity_waybill_info_complain);
        // One dialog is reused for every request this page makes.
        mProgressDialogCus=new ProgressDialogCus.Builder(WaybillInfoActivity.this)
                .setMessage("处理中...")
                .build();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        // Any button not registered here gets no click handling from mOnClickListener.
        findViewById(R.id.activity_waybill_info_owner_call).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_waybill_info_mapview_refresh).setOnClickListener(mOnClickListener);

        findViewById(R.id.activity_waybill_info_cancel_white).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_waybill_info_cancel_yellow).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_waybill_info_pay).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_waybill_info_receive).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_waybill_info_complain).setOnClickListener(mOnClickListener);
    }

    /**********************************
     * 基类方法补充
     **********************************/

    @Override
    protected void onPause() {
        super.onPause();
        // The map view has its own lifecycle, so pause, resume and destroy are forwarded to it;
        // the null check covers the case where initView has not assigned it.
        if (mTextureMapView != null){
            mTextureMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTextureMapView != null){
            mTextureMapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTextureMapView != null){
            mTextureMapView.onDestroy();
        }
        // Releases the presenter after the map, so no late answer is handled once the page is
        // gone.
        mWaybillInfoPresenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a child page closed any other way leaves this page as it
        // was.
        if (resultCode == RESULT_OK){
            switch(requestCode){
                case REQUEST_CODE_LOGIN:
                    // Login is checked again rather than trusted from the result code before the
                    // waybill is queried.
                    if(ApplicationEx.getAppPresenter().checkLogin()) {
                        queryWaybill();
                    }
                    break;
                case REQUEST_CODE_COMPLAINT:
                    // Passes the OK result on to whoever opened this page and closes it.
                    this.setResult(RESULT_OK);
                    this.finish();
                    break;
                case REQUEST_CODE_PAY:
                    // Sets OK for the caller and reloads, since payment changes the pay state that
                    // decides the buttons.
                    this.setResult(RESULT_OK);
                    queryWaybill();
                    break;
            }
        }
    }

    /**********************************
     * 自定义方法
     **********************************/
    /**
     * 初始化参数
     */
    private void initParam(){
        // This bean is used only as the query argument; refreshWaybill later replaces it with the
        // presenter's copy.
        mWaybillBean=getIntent().getParcelableExtra(PARAM_WAYBILL);
        //检查登录
        if(!ApplicationEx.getAppPresenter().checkLogin()){
            // Without a login the page only shows this dialog; pressing cancel leaves the page
            // with no query and no data.
            new MessageDialogCus.Builder(this)
                    .setMessage("您还没有登录,是否马上登录?")
                    .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WaybillInfoActivity.this.startActivityForResult(new Intent(WaybillInfoActivity.this
                                    ,LoginActivity.class),REQUEST_CODE_LOGIN);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }else{
            queryWaybill();
        }
    }
    /**
     * 查询运单信息
     */
    private void queryWaybill() {
        // Shown before the request; querySucceed or queryFailure dismisses it.
        mProgressDialogCus.show();
        mWaybillInfoPresenter.queryWaybill(mWaybillBean);
    }

    /**********************************
     * 实现协约方法
     **********************************/
    /**
     * 查询运单信息成功
     * @param waybill
     */
    @Override
    public void querySucceed(WaybillBean waybill) {
        // Redraws first and then dismisses the dialog, so the dialog covers the page until the new
        // data is in place.
        refreshWaybill(waybill);
        mProgressDialogCus.dismiss();
    }
    /**
     * 查询运单信息失败
     * @param msg
     */
    @Override
    public void queryFailure(String msg) {
        mProgressDialogCus.dismiss();
        // The presenter's msg is not shown; the user always sees this fixed text.
        Toast.makeText(this,"查询失败,请稍后重试.",Toast.LENGTH_SHORT).show();
    }

    /**
     * 订单取消成功
     * @param waybill
     */
    @Override
    public void cancelSucceed(WaybillBean waybill) {
        // Marks the result OK for the opener, then redraws with the returned waybill, whose new
        // state decides the visible buttons.
        this.setResult(RESULT_OK);
        refreshWaybill(waybill);
        mProgressDialogCus.dismiss();
    }
    /**
     * 订单取消失败
     * @param msg
     */
    @Override
    public void cancelFailure(String msg) {
        mProgressDialogCus.dismiss();
        Toast.makeText(this,"订单取消失败,请稍后重试.",Toast.LENGTH_SHORT).show();
    }

    /**
     * 订单完成成功
     * @param waybill
     */
    @Override
    public void finishSucceed(WaybillBean waybill) {
        // Same pattern as cancelSucceed: result OK, redraw from the returned waybill, then dismiss
        // the dialog.
        this.setResult(RESULT_OK);
        refreshWaybill(waybill);
        mProgressDialogCus.dismiss();
    }
    /**
     * 订单完成失败
     * @param msg
     */
    @Override
    public void finishFailure(String msg) {
        mProgressDialogCus.dismiss();
        Toast.makeText(this,"订单完成失败,请稍后重试.",Toast.LENGTH_SHORT).show();
    }

    /**
     * 位置更新成功
     * @param user
     */
    @Override
    public void locationSucceed(UserBean user) {
        // Only the owner on the current waybill is replaced; the state, buttons and lists stay as
        // the last refreshWaybill left them.
        mWaybillBean.setOwner(user);
        refreshOwner(mWaybillBean);
        refreshMap(mWaybillBean);
        mProgressDialogCus.dismiss();
    }
    /**
     * 位置更新失败
     * @param msg
     */
    @Override
    public void locationFailure(String msg) {
        mProgressDialogCus.dismiss();
        Toast.makeText(this,"查询失败,请稍后重试.",Toast.LENGTH_SHORT).show();
    }

    /**********************************
     * 刷新界面UI
     **********************************/
    /**
     * 刷新运单信息操作
     * @param waybill
     */
    private void refreshWaybill(WaybillBean waybill){
        // From here on every button sends this new object, not the one from the intent.
        mWaybillBean=waybill;
        mCode.setText(waybill.getCode());
        mDate.setText(DateUtils.getTimeString2(waybill.getTime()));
        //刷新起点
        refreshBegin(waybill);
        //刷新中点
        refreshMiddle(waybill);
        //刷新终点
        refreshEnd(waybill);
        //刷新物品
        Picasso.with(this)
                .load(waybill.getPic())
                .into(mPic);
        mTitle.setText(waybill.getTitle());
        // The count is formatted as a whole number with a unit, e.g. 3 becomes "3件".
        mCount.setText(String.format("%d件",waybill.getCount()));
        mRemark.setText(waybill.getRemark());
        // Each of the three known pay states sets its own hint with the amount to two decimals,
        // e.g. 12.5 becomes "12.50元". A pay state matching none of them leaves the previous hint
        // and amount unchanged.
        if(waybill.getPaystate()==WAYBILL_PAY_STATE_NONE.codeOf()){
            mMoneyHint.setText("未支付");
            mMoney.setText(String.format("%.2f元", waybill.getMoney()));
        }
        if(waybill.getPaystate()==WAYBILL_PAY_STATE_UNCERTAIN.codeOf()){
            mMoneyHint.setText("等待确认");
            mMoney.setText(String.format("%.2f元", waybill.getMoney()));
        }
        if(waybill.getPaystate()==WAYBILL_PAY_STATE_ALREADY.codeOf()){
            mMoneyHint.setText("已支付");
            mMoney.setText(String.format("%.2f元", waybill.getMoney()));
        }
        // Every state-dependent view is reset to hidden and the status cleared before the branch
        // below, so a state change, e.g. after a cancel, hides buttons the old state showed and
        // shows only those the new state allows.
        mState.setText(null);
        mOwnerInfo.setVisibility(View.GONE);
        mMap.setVisibility(View.GONE);
        mPay.setVisibility(View.GONE);
        mWhiteCancel.setVisibility(View.GONE);
        mYellowCancel.setVisibility(View.GONE);
        mSharingArrive.setVisibility(View.GONE);
        mExclusiveArrive.setVisibility(View.GONE);
        mReceiving.setVisibility(View.GONE);
        mComplain.setVisibility(View.GONE);
        // UNPAY keeps the reset: no status text and no buttons. A state code matching none of the
        // branches ends the same way.
        if(waybill.getState()==WAYBILL_STATE_UNPAY.codeOf()){
            ;;
        }else if(waybill.getState()==WAYBILL_STATE_DISTRIBUTE.codeOf()) {
            // DISTRIBUTE shows the status and the yellow cancel button only; no courier or map
            // yet.
            mState.setText(WAYBILL_STATE_DISTRIBUTE.msgOf());
            mState.setTextColor(Color.parseColor("#2980B9"));
            //黄色按钮取消
            mYellowCancel.setVisibility(View.VISIBLE);
        }else if(waybill.getState() == WAYBILL_STATE_UNGATHER.codeOf()){
            // UNGATHER is the first state that shows the courier and the map, so refreshOwner and
            // refreshMap need an owner with a location here.
            mState.setText(WAYBILL_STATE_UNGATHER.msgOf());
            mState.setTextColor(Color.parseColor("#3498DB"));
            //黄色按钮取消
            mYellowCancel.setVisibility(View.VISIBLE);
            //刷新运单配送员
            refreshOwner(waybill);
            //刷新地图
            refreshMap(waybill);
        }else if(waybill.getState()==WAYBILL_STATE_GATHERED.codeOf()){
            mState.setText(WAYBILL_STATE_GATHERED.msgOf());
            mState.setTextColor(Color.parseColor("#E8B600"));
            // A GATHERED sharing waybill gets no buttons. An exclusive one always gets white
            // cancel, plus pay only when paying at send time and nothing is paid yet.
            if(waybill.getType()==WAYBILL_TYPE_EXCLUSIVE.codeOf()){
                if(waybill.getPaytime()==WAYBILL_PAY_TIME_SEND.codeOf()&&waybill.getPaystate()==WAYBILL_PAY_STATE_NONE.codeOf()){
                    //支付点击
                    mPay.setVisibility(View.VISIBLE);
                }
                //白色按钮取消
                mWhiteCancel.setVisibility(View.VISIBLE);
            }
        }else if(waybill.getState()==WAYBILL_STATE_GATHERFAIL.codeOf()){
            // GATHERFAIL shows only its status; every action stays hidden.
            mState.setText(WAYBILL_STATE_GATHERFAIL.msgOf());
            mState.setTextColor(Color.parseColor("#C4C4C4"));
        }else if(waybill.getState()==WAYBILL_STATE_TRANSPORT.codeOf()){
            mState.setText(WAYBILL_STATE_TRANSPORT.msgOf());
            // TRANSPORT shows the courier, the map and arrivals; for a sharing waybill
            // refreshArrive skips this state, so no arrival time is shown yet.
            mState.setTextColor(Color.parseColor("#2583C2"));
            //刷新运单配送员
            refreshOwner(waybill);
            //刷新地图
            refreshMap(waybill);
            refreshArrive(waybill);
        }else if(waybill.getState()==WAYBILL_STATE_COMPLETE.codeOf()) {
            mState.setText(WAYBILL_STATE_COMPLETE.msgOf());
            mState.setTextColor(Color.parseColor("#2C3E50"));
            // Receive and complain appear when pay time is SEND, whatever the pay state, or when
            // pay time is RECEIVE and payment is done; e.g. RECEIVE with pay state NONE shows
            // neither. The map is not shown in this state.
            if(waybill.getPaytime()==WAYBILL_PAY_TIME_SEND.codeOf()) {
                //立即支付的已送达,确认收货可点击
                mReceiving.setVisibility(View.VISIBLE);
                mComplain.setVisibility(View.VISIBLE);
            } else if(waybill.getPaytime()==WAYBILL_PAY_TIME_RECEIVE.codeOf()&&waybill.getPaystate()==WAYBILL_PAY_STATE_ALREADY.codeOf()){
                //收货付款,付款后的已送达,确认收货可点击
                mReceiving.setVisibility(View.VISIBLE);
                mComplain.setVisibility(View.VISIBLE);
            }
            //刷新运单配送员
            refreshOwner(waybill);
            refreshArrive(waybill);
        }else  if(waybill.getState()==WAYBILL_STATE_FINISH.codeOf()){
            mState.setText(WAYBILL_STATE_FINISH.msgOf());
            // FINISH shows the courier and arrivals but no action buttons.
            mState.setTextColor(Color.parseColor("#13AB1E"));
            //刷新运单配送员
            refreshOwner(waybill);
            refreshArrive(waybill);
        }else if(waybill.getState()==WAYBILL_STATE_CANCEL.codeOf()){
            // CANCEL, FAILURE, UNREFUND and REFUNDED show only their status text and colour.
            mState.setText(WAYBILL_STATE_CANCEL.msgOf());
            mState.setTextColor(Color.parseColor("#C4C4C4"));
        }else if(waybill.getState()==WAYBILL_STATE_FAILURE.codeOf()){
            mState.setText(WAYBILL_STATE_FAILURE.msgOf());
            mState.setTextColor(Color.parseColor("#C4C4C4"));
        }else if(waybill.getState()==WAYBILL_STATE_UNREFUND.codeOf()) {
            mState.setText(WAYBILL_STATE_UNREFUND.msgOf());
            mState.setTextColor(Color.parseColor("#EE5C75"));
        }else if(waybill.getState()==WAYBILL_STATE_REFUNDED.codeOf()){
            mState.setText(WAYBILL_STATE_REFUNDED.msgOf());
            mState.setTextColor(Color.parseColor("#F64360"));
        }
    }
    /**
     * 刷新起点运单信息
     * @param waybill
     */
    private void refreshBegin(WaybillBean waybill){
        // The room is added in parentheses when it is non-null, e.g. address "A" and room "301"
        // give "A(301)"; an empty room gives "A()".
        mBeginAddr.setText(
                new StringBuilder()
                        .append(waybill.getBegin().getPosition().getAddr())
                        .append(waybill.getBegin().getRoom()==null?"":("("+waybill.getBegin().getRoom()+")"))
                        .toString()
        );
        // The extra row shows when either name or phone is non-null and non-empty; each field
        // inside then shows only if its own value is present. E.g. name null and phone set shows
        // the row with just the phone.
        if((waybill.getBegin().getUsername()!=null&&!waybill.getBegin().getUsername().isEmpty())||
                waybill.getBegin().getUserphone()!=null&&!waybill.getBegin().getUserphone().isEmpty()){
            mBeginExt.setVisibility(View.VISIBLE);
            if(waybill.getBegin().getUsername()!=null&&!waybill.getBegin().getUsername().isEmpty()){
                mBeginName.setText(waybill.getBegin().getUsername());
                mBeginName.setVisibility(View.VISIBLE);
            }else{
                mBeginName.setVisibility(View.GONE);
            }
            if(waybill.getBegin().getUserphone()!=null&&!waybill.getBegin().getUserphone().isEmpty()){
                mBeginPhone.setText(waybill.getBegin().getUserphone());
                mBeginPhone.setVisibility(View.VISIBLE);
            }else{
                mBeginPhone.setVisibility(View.GONE);
            }
        }else{
            mBeginExt.setVisibility(View.GONE);
        }
    }
    /**
     * 刷新中点运单信息
     * @param waybill
     */
    private void refreshMiddle(WaybillBean waybill){
        //按运单类型显示
        if(waybill.getType()==WAYBILL_TYPE_SHARING.codeOf()){
            //分担运单没有中点
            if(!mMiddleBeans.isEmpty()) {
                // A sharing waybill has no middle points, so the list is emptied, with a notify
                // only when something was there.
                mMiddleBeans.clear();
                mMiddleAdapter.notifyDataSetChanged();
            }
        }else if(waybill.getType()==WAYBILL_TYPE_EXCLUSIVE.codeOf()){
            // An exclusive waybill replaces the list with its middle points; any other type leaves
            // the list as it was.
            mMiddleBeans.clear();
            mMiddleBeans.addAll(waybill.getMiddle());
            mMiddleAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 刷新终点运单信息
     * @param waybill
     */
    private void refreshEnd(WaybillBean waybill){
        // Builds the end address the same way as refreshBegin, with the room in parentheses when
        // non-null.
        mEndAddr.setText(
                new StringBuilder()
                        .append(waybill.getEnd().getPosition().getAddr())
                        .append(waybill.getEnd().getRoom()==null?"":("("+waybill.getEnd().getRoom()+")"))
                        .toString()
        );
        // && binds tighter than ||, so this is the same name-or-phone test as in refreshBegin.
        if(waybill.getEnd().getUsername()!=null&&!waybill.getEnd().getUsername().isEmpty()||
                waybill.getEnd().getUserphone()!=null&&!waybill.getEnd().getUserphone().isEmpty()){
            mEndExt.setVisibility(View.VISIBLE);
            if(waybill.getEnd().getUsername()!=null&&!waybill.getEnd().getUsername().isEmpty()){
                mEndName.setText(waybill.getEnd().getUsername());
                mEndName.setVisibility(View.VISIBLE);
            }else{
                mEndName.setVisibility(View.GONE);
            }
            if(waybill.getEnd().getUserphone()!=null&&!waybill.getEnd().getUserphone().isEmpty()){
                mEndPhone.setText(waybill.getEnd().getUserphone());
                mEndPhone.setVisibility(View.VISIBLE);
            }else{
                mEndPhone.setVisibility(View.GONE);
            }
        }else{
            mEndExt.setVisibility(View.GONE);
        }
    }
    /**
     * 刷新运单配送员
     * @param waybill
     */
    private void refreshOwner(WaybillBean waybill) {
        // Needs a non-null owner; the panel stays visible until the next refreshWaybill resets it.
        mOwnerInfo.setVisibility(View.VISIBLE);
        mOwnerName.setText(waybill.getOwner().getVerifyname());
        mOwnerPhone.setText(waybill.getOwner().getPhone());
    }
    /**
     * 刷新运单配送员地图
     * @param waybill
     */
    private void refreshMap(WaybillBean waybill) {
        mMap.setVisibility(View.VISIBLE);
        // The courier's latitude and longitude come from owner.location.position; the map animates
        // to centre there at zoom 16.
        LatLng ll=new LatLng(waybill.getOwner().getLocation().getPosition().getLat(),
                waybill.getOwner().getLocation().getPosition().getLon());
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(16).build()));
        // Anchor (0.5, 1.0) places the bottom-centre of the indicator image on the coordinate. The
        // same descriptor, mPosition, is reused for every marker; the earlier one is cleared first.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions()
                .position(ll)  //设置marker的位置
                .icon(mPosition)  //设置marker图标
                .perspective(false)  //设置是否开启近大远小效果
                .anchor(0.5f, 1.0f)  //设置图片的锚点位置占整个图片大小的比例
                .zIndex(0)  //设置marker所在层级
                .animateType(MarkerOptions.MarkerAnimateType.grow));
    }
    /**
     * 刷新终点预计到达
     * @param waybill
     */
    private void refreshArrive(WaybillBean waybill) {
        // A sharing waybill shows a single expected time, not during TRANSPORT; a null delivery
        // time shows "时间未知".
        if(waybill.getType()==WAYBILL_TYPE_SHARING.codeOf()){
                if(waybill.getState()!=WAYBILL_STATE_TRANSPORT.codeOf()) {
                    mSharingArrive.setVisibility(View.VISIBLE);
                    if (waybill.getDeliverytime() != null) {
                        mSharingArriveTime.setText(DateUtils.getTimeString2(waybill.getDeliverytime()));
                    } else {
                        mSharingArriveTime.setText("时间未知");
                    }
                }
        }else if(waybill.getType()==WAYBILL_TYPE_EXCLUSIVE.codeOf()){
            // An exclusive waybill lists arrived points in route order: arrived middle points
            // first, then the end if it has arrived. E.g. middle A arrived, B not, end arrived
            // gives [A, end].
            mExclusiveArrive.setVisibility(View.VISIBLE);
            mExclusiveArriveBeans.clear();
            //添加中点
            for(PointBean point : waybill.getMiddle()){
                if(point.getState()==WAYBILL_POINT_STATE_ARRIVE.codeOf()){
                    mExclusiveArriveBeans.add(point);
                }
            }
            //添加终点
            if(waybill.getEnd().getState()==WAYBILL_POINT_STATE_ARRIVE.codeOf()){
                mExclusiveArriveBeans.add(waybill.getEnd());
            }
            mArriveAdapter.notifyDataSetChanged();
        }
    }
}
