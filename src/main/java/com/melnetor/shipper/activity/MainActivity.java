/*
 * Builds the home screen where a waybill (mWaybillBean) is put together from a city, start and end
 * points, cargo and pickup time, then handed to a follow-up order activity. onCreate asks for
 * location, phone-state and storage permissions, then runs the version and auto-login checks. The
 * MainView overrides receive the presenter's answers, such as location, vehicle lists and price
 * quotes. Clicks and radio changes go through the refresh* helpers, which write into mWaybillBean,
 * update the labels and call refreshPrice. refreshPrice asks for a quote once begin, end and a
 * cargo scope are all set. Child activities report back through onActivityResult, keyed by the
 * REQUEST_CODE_* constants.
 */
package com.melnetor.shipper.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.base.BaseBean;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.bean.DiscountBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.VehicleBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.BadgeViewPic;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.custom.SelectCargoPopupWindow;
import com.valrerel.framework.custom.SelectTimePopupWindow;
import com.valrerel.framework.utils.DateUtils;
import com.valrerel.framework.utils.DeviceUtils;
import com.valrerel.framework.utils.PermissionsUtils;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.GeneralAdapter;
import com.melnetor.shipper.mvp.MainContract;
import com.melnetor.shipper.mvp.impl.MainPresenterImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.valrerel.framework.bean.BadgeBean;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements MainContract.MainView{

    private String TAG = "MainActivity";

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press only shows the toast.
     */
    private long mExitTime;

    private BadgeViewPic        mMenuBadge;
    private TextView            mCityText, mBeginAddr, mEndAddr, mWeightText, mTimeText,
                                mMoneyText, mDistanceText, mDiscountHint, mDiscountText;
    private View                mInfo, mDiscountUnit;
    private Button              mNext;
    private ProgressDialogCus   mProgressDialogCus;
    private RadioGroup          mSelector, mTypeSelector;
    private ViewFlipper         mViewFlipper;
    private RecyclerView        mListView;

    /**
     * Child positions inside mViewFlipper: the sharing form must be child 0 and the vehicle list
     * child 1, or setDisplayedChild shows the wrong page.
     */
    private final int VIEW_INDEX_SHARING = 0, VIEW_INDEX_EXCLUSIVE = 1;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. REQUEST_CODE_MORE is
     * used by both the sharing next step and the exclusive vehicle pick, so both flows end the
     * same way.
     */
    private final int REQUEST_CODE_CITY = 1, REQUEST_CODE_SHARING_BEGIN = 2, REQUEST_CODE_SHARING_END = 3,
                      REQUEST_CODE_DISCOUNT = 4, REQUEST_CODE_MORE = 5;

    /**
     * Built with this activity as its view; its answers come back through the MainView overrides
     * below, and onDestroy releases it.
     */
    private MainContract.MainPresenter  mMainPresenter = new MainPresenterImpl(this);

    private GeneralAdapter           mGeneralAdapter;
    /**
     * Backing list handed to GeneralAdapter in initView. refreshVehicles edits it in place instead
     * of reassigning it, so the adapter keeps seeing the same list.
     */
    private List<VehicleBean>       mVehicleBeans = new ArrayList<>();
    /**
     * The waybill being built on screen. refreshCity and clearData replace it with a new instance
     * rather than clearing its fields. Each child activity gets it as an intent extra at the
     * moment it is started.
     */
    private WaybillBean             mWaybillBean = new WaybillBean()
                                                        .setCargo(new CargoBean());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Permissions are requested first. In this class the presenter is asked for location only
        // from the permission callback, so the location callbacks follow the permission result.
        requestPermissions();
        callApi();
    }

    /**
     * Binds the views and wires up the vehicle list, menu badge and progress dialog. The adapter
     * is created with mOnCityWaybillClickListener, so tapping a vehicle goes straight to the
     * exclusive order step.
     */
    @Override
    protected void initView() {
        mCityText           = (TextView) findViewById(R.id.activity_main_city_text);
        mSelector           = (RadioGroup) findViewById(R.id.activity_main_selector);
        mViewFlipper        = (ViewFlipper) findViewById(R.id.activity_main_viewflipper);
        mBeginAddr          = (TextView) findViewById(R.id.activity_main_sharing_begin_text);
        mEndAddr            = (TextView) findViewById(R.id.activity_main_sharing_end_text);
        mWeightText         = (TextView) findViewById(R.id.activity_main_sharing_weight_text);
        mTimeText           = (TextView) findViewById(R.id.activity_main_sharing_time_text);
        mMoneyText          = (TextView) findViewById(R.id.activity_main_sharing_info_money_text);
        mDistanceText       = (TextView) findViewById(R.id.activity_main_sharing_info_distance_text);
        mDiscountHint       = (TextView) findViewById(R.id.activity_main_sharing_info_discount_hint);
        mDiscountText       = (TextView) findViewById(R.id.activity_main_sharing_info_discount_text);
        mTypeSelector       = (RadioGroup) findViewById(R.id.activity_main_sharing_type);
        mInfo               = findViewById(R.id.activity_main_sharing_info);
        mDiscountUnit       = findViewById(R.id.activity_main_sharing_info_discount_unit);
        mNext               = (Button) findViewById(R.id.activity_main_sharing_next);
        mListView           = (RecyclerView) findViewById(R.id.activity_main_exclusive_listview);

        mListView.setLayoutManager(
                new LinearLayoutManager(this));
        mListView.setAdapter(
                mGeneralAdapter = new GeneralAdapter(mVehicleBeans, mOnCityWaybillClickListener));
        mListView.addItemDecoration(
                new ItemDecorationCus(this, LinearLayoutManager.VERTICAL, R.drawable.general_listview_partline));

        mMenuBadge = new BadgeViewPic(this, findViewById(R.id.activity_main_personal));
        // The registration under SHIPPER_MENU is undone in onDestroy, and clicking the personal
        // button clears this badge.
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU, mMenuBadge);

        // refreshPrice shows this dialog while a quote is pending; imputedSucceed and
        // imputedFailure both dismiss it.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("请稍等...")
                .build();
    }

    @Override
    protected void initToolBar() {
        setToolBarId(R.id.activity_main_toolbar, true);
    }

    @Override
    protected void initListener() {
        // Every clickable row shares mOnClickListener, which dispatches on the view id.
        findViewById(R.id.activity_main_personal).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_city).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_begin).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_end).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_weight).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_time).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_info_money).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_info_distance).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_info_discount_view).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_sharing_next).setOnClickListener(mOnClickListener);

        // 监听选择器
        mSelector.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Both groups share one listener. Their button ids differ, so a single switch in
        // onCheckedChanged tells them apart.
        mTypeSelector.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. For RESULT_OK, each branch reads its result extra from
        // data, so data must be present.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode){
                case REQUEST_CODE_CITY:
                    // 选择城市
                    PositionBean city = data.getParcelableExtra(PositionActivity.PARAM_RESULT);
                    // refreshCity resets the whole form when the returned city has a different
                    // code from the current one.
                    refreshCity(city);
                break;

                case REQUEST_CODE_SHARING_BEGIN:
                    // 选择起点
                    PointBean begin = data.getParcelableExtra(AddAddrActivity.PARAM_RESULT);
                    // The new start point replaces the old one, and refreshPrice may ask for a
                    // quote.
                    refreshBegin(begin);
                break;

                case REQUEST_CODE_SHARING_END:
                    // 选择终点
                    PointBean end = data.getParcelableExtra(AddAddrActivity.PARAM_RESULT);
                    refreshEnd(end);
                break;

                case REQUEST_CODE_DISCOUNT:
                    // 选择折扣
                    DiscountBean discount = data.getParcelableExtra(DiscountActivity.PARAM_RESULT);
                    // The picked discount is stored, then refreshPrice asks for a new quote using
                    // the updated waybill.
                    mWaybillBean.setDiscount(discount);
                    refreshPrice();
                break;

                case REQUEST_CODE_MORE:
                    // 下单完成后跳转个人
                    clearData();
                    startActivity(new Intent(MainActivity.this, PersonalActivity.class));
                break;
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are consumed by returning true; other keys fall through to the default
        // handling.
        boolean result = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // 按两次退出
                if (System.currentTimeMillis() - mExitTime > 2 * 1000){
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else
                    finish();
            break;

            case KeyEvent.KEYCODE_MENU:
                // 按下menu打开个人页面
                Intent intent = new Intent(MainActivity.this, PersonalActivity.class);
                startActivity(intent);
            break;

            default:
                result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    /**
     * 按钮监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()){
                case R.id.activity_main_personal:
                    // 跳转个人主页
                    intent = new Intent(MainActivity.this, PersonalActivity.class);
                    startActivity(intent);

                    // Opening the personal page counts as seeing the menu badge, so the badge is
                    // cleared here.
                    ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU);
                break;

                case R.id.activity_main_city:
                    // 跳转选择城市
                    intent = new Intent(MainActivity.this, PositionActivity.class);
                    // Two flags are OR-ed into one PARAM_TYPE value. The chosen city comes back as
                    // PositionActivity.PARAM_RESULT under REQUEST_CODE_CITY.
                    intent.putExtra(PositionActivity.PARAM_TYPE, PositionActivity.MODEL_SHOW_CITY | PositionActivity.MODEL_TYPE_CITY);
                    startActivityForResult(intent, REQUEST_CODE_CITY);
                break;

                case R.id.activity_main_sharing_begin:
                    // 跳转到起点编辑
                    if (mWaybillBean.getCity() == null){
                        Toast.makeText(MainActivity.this, "请先选择您的城市.", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(MainActivity.this, AddAddrActivity.class);
                        intent.putExtra(AddAddrActivity.PARAM_WAYBILL, mWaybillBean);
                        intent.putExtra(AddAddrActivity.PARAM_POINT, mWaybillBean.getBegin());
                        intent.putExtra(AddAddrActivity.PARAM_TYPE,
                                AddAddrActivity.TYPE_BEGIN);
                        startActivityForResult(intent, REQUEST_CODE_SHARING_BEGIN);
                    }
                break;

                case R.id.activity_main_sharing_end:
                    // 跳转到终点编辑
                    if (mWaybillBean.getCity() == null){
                        Toast.makeText(MainActivity.this, "请先选择您的城市.", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(MainActivity.this, AddAddrActivity.class);
                        intent.putExtra(AddAddrActivity.PARAM_WAYBILL, mWaybillBean);
                        intent.putExtra(AddAddrActivity.PARAM_POINT, mWaybillBean.getEnd());
                        intent.putExtra(AddAddrActivity.PARAM_TYPE,
                                "com.melnetor.shipper.activity.AddrActivity_type_end");
                        startActivityForResult(intent, REQUEST_CODE_SHARING_END);
                    }
                break;

                case R.id.activity_main_sharing_weight:
                    // 弹出货物重量规格
                    SelectCargoPopupWindow.show(MainActivity.this, mWaybillBean.getCargo(),
                            new SelectCargoPopupWindow.OnSelectClickListener() {
                        @Override
                        public void onCargoClick(CargoBean cargo) {
                            refreshCargo(cargo);
                        }
                    });
                break;

                case R.id.activity_main_sharing_time:
                    // 弹出选择取货时间
                    SelectTimePopupWindow.show(MainActivity.this,
                            new SelectTimePopupWindow.OnSelectClickListener() {
                        @Override
                        public void onTimeClick(Date time) {
                            refreshTime(time);
                        }
                    });
                break;

                case R.id.activity_main_sharing_info_money:
                    // The money row opens a fixed page in BrowserActivity; no result is expected.
                    intent = new Intent(MainActivity.this, BrowserActivity.class);
                    intent.putExtra(BrowserActivity.PARAM_URL, "https://www.baidu.com");
                    startActivity(intent);
                break;

                case R.id.activity_main_sharing_info_distance:
                    // The distance row shows the route for the current waybill; no result is
                    // expected.
                    intent = new Intent(MainActivity.this, RouteActivity.class);
                    intent.putExtra(RouteActivity.PARAM_WAYBILL, mWaybillBean);
                    startActivity(intent);
                break;

                case R.id.activity_main_sharing_info_discount_view:
                    // Discounts need a login. Without one, a dialog offers LoginActivity.
                    // Otherwise DiscountActivity opens in select mode with the current discount
                    // and returns the pick under REQUEST_CODE_DISCOUNT.
                    if (! ApplicationEx.getAppPresenter().checkLogin()) {
                        // 跳转到登录窗口
                        new MessageDialogCus.Builder(MainActivity.this)
                                .setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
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
                    } else {
                        intent = new Intent(MainActivity.this, DiscountActivity.class);
                        intent.setAction(DiscountActivity.ACTION_SELECT);
                        intent.putExtra(DiscountActivity.PARAM_DISCOUNT, mWaybillBean.getDiscount());
                        startActivityForResult(intent, REQUEST_CODE_DISCOUNT);
                    }
                break;

                case R.id.activity_main_sharing_next:
                    // 跳转到拼车下一步
                    intent = new Intent(MainActivity.this, SharingMoreActivity.class);
                    intent.putExtra(SharingMoreActivity.PARAM_WAYBILL, mWaybillBean);
                    startActivityForResult(intent, REQUEST_CODE_MORE);
                break;
            }
        }
    };

    /**
     * 选择器监听
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
            // The first two ids switch the service type and the flipper page. The last two replace
            // the cargo with a bare one of the chosen kind.
            switch (id) {
                case R.id.activity_main_selector_sharing:// 拼车
                    mWaybillBean.setType(TypeCode.WAYBILL_TYPE_SHARING.codeOf());
                    // Sharing slides in from the left and exclusive from the right, so the two
                    // pages behave as if they sat side by side.
                    mViewFlipper.setInAnimation(MainActivity.this, R.anim.general_in_left);
                    mViewFlipper.setOutAnimation(MainActivity.this, R.anim.general_out_right);
                    mViewFlipper.setDisplayedChild(VIEW_INDEX_SHARING);
                break;

                case R.id.activity_main_selector_exclusive:// 城际
                    mWaybillBean.setType(TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf());
                    mViewFlipper.setInAnimation(MainActivity.this, R.anim.general_in_right);
                    mViewFlipper.setOutAnimation(MainActivity.this, R.anim.general_out_left);
                    mViewFlipper.setDisplayedChild(VIEW_INDEX_EXCLUSIVE);

                    // The vehicle list is fetched here only once a city is known; refreshCity and
                    // clearData also fetch it when they set a city.
                    if (mWaybillBean.getCity() == null)
                        Toast.makeText(MainActivity.this, "请先选择您的城市.", Toast.LENGTH_SHORT).show();
                    else
                        mMainPresenter.getVehicles(mWaybillBean.getCity());
                break;

                case R.id.activity_main_sharing_type_heavy:// 重货
                    // Example: tapping bulky while a heavy cargo has a scope replaces it with a
                    // bulky CargoBean with no scope and clears the weight label. refreshPrice then
                    // finds the scope null, so no quote is requested and the info panel stays
                    // hidden until a new weight is picked.
                    mWaybillBean.setCargo(
                            new CargoBean().setType(TypeCode.WAYBILL_CARGO_TYPE_HEAVY.codeOf()));
                    mWeightText.setText(null);
                    refreshPrice();
                break;

                case R.id.activity_main_sharing_type_bulky:// 泡货
                    mWaybillBean.setCargo(
                            new CargoBean().setType(TypeCode.WAYBILL_CARGO_TYPE_BULKY.codeOf()));
                    mWeightText.setText(null);
                    refreshPrice();
                break;
            }
        }
    };

    /**
     * 界面监听
     */
    @Override
    public void showUpdate(final JSONObject data) {
        // The message is built from the JSON fields updateVersion, tip and lastModified.
        String msg = "发现新版本";

        msg += "\n" + data.getString("updateVersion");
        msg += "\n\n" + data.getString("tip");
        msg += "\n\n发布时间";
        // lastModified is shown as yyyy/MM/dd, for example "2020/03/02".
        msg += "\n" + new SimpleDateFormat("yyyy/MM/dd").format(data.getDate("lastModified"));

        MessageDialogCus.Builder builder = new MessageDialogCus.Builder(this)
                .setMessage(msg)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update button opens the appUrl field in BrowserActivity.
                        Intent intent = new Intent(MainActivity.this, BrowserActivity.class);
                        intent.putExtra(BrowserActivity.PARAM_URL,
                                data.getString("appUrl"));
                        startActivity(intent);
                    }
                });

        // 设置强制更新取消按钮
        int isForce = data.getIntValue("isForce");
        // An isForce of 0 adds a "later" button and makes the dialog cancelable. Any other value
        // adds no dismiss button and calls setCancelable(false), leaving only the update button.
        if (isForce == 0)
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        MessageDialogCus messageDialogCus = builder.build();
        if (isForce == 0)
            messageDialogCus.setCancelable(true);
        else
            messageDialogCus.setCancelable(false);
        messageDialogCus.show();
    }

    @Override
    public void refreshVehicles(List<VehicleBean> beans) {
        // Clears and refills the list the adapter already holds, then notifies it; a reassigned
        // mVehicleBeans would leave the adapter on the old list.
        mVehicleBeans.clear();
        mVehicleBeans.addAll(beans);
        mGeneralAdapter.notifyDataSetChanged();
    }

    @Override
    public void imputedSucceed(WaybillBean waybill) {
        // Every quote answer first dismisses the progress dialog that refreshPrice showed.
        mProgressDialogCus.dismiss();

        // Only distance, money and discount are taken from the quote; the rest of mWaybillBean
        // stays as the user edited it.
        mWaybillBean.setDistance(waybill.getDistance());
        mWaybillBean.setMoney(waybill.getMoney());
        mWaybillBean.setDiscount(waybill.getDiscount());

        mMoneyText.setText(
                String.format("%.2f元", mWaybillBean.getMoney()));
        // Distance is divided by 1000 for the kilometre label, so 12345 shows as 12.3. Money keeps
        // two decimals, so 28.5 shows as 28.50.
        mDistanceText.setText(
                String.format("%.1f公里", mWaybillBean.getDistance() / 1000f));

        // There are three discount states. The disable id and the default id each show their own
        // hint with no amount. Any other discount shows its amount to two decimals, with the unit
        // view visible.
        if (mWaybillBean.getDiscount().getId() == TypeCode.WAYBILL_DISCOUNT_ID_DISABLE.codeOf()){
            mDiscountHint.setHint(getText(R.string.activity_main_sharing_info_discount_hint1));
            mDiscountText.setText(null);
            mDiscountUnit.setVisibility(View.GONE);
        } else if(mWaybillBean.getDiscount().getId() == TypeCode.WAYBILL_DISCOUNT_ID_DEFAULT.codeOf()){
            mDiscountHint.setHint(getText(R.string.activity_main_sharing_info_discount_hint2));
            mDiscountText.setText(null);
            mDiscountUnit.setVisibility(View.GONE);
        } else {
            mDiscountHint.setHint(getText(R.string.activity_main_sharing_info_discount_hint3));
            mDiscountText.setText(
                    String.format("%.2f",
                            mWaybillBean.getDiscount().getAmount()));
            mDiscountUnit.setVisibility(View.VISIBLE);
        }

        // In this class, this is the only place that enables mNext, so an order can only go ahead
        // after a successful quote.
        mInfo.setVisibility(View.VISIBLE);
        mNext.setEnabled(true);
    }

    @Override
    public void imputedFailure(String msg) {
        // On failure the panel is hidden and next is disabled, so an order cannot go ahead without
        // a quote.
        mProgressDialogCus.dismiss();
        Toast.makeText(MainActivity.this, "获取价格失败,请稍后重试.", Toast.LENGTH_SHORT).show();
        mInfo.setVisibility(View.GONE);
        mNext.setEnabled(false);
    }

    @Override
    public void locationSucceed(PositionBean position) {
        // A null position does nothing. A city position becomes the current city. Whenever a city
        // is then set, whether just now or earlier, the position also becomes the start point,
        // which calls refreshPrice.
        if (position != null) {
            // 自动选择城市
            if (position.isCity())
                refreshCity(position);
            // 自动设置起点
            if (mWaybillBean.getCity() != null)
                refreshBegin(new PointBean().setPosition(position));

            // 弹出窗口询问是否选择已开通城市
            if (mWaybillBean.getCity() == null)
                new MessageDialogCus.Builder(MainActivity.this)
                        .setMessage("当前城市尚未开通同城业务,是否选择已开通城市?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Reuses the city-row click by passing the parent of mCityText.
                                // onClick dispatches on view id, so this only works while that
                                // parent is the activity_main_city view.
                                mOnClickListener.onClick((View) mCityText.getParent());
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .build().show();
        }
    }

    @Override
    public void locationFailure(String msg) {
        // Only a toast is shown; the user can still pick the city and addresses by hand.
        Toast.makeText(MainActivity.this, "定位失败,请手动选择位置.", Toast.LENGTH_SHORT).show();
    }

    /**
     * 监听权限状态
     */
    private void requestPermissions() {
        // The four permissions are requested together, and the callback branches on its denied and
        // prevent collections.
        PermissionsUtils.with(this)
                        .setRequestCode(1)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setOnPermissionCallback(new PermissionsUtils.OnPermissionCallback() {
                            @Override
                            public void onCallback() {
                                // If both are empty, the presenter is asked for location. If
                                // prevent has entries, devices where DeviceUtils.isMIUI() is true
                                // still ask for location, and others get a dialog leading to the
                                // system permission screen. If only denied has entries, the dialog
                                // offers to run requestPermissions again.
                                if (denied.isEmpty() && prevent.isEmpty()) {
                                    // 所有权限都允许
                                    mMainPresenter.requestLocation();
                                } else if (! prevent.isEmpty()) {
                                    // 权限被拒绝
                                    if (DeviceUtils.isMIUI())
                                        mMainPresenter.requestLocation();
                                    else
                                        new MessageDialogCus.Builder(MainActivity.this)
                                                .setMessage("您拒绝了软件的定位/读取手机状态/写扩展内存权限," +
                                                            "功能将因此受到限制.是否立即手动开启?")
                                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        PermissionsUtils.startPermissionsActivity(MainActivity.this);
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .build().show();
                                } else
                                    new MessageDialogCus.Builder(MainActivity.this)
                                            .setMessage("您未授予软件的定位/读取手机状态/写扩展内存权限," +
                                                          "功能将因此受到限制.是否重新进行授权?")
                                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Re-running requestPermissions builds a new request
                                                    // with the same callback, so this dialog can appear
                                                    // again after another refusal.
                                                    requestPermissions();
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
                            }
                        }).request();
    }

    /**
     * API 调用
     */
    private void callApi() {
        // 检测版本号
        mMainPresenter.checkVer(
                DeviceUtils.getVersionName(this), TypeCode.SYSTEM_APP_SHIPPER.codeOf());

        // 如果已登录则自动登录
        if (ApplicationEx.getAppPresenter().checkLogin())
            ApplicationEx.getAppPresenter().checkAutoLogin(ApplicationEx.getAppType());
    }

    /**
     * 界面刷新
     */
    private void refreshCargo(CargoBean cargo) {
        // check() runs first because a change of checked button fires mOnCheckedChangeListener,
        // which swaps in a bare cargo and clears the weight label. The setText and setCargo calls
        // after it then restore the picked cargo. A type of 0 checks the heavy button; any other
        // value checks bulky.
        mTypeSelector.check(cargo.getType() == 0 ? R.id.activity_main_sharing_type_heavy
                                                 : R.id.activity_main_sharing_type_bulky);
        mWeightText.setText(cargo.getScope());
        mWaybillBean.setCargo(cargo);

        refreshPrice();
    }
    private void refreshTime(Date time) {
        // A null time means immediate pickup; refreshCity and clearData pass null to reset the
        // label.
        mWaybillBean.setTime(time);
        if (time != null)
            mTimeText.setText(String.format("%s 取件", DateUtils.getTimeString3(time)));
        else
            mTimeText.setText("立即取件");
    }
    private void refreshPrice() {
        // 获取价格
        if (mWaybillBean.getBegin() != null
                && mWaybillBean.getEnd() != null
                && mWaybillBean.getCargo() != null
                && mWaybillBean.getCargo().getScope() != null){
            // A quote is requested only when begin, end, cargo and its scope are all set. A bare
            // CargoBean from the type selector has no scope, so changing the type alone never asks
            // for a quote.
            mProgressDialogCus.show();
            mMainPresenter.imputedInfo(mWaybillBean);
        }
        // The panel is hidden and next disabled on every call, so an old quote never stays on
        // screen; imputedSucceed turns them back on.
        mInfo.setVisibility(View.GONE);
        mNext.setEnabled(false);
    }
    /**
     * bean must not be null, since its code and name are read. Picking the same city code, or a
     * first city when none was set, keeps everything entered. A different code starts a new
     * waybill.
     */
    private void refreshCity(PositionBean bean) {
        // 如果变更了城市则重置编辑内容
        if (mWaybillBean.getCity() != null && bean.getCode() != mWaybillBean.getCity().getCode()) {
            // The fresh bean gets an empty CargoBean so getCargo() stays non-null for the weight
            // popup and refreshPrice. The service type follows the selector, as in clearData.
            mWaybillBean = new WaybillBean().setCargo(new CargoBean());
            mWaybillBean.setType(mSelector.getCheckedRadioButtonId() == R.id.activity_main_selector_exclusive
                    ? TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf() : TypeCode.WAYBILL_TYPE_SHARING.codeOf());
            mBeginAddr.setText(null);
            mEndAddr.setText(null);
            // Checking heavy may fire the selector listener. It puts a bare heavy cargo on the new
            // waybill and calls refreshPrice, which requests nothing because begin and end are
            // null.
            mTypeSelector.check(R.id.activity_main_sharing_type_heavy);
            mWeightText.setText(null);
            refreshTime(null);
            mInfo.setVisibility(View.GONE);
            mNext.setEnabled(false);
        }
        // 获取该城市的车型
        mWaybillBean.setCity(bean);
        mCityText.setText(bean.getName());

        // Vehicles are fetched again for every city result, even an unchanged one.
        mMainPresenter.getVehicles(mWaybillBean.getCity());
    }
    private void refreshBegin(PointBean bean) {
        // The label is the address, plus the room in brackets when one is set; an address with
        // room 301 shows the address followed by "(301)". bean and its position must be non-null.
        mWaybillBean.setBegin(bean);
        mBeginAddr.setText(mWaybillBean.getBegin().getPosition().getAddr()
                + (mWaybillBean.getBegin().getRoom() == null ? "" : "(" + mWaybillBean.getBegin().getRoom() + ")"));
        refreshPrice();
    }
    private void refreshEnd(PointBean bean) {
        mWaybillBean.setEnd(bean);
        // Same label rule as refreshBegin. Either point may be the last input refreshPrice needs,
        // so both setters call it.
        mEndAddr.setText(mWaybillBean.getEnd().getPosition().getAddr()
                + (mWaybillBean.getEnd().getRoom() == null ? "" : "(" + mWaybillBean.getEnd().getRoom() + ")"));
        refreshPrice();
    }

    /**
     * 清除数据
     */
    private void clearData(){
        // City and start point are read before the waybill is replaced, so they survive the reset;
        // end, cargo, time, discount and vehicle do not.
        final PositionBean city = mWaybillBean.getCity();
        final PointBean begin = mWaybillBean.getBegin();
        mWaybillBean = new WaybillBean().setCargo(new CargoBean());
        mBeginAddr.setText(null);
        mEndAddr.setText(null);
        // This check runs after the new waybill is in place, so a cargo reset from the listener
        // lands on the new instance.
        mTypeSelector.check(R.id.activity_main_sharing_type_heavy);
        mWeightText.setText(null);
        refreshTime(null);
        mInfo.setVisibility(View.GONE);
        mNext.setEnabled(false);

        // 服务类型
        switch (mSelector.getCheckedRadioButtonId()) {
            case R.id.activity_main_selector_sharing:// 拼车
                mWaybillBean.setType(TypeCode.WAYBILL_TYPE_SHARING.codeOf());
            break;

            case R.id.activity_main_selector_exclusive:// 城际
                mWaybillBean.setType(TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf());
            break;
        }

        // With a kept city, the label and vehicle list are restored; otherwise the city label is
        // emptied.
        if (city != null) {
            mWaybillBean.setCity(city);
            mCityText.setText(city.getName());
            mMainPresenter.getVehicles(mWaybillBean.getCity());
        } else
            mCityText.setText(null);

        // The start point is kept only when it has a position, because its label reads
        // getPosition().getAddr().
        if (begin != null && begin.getPosition() != null) {
            mWaybillBean.setBegin(begin);
            mBeginAddr.setText(begin.getPosition().getAddr()
                    + (begin.getRoom() == null ? "" : "(" + begin.getRoom() + ")"));
        } else
            mBeginAddr.setText(null);
    }

    /**
     * 选择车型后跳转下一步
     */
    private BaseHolder.OnItemClickListener mOnCityWaybillClickListener = new BaseHolder.OnItemClickListener() {
        @Override
        public void onItemClick(BaseBean bean) {
            // Picking a vehicle stores it on the waybill and opens the exclusive order step with
            // no further checks. An OK result comes back under REQUEST_CODE_MORE, the same as the
            // sharing flow.
            mWaybillBean.setVehicle((VehicleBean) bean);

            final Intent intent = new Intent(MainActivity.this, ExclusiveMoreActivity.class);
            intent.putExtra(ExclusiveMoreActivity.PARAM_WAYBILL, mWaybillBean);
            startActivityForResult(intent, REQUEST_CODE_MORE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the presenter and undoes the badge registration made in initView.
        mMainPresenter.onDestroy();
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU);
    }
}
