/*
 * Runs the first step of a multi-stop shipping order, collecting vehicle type, pickup time, a
 * start point, a list of intermediate drop points and one end point, plus cargo name, count,
 * remark and photo. Every choice is written into the WaybillBean that the host activity supplies
 * through OnExclusiveMoreActionListener. Editors are opened for result, and onActivityResult
 * passes each result through a refresh method that updates both the bean and the view. Those
 * methods call refreshPrice, which asks ReleasePresenterImpl for a quote; imputedSucceed or
 * imputedFailure then shows or hides the price panel and toggles Next. Next validates the cargo
 * fields, tidies incomplete stops and calls onAdvance on the host.
 */
package com.melnetor.shipper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseFragment;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.custom.SelectPicPopupWindow;
import com.valrerel.framework.custom.SelectTimePopupWindow;
import com.valrerel.framework.utils.DateUtils;
import com.valrerel.framework.utils.PermissionsUtils;
import com.valrerel.framework.utils.PhotoUtils;
import com.valrerel.framework.utils.RegexUtils;
import com.valrerel.framework.utils.UriUtils;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.activity.AddAddrActivity;
import com.melnetor.shipper.activity.DiscountActivity;
import com.melnetor.shipper.activity.ExclusiveSelectActivity;
import com.melnetor.shipper.activity.LoginActivity;
import com.melnetor.shipper.activity.RouteActivity;
import com.melnetor.shipper.adapter.GeneralAdapter;
import com.melnetor.shipper.adapter.holder.MiddleSetHolder;
import com.melnetor.shipper.listener.OnExclusiveMoreActionListener;
import com.melnetor.shipper.mvp.ReleaseContract;
import com.melnetor.shipper.mvp.impl.ReleasePresenterImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.valrerel.framework.activity.PhotoActivity;

/**
 * Implements ImputedView so the presenter can report quote results back through imputedSucceed and
 * imputedFailure.
 */
public class ExclusiveMoreStep1Fragment extends BaseFragment implements ReleaseContract.ImputedView {

    // 请求码
    private final int REQUEST_CODE_VEHICLE = 0x0001;// 选择车型
    /**
     * Each code routes a returning result to its own branch in onActivityResult, next to the
     * PhotoUtils camera, album and crop codes handled in the same switch.
     */
    private final int REQUEST_CODE_BEGIN = 0x0002;// 设置始点
    private final int REQUEST_CODE_END = 0x0003;// 设置终点
    private final int REQUEST_CODE_MIDDLE = 0x0004;// 设置中间点
    private final int REQUEST_CODE_DISCOUNT = 0x0005;// 设置优惠券

    /**
     * Camera capture, crop output and the preview decoded in the crop branch all resolve this one
     * cache name, so the photo flow meets at a single file.
     */
    private final String URI_NAME_CARGOPIC = "cargopic.jpg";

    private TextView mVehicleText;// 显示车型
    private TextView mTimeText;// 显示时间
    private TextView mBeginAddr;// 显示始点
    private TextView mBeginName;// 显示始点
    private TextView mBeginPhone;// 显示始点
    private TextView mEndAddr;// 显示终点
    private TextView mEndName;// 显示终点
    private TextView mEndPhone;// 显示终点
    private EditText mCargoCount;// 显示货物件数
    private TextView mNameText;// 显示货物名称
    private TextView mRemarkText;// 显示备注
    /**
     * Once a crop finishes, its tag holds the cropped image Uri; Next treats a null tag as no
     * photo added.
     */
    private ImageView mPic;// 显示货物图片
    private TextView mMoneyText;// 显示运费
    private TextView mDistanceText;// 显示距离
    private TextView mDiscountHint;// 显示优惠摘要
    private TextView mDiscountText;// 显示优惠券
    /**
     * Visible only after a successful quote; refreshPrice and imputedFailure hide it again.
     */
    private View mInfo;// 显示下部信息集合
    private View mDiscountUnit;// 显示优惠单位
    private View mBeginExtend;// 显示始点联系人区域
    private View mEndExtend;// 显示终点联系人区域
    /**
     * Enabled only by imputedSucceed, so the user cannot advance without a current price.
     */
    private Button mNext;// 实现下一步

    private RecyclerView mListView;// 显示终点列表
    private GeneralAdapter mGeneralAdapter;
    private ProgressDialogCus mProgressDialogCus;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Fetched from the host in initParam; every refresh method writes into it before it updates
     * the matching views.
     */
    private WaybillBean mWaybillBean;// 运单缓存
    private OnExclusiveMoreActionListener mOnExclusiveMoreActionListener;

    /**
     * Built with this view at construction and released in onDestroyView.
     */
    private ReleaseContract.ReleasePresenter mReleasePresenter = new ReleasePresenterImpl(this);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exclusive_more_step1,
                container, false);
        mVehicleText = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_type_text);
        mTimeText = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_time_text);
        mBeginAddr = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_begin_addr);
        mBeginName = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_begin_name);
        mBeginPhone = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_begin_mobile);
        mEndAddr = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_end_addr);
        mEndName = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_end_name);
        mEndPhone = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_end_mobile);
        mNameText = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_name_text);
        mRemarkText = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_remark_text);
        mMoneyText = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_info_money_text);
        mDistanceText = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_info_distance_text);
        mDiscountHint = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_info_discount_hint);
        mDiscountText = (TextView) view.findViewById(R.id.fragment_exclusive_more_step1_info_discount_text);
        mBeginExtend = view.findViewById(R.id.fragment_exclusive_more_step1_begin_extend);
        mEndExtend = view.findViewById(R.id.fragment_exclusive_more_step1_end_extend);
        mInfo = view.findViewById(R.id.fragment_exclusive_more_step1_info);
        mDiscountUnit = view.findViewById(R.id.fragment_exclusive_more_step1_info_discount_unit);
        mListView = (RecyclerView) view.findViewById(R.id.fragment_exclusive_more_step1_listview);
        mCargoCount = (EditText) view.findViewById(R.id.fragment_exclusive_more_step1_count);
        mPic = (ImageView) view.findViewById(R.id.fragment_exclusive_more_step1_addpic);
        mNext = (Button) view.findViewById(R.id.fragment_exclusive_more_step1_next);

        // 列表
        mLinearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {//禁止滚动
                return false;
            }
        };
        mListView.setLayoutManager(mLinearLayoutManager);// 设置管理者
        mListView.setHasFixedSize(true);// 设置固定大小
        mListView.setAdapter(mGeneralAdapter);// 设置适配器

        mListView.addItemDecoration(new ItemDecorationCus(getContext(), LinearLayoutManager.VERTICAL, R.drawable.general_listview_partline));
        // The adapter is built over the waybill's own middle list, so adds and removals elsewhere
        // change the rows directly and refreshMiddle only has to call notifyDataSetChanged.
        // mWaybillBean is already set here because onAttach runs before the view is created.
        mGeneralAdapter = new GeneralAdapter(mWaybillBean.getMiddle(), mOnMiddleClickListener);
        mListView.setAdapter(mGeneralAdapter);

        // 对话框加载
        mProgressDialogCus = new ProgressDialogCus.Builder(getActivity()).setMessage("请稍等...").build();

        // 已有参数显示
        if (mWaybillBean.getTime() != null) {
            refreshTime(mWaybillBean.getTime());
        }
        if (mWaybillBean.getVehicle() != null) {
            refreshVehicle(mWaybillBean.getVehicle());
        }
        if (mWaybillBean.getBegin() != null) {
            refreshBegin(mWaybillBean.getBegin());
        }
        if (mWaybillBean.getEnd() != null) {
            refreshEnd(mWaybillBean.getEnd());
        }

        return view;
    }

    @Override
    protected void initListener(View view) {
        // The end row takes both a click, which edits it, and a long click, which deletes it.
        view.findViewById(R.id.fragment_exclusive_more_step1_type).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_time).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_begin).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_end).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_end).setOnLongClickListener(mOnLongClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_middle_add).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_addpic).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_info_money).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_info_distance).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_info_discount_view).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_exclusive_more_step1_next).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter together with the view.
        mReleasePresenter.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at once with a ClassCastException
        // naming the interface.
        try {
            mOnExclusiveMoreActionListener = (OnExclusiveMoreActionListener) context;
        } catch (Exception ex) {
            throw new ClassCastException(context.getClass().getName() + "must implements OnExclusiveMoreActionListener");
        }
        // 初始化参数
        initParam();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the waybill unchanged.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case REQUEST_CODE_VEHICLE:
                    VehicleBean vehicle = data.getParcelableExtra(ExclusiveSelectActivity.PARAM_RESULT);
                    refreshVehicle(vehicle);
                    break;
                case REQUEST_CODE_BEGIN:
                    PointBean begin = data.getParcelableExtra(AddAddrActivity.PARAM_RESULT);
                    refreshBegin(begin);
                    break;
                case REQUEST_CODE_END:
                    PointBean end = data.getParcelableExtra(AddAddrActivity.PARAM_RESULT);
                    refreshEnd(end);
                    break;
                case REQUEST_CODE_MIDDLE:
                    PointBean middle = data.getParcelableExtra(AddAddrActivity.PARAM_RESULT);
                    // refreshMiddle replaces the point with the same id or appends it, and it does
                    // not quote by itself, hence the explicit refreshPrice below.
                    refreshMiddle(middle);
                    refreshPrice();// 刷新运费
                    break;
                case REQUEST_CODE_DISCOUNT:
                    DiscountBean discount = data.getParcelableExtra(DiscountActivity.PARAM_RESULT);
                    // The discount is stored before the quote so the request carries the chosen
                    // coupon.
                    mWaybillBean.setDiscount(discount);
                    refreshPrice();// 刷新运费
                    break;
                case PhotoUtils.REQUEST_CODE_CAMERA:// 拍照返回
                    // The camera wrote to the provider Uri for the same file name; the crop reads
                    // this cache Uri and writes its output back to it.
                    Uri in_c = UriUtils.getCacheUri(getContext(), URI_NAME_CARGOPIC);
                    Uri out_c = in_c;
                    PhotoUtils.startImageCropp(ExclusiveMoreStep1Fragment.this, in_c, out_c, 800, 530, 0);
                    break;
                case PhotoUtils.REQUEST_CODE_ALBUM:// 相册返回
                    // The album result arrives as a Uri extra from PhotoActivity; the crop output
                    // goes to the cache file, so camera and album both end at the same file.
                    Uri in_a = data.getParcelableExtra(PhotoActivity.ACTION_RESULT);
                    Uri out_a = UriUtils.getCacheUri(getContext(), URI_NAME_CARGOPIC);
                    PhotoUtils.startImageCropp(ExclusiveMoreStep1Fragment.this, in_a, out_a, 800, 530, 0);
                    break;
                case PhotoUtils.REQUEST_CODE_CROPP:// 裁剪返回
                    Uri uri = UriUtils.getCacheUri(getContext(), URI_NAME_CARGOPIC);
                    // The decoded crop is previewed, and the Uri kept in the tag is what Next
                    // later copies into the waybill.
                    mPic.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
                    mPic.setTag(uri);
                    break;
            }
    }

    @Override
    public void refreshVehicles(List<VehicleBean> beans) {

    }

    @Override
    public void imputedSucceed(WaybillBean waybill) {
        // Copies distance, money and discount from the quoted waybill into the shared one, so the
        // route and coupon screens receive the quoted values.
        mProgressDialogCus.dismiss();
        mWaybillBean.setDistance(waybill.getDistance());
        mWaybillBean.setMoney(waybill.getMoney());
        mWaybillBean.setDiscount(waybill.getDiscount());

        // 刷新运费面板
        mMoneyText.setText(String.format("%.2f元", mWaybillBean.getMoney()));
        // Money is shown with two decimals and distance divided by 1000 with one, e.g. money 35.5
        // gives "35.50元" and distance 12345 gives "12.3公里".
        mDistanceText.setText(String.format("%.1f公里", (float) mWaybillBean.getDistance() / 1000));

        // Three discount states: the disable id, the default id, or any other id, which is treated
        // as a concrete coupon whose amount is shown along with its unit.
        if (mWaybillBean.getDiscount().getId() == TypeCode.WAYBILL_DISCOUNT_ID_DISABLE.codeOf()) {//不使用
            mDiscountHint.setHint(getText(R.string.activity_main_sharing_info_discount_hint1));
            mDiscountText.setText(null);
            mDiscountUnit.setVisibility(View.GONE);
        } else if (mWaybillBean.getDiscount().getId() == TypeCode.WAYBILL_DISCOUNT_ID_DEFAULT.codeOf()) {//默认
            mDiscountHint.setHint(getText(R.string.activity_main_sharing_info_discount_hint2));
            mDiscountText.setText(null);
            mDiscountUnit.setVisibility(View.GONE);
        } else {
            mDiscountHint.setHint(getText(R.string.activity_main_sharing_info_discount_hint3));
            mDiscountText.setText(String.format("%.2f", mWaybillBean.getDiscount().getAmount()));
            mDiscountUnit.setVisibility(View.VISIBLE);
        }

        // Only a successful quote reveals the panel and unlocks Next.
        mInfo.setVisibility(View.VISIBLE);
        mNext.setEnabled(true);
    }

    @Override
    public void imputedFailure(String msg) {
        // The presenter's message is not shown; a fixed toast is, and the panel and Next are
        // locked again.
        mProgressDialogCus.dismiss();
        Toast.makeText(getContext(), "获取价格失败,请稍后重试.", Toast.LENGTH_SHORT).show();
        mInfo.setVisibility(View.GONE);
        mNext.setEnabled(false);
    }

    // 响应点击事件
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view id; every row registered in initListener has a case.
            switch (v.getId()) {
                case R.id.fragment_exclusive_more_step1_type://设置车型
                    Intent intent = new Intent(getContext(), ExclusiveSelectActivity.class);
                    // The vehicle picker receives the waybill's city.
                    intent.putExtra(ExclusiveSelectActivity.PARAM_POSITION, mWaybillBean.getCity());
                    startActivityForResult(intent, REQUEST_CODE_VEHICLE);
                    break;
                case R.id.fragment_exclusive_more_step1_time://设置时间
                    // The picked time goes through refreshTime, which does not trigger a new
                    // quote.
                    SelectTimePopupWindow.show(getActivity(), new SelectTimePopupWindow.OnSelectClickListener() {
                        @Override
                        public void onTimeClick(Date time) {
                            refreshTime(time);
                        }
                    });
                    break;
                case R.id.fragment_exclusive_more_step1_begin://设置始点
                    Intent intent1 = new Intent(getContext(), AddAddrActivity.class);
                    // The address editor gets the whole waybill, the current point (which may be
                    // null) and the point type.
                    intent1.putExtra(AddAddrActivity.PARAM_WAYBILL, mWaybillBean);
                    intent1.putExtra(AddAddrActivity.PARAM_POINT, mWaybillBean.getBegin());
                    intent1.putExtra(AddAddrActivity.PARAM_TYPE, AddAddrActivity.TYPE_BEGIN);
                    startActivityForResult(intent1, REQUEST_CODE_BEGIN);
                    break;
                case R.id.fragment_exclusive_more_step1_end://设置终点
                    Intent intent2 = new Intent(getContext(), AddAddrActivity.class);
                    intent2.putExtra(AddAddrActivity.PARAM_WAYBILL, mWaybillBean);
                    intent2.putExtra(AddAddrActivity.PARAM_POINT, mWaybillBean.getEnd());
                    intent2.putExtra(AddAddrActivity.PARAM_TYPE, "com.melnetor.shipper.activity.AddrActivity_type_end");
                    startActivityForResult(intent2, REQUEST_CODE_END);
                    break;
                case R.id.fragment_exclusive_more_step1_middle_add://增加中点
                    // Nine intermediate points plus the end point make the ten-point limit named
                    // in the toast.
                    if (mWaybillBean.getMiddle().size() >= 9) {
                        Toast.makeText(getContext(), "卸货点数量总共不能超过10个", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // If an end point is filled in, it moves to the end of the middle list and the
                    // end is cleared so the new stop is entered as the end; otherwise a null
                    // placeholder is added, which refreshMiddle turns into an empty PointBean.
                    // Example: middle [A], end B becomes middle [A, B] with no end.
                    PointBean end = mWaybillBean.getEnd();
                    if (end == null || end.getPosition() == null) {//无终点,添加空中间点
                        mWaybillBean.getMiddle().add(null);
                    } else {//已有终点,移入中间点
                        mWaybillBean.getMiddle().add(end);
                        refreshEnd(null);
                    }
                    refreshMiddle(null);
                    break;
                case R.id.fragment_exclusive_more_step1_addpic://添加图片
                    // Camera capture writes straight to the provider Uri, while album selection
                    // first requests READ_EXTERNAL_STORAGE.
                    SelectPicPopupWindow.show(getActivity(), 0, new SelectPicPopupWindow.OnSelectClickListener() {
                        @Override
                        public void onCameraClick() {
                            PhotoUtils.loadForCamera(ExclusiveMoreStep1Fragment.this, UriUtils.getProviderCacheUri(getContext(), URI_NAME_CARGOPIC), 0);
                        }

                        @Override
                        public void onAlbumClick() {
                            PermissionsUtils.with(ExclusiveMoreStep1Fragment.this)
                                    .setRequestCode(1)
                                    .setPermissions("android.permission.READ_EXTERNAL_STORAGE")
                                    .setOnPermissionCallback(new PermissionsUtils.OnPermissionCallback() {
                                        @Override
                                        public void onCallback() {
                                            if (denied.isEmpty() && prevent.isEmpty())
                                                PhotoUtils.loadForAlbum(ExclusiveMoreStep1Fragment.this, 0);
                                            else {
                                                Toast.makeText(getContext(), "您未授予软件的读扩展内存权限,无法通过相册选取图片.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .request();
                        }
                    });
                    break;
                case R.id.fragment_exclusive_more_step1_info_money:// 跳转到网页
                    // Opens a fixed web page in the in-app browser.
                    Intent intent4 = new Intent(getContext(), BrowserActivity.class);
                    intent4.putExtra(BrowserActivity.PARAM_URL, "http://www.freight-site.example");
                    startActivity(intent4);
                    break;
                case R.id.fragment_exclusive_more_step1_info_distance:// 显示距离详情
                    // The route screen receives the whole waybill to show the distance.
                    Intent intent5 = new Intent(getActivity(), RouteActivity.class);
                    intent5.putExtra(RouteActivity.PARAM_WAYBILL, mWaybillBean);
                    startActivity(intent5);
                    break;
                case R.id.fragment_exclusive_more_step1_info_discount_view:// 点击优惠项进入优惠券选择
                    // Coupon selection needs a login. Without one, the dialog offers
                    // LoginActivity, which is started without a result, so the user has to tap the
                    // coupon row again afterwards.
                    if (!ApplicationEx.getAppPresenter().checkLogin()) {//未登录
                        MessageDialogCus dialog = new MessageDialogCus.Builder(getActivity())
                                .setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        dialog.show();
                        break;
                    }
                    // The selector receives the current discount, and its choice comes back
                    // through REQUEST_CODE_DISCOUNT.
                    Intent intent6 = new Intent(getActivity(), DiscountActivity.class);
                    intent6.setAction(DiscountActivity.ACTION_SELECT);
                    intent6.putExtra(DiscountActivity.PARAM_DISCOUNT, mWaybillBean.getDiscount());
                    startActivityForResult(intent6, REQUEST_CODE_DISCOUNT);
                    break;
                case R.id.fragment_exclusive_more_step1_next:// 下一步
                    // 检查货物名称
                    if (mNameText.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "您还未输入货物名称,请核对后重试.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 检查货物件数
                    if (!RegexUtils.isInteger(mCargoCount.getText().toString(), 1, Integer.MAX_VALUE)) {
                        Toast.makeText(getContext(), "您输入的货物件数不正确,请核对后重试.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 检查货物图片
                    if (mPic.getTag() == null) {
                        Toast.makeText(getContext(), "您还未添加货物照片,请核对后重试.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 添加货物信息
                    mWaybillBean.setTitle(mNameText.getText().toString());
                    // The count is parsed only after it passed the integer range check above.
                    mWaybillBean.setCount(Integer.valueOf(mCargoCount.getText().toString()));
                    mWaybillBean.setRemark(mRemarkText.getText().toString());
                    mWaybillBean.setPic((Uri) mPic.getTag());

                    //检查终点,状态不完整询问是否跳过
                    boolean ok = true;
                    for (PointBean point : mWaybillBean.getMiddle()) {
                        if (point == null || point.getPosition() == null) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok && mWaybillBean.getEnd() != null && mWaybillBean.getEnd().getPosition() != null) {//全部信息不为空
                        mOnExclusiveMoreActionListener.onAdvance();
                        break;
                    }

                    // Otherwise the user confirms. Continuing drops incomplete intermediate points
                    // and, if the end is incomplete, promotes the last remaining one to the end.
                    // Example: middle [A, empty, C] with no end becomes middle [A] and end C.
                    MessageDialogCus nextDialog = new MessageDialogCus.Builder(getContext())
                            .setMessage("您的终点信息有点还没有填写,是否继续?")
                            .setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Iterator<PointBean> iterator = mWaybillBean.getMiddle().iterator();
                                    while (iterator.hasNext()) {
                                        PointBean point = iterator.next();
                                        if (point == null || point.getPosition() == null) {
                                            iterator.remove();
                                        }
                                    }
                                    // Renumbers the remaining points after removals.
                                    refreshMiddle(null);

                                    if (mWaybillBean.getEnd() == null || mWaybillBean.getEnd().getPosition() == null) {
                                        if (mWaybillBean.getMiddle().isEmpty()) {
                                            Toast.makeText(getContext(), "至少需要一个终点,请核对后重试.", Toast.LENGTH_SHORT).show();
                                            // Returning before dismiss leaves the dialog open when
                                            // no complete drop point remains.
                                            return;
                                        }
                                        int index = mWaybillBean.getMiddle().size() - 1;
                                        refreshEnd(mWaybillBean.getMiddle().get(index));
                                        mWaybillBean.getMiddle().remove(index);
                                    }

                                    mOnExclusiveMoreActionListener.onAdvance();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("返回填写", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).build();
                    nextDialog.show();
                    break;
            }
        }
    };

    // 中间点点击事件
    private MiddleSetHolder.OnMiddleClickListener mOnMiddleClickListener = new MiddleSetHolder.OnMiddleClickListener() {
        @Override
        public void onItemLongClick(final PointBean bean) {
            MessageDialogCus dialog = new MessageDialogCus.Builder(getActivity())
                    .setMessage("确定删除该条记录吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the first element equal to bean, then renumbers the list and
                            // requests a new quote.
                            mWaybillBean.getMiddle().remove(bean);
                            refreshMiddle(null);
                            dialog.dismiss();
                            refreshPrice();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build();
            dialog.show();
        }

        @Override
        public void onItemClick(PointBean bean) {
            Intent intent = new Intent(getContext(), AddAddrActivity.class);
            intent.putExtra(AddAddrActivity.PARAM_WAYBILL, mWaybillBean);
            intent.putExtra(AddAddrActivity.PARAM_POINT, bean);
            intent.putExtra(AddAddrActivity.PARAM_TYPE, AddAddrActivity.TYPE_MIDDLE);
            startActivityForResult(intent, REQUEST_CODE_MIDDLE);
        }
    };

    // 终点长按事件
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MessageDialogCus dialog = new MessageDialogCus.Builder(getActivity())
                    .setMessage("确定删除该条记录吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PointBean point = null;
                            if (!mWaybillBean.getMiddle().isEmpty()) {
                                int index = mWaybillBean.getMiddle().size() - 1;
                                point = mWaybillBean.getMiddle().get(index);
                                mWaybillBean.getMiddle().remove(index);
                                refreshMiddle(null);
                            }
                            refreshEnd(point);
                            refreshPrice();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build();
            dialog.show();
            return true;
        }
    };

    /**
     * 初始化参数
     */
    private void initParam() {
        // Replaces the middle list with a new empty one, so intermediate points set before this
        // attach are dropped.
        mWaybillBean = mOnExclusiveMoreActionListener.getWaybill();
        mWaybillBean.setMiddle(new ArrayList<PointBean>());
    }

    /**
     * 刷新车型显示
     *
     * @param vehicle 车型
     */
    private void refreshVehicle(VehicleBean vehicle) {
        // The bean is updated even for null, but only a non-null vehicle triggers a quote.
        mWaybillBean.setVehicle(vehicle);
        if (vehicle != null) {
            mVehicleText.setText(vehicle.getName());
            refreshPrice();
        } else
            mVehicleText.setText(null);
    }

    /**
     * 刷新时间显示
     *
     * @param time 时间
     */
    private void refreshTime(Date time) {
        // A null time means pickup right away and shows "立即取件".
        mWaybillBean.setTime(time);
        if (time != null)
            mTimeText.setText(DateUtils.getTimeString2(time));
        else
            mTimeText.setText("立即取件");
    }

    /**
     * 刷新始点显示
     *
     * @param begin 始点
     */
    private void refreshBegin(PointBean begin) {
        // The address row is filled only for a point with a position, with a non-null room
        // appended in brackets, e.g. addr "X", room "3" gives "X(3)". The contact area shows if
        // the name or phone is non-empty, and each of the two shows on its own. Only a complete
        // point triggers a quote.
        mWaybillBean.setBegin(begin);
        if (begin != null && begin.getPosition() != null) {
            mBeginAddr.setText(begin.getPosition().getAddr() + (begin.getRoom() == null ? "" : "(" + begin.getRoom() + ")"));
            if ((begin.getUsername() != null && !begin.getUsername().isEmpty()) || (begin.getUserphone() != null && !begin.getUserphone().isEmpty())) {
                mBeginExtend.setVisibility(View.VISIBLE);

                if (begin.getUsername() != null && !begin.getUsername().isEmpty()) {
                    mBeginName.setText(begin.getUsername());
                    mBeginName.setVisibility(View.VISIBLE);
                } else
                    mBeginName.setVisibility(View.GONE);

                if (begin.getUserphone() != null && !begin.getUserphone().isEmpty()) {
                    mBeginPhone.setText(begin.getUserphone());
                    mBeginPhone.setVisibility(View.VISIBLE);
                } else
                    mBeginPhone.setVisibility(View.GONE);
            } else
                mBeginExtend.setVisibility(View.GONE);
            refreshPrice();
        } else {
            mBeginAddr.setText(null);
            mBeginExtend.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新终点显示
     *
     * @param end 终点
     */
    private void refreshEnd(PointBean end) {
        // Same display rules as refreshBegin, applied to the end row. Clearing the end with null
        // does not request a quote.
        mWaybillBean.setEnd(end);
        if (end != null && end.getPosition() != null) {
            mEndAddr.setText(end.getPosition().getAddr() + (end.getRoom() == null ? "" : "(" + end.getRoom() + ")"));
            if ((end.getUsername() != null && !end.getUsername().isEmpty()) || (end.getUserphone() != null && !end.getUserphone().isEmpty())) {
                mEndExtend.setVisibility(View.VISIBLE);

                if (end.getUsername() != null && !end.getUsername().isEmpty()) {
                    mEndName.setText(end.getUsername());
                    mEndName.setVisibility(View.VISIBLE);
                } else
                    mEndName.setVisibility(View.GONE);

                if (end.getUserphone() != null && !end.getUserphone().isEmpty()) {
                    mEndPhone.setText(end.getUserphone());
                    mEndPhone.setVisibility(View.VISIBLE);
                } else
                    mEndPhone.setVisibility(View.GONE);
            } else
                mEndExtend.setVisibility(View.GONE);
            refreshPrice();
        } else {
            mEndAddr.setText(null);
            mEndExtend.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新中间点显示
     *
     * @param middle 中间点
     */
    private void refreshMiddle(PointBean middle) {
        // A non-null point replaces the element with the same getId at the same index, otherwise
        // it is appended.
        if (middle != null) {
            boolean exist = false;
            for (PointBean point : mWaybillBean.getMiddle()) {
                if (point.getId() == middle.getId()) {
                    exist = true;
                    int index = mWaybillBean.getMiddle().indexOf(point);
                    mWaybillBean.getMiddle().remove(point);
                    mWaybillBean.getMiddle().add(index, middle);
                    break;
                }
            }
            if (!exist) {
                mWaybillBean.getMiddle().add(middle);
            }
        }

        // 空位补齐并重新编号
        for (int i = 0; i < mWaybillBean.getMiddle().size(); ++i) {
            PointBean point = mWaybillBean.getMiddle().get(i);
            if (point == null) {
                point = new PointBean();
                mWaybillBean.getMiddle().set(i, point);
            }
            point.setId(i + 1);
        }

        mGeneralAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新价格面板
     */
    private void refreshPrice() {
        // The panel is hidden and Next disabled first, so no old quote stays visible while inputs
        // are missing or a new quote is pending.
        mInfo.setVisibility(View.GONE);
        mNext.setEnabled(false);
        // 检查条件是否充分
        if (mWaybillBean.getVehicle() == null)
            return;
        if (mWaybillBean.getBegin() == null || mWaybillBean.getBegin().getPosition() == null)
            return;

        // This list only decides whether any complete drop point exists; the presenter receives
        // the whole waybill.
        List<PointBean> points = new ArrayList<>();
        if (!mWaybillBean.getMiddle().isEmpty()) {
            for (PointBean point : mWaybillBean.getMiddle()) {
                if (point != null && point.getPosition() != null) {
                    points.add(point);
                }
            }
        }
        if (mWaybillBean.getEnd() != null && mWaybillBean.getEnd().getPosition() != null) {
            points.add(mWaybillBean.getEnd());
        }
        if (points.isEmpty())
            return;

        // Dismissed again in imputedSucceed or imputedFailure.
        mProgressDialogCus.show();
        mReleasePresenter.imputedInfo(mWaybillBean);
    }
}
