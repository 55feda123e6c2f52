/*
 * Runs the personal-centre screen. applyData shows the user's head picture, phone number and a
 * quit button when logged in, and a login hint otherwise; it is re-run on resume, after login,
 * after logout and after a head picture change. initView wraps nine menu views in badge views and
 * registers them with the app-wide badge manager under BadgeBean keys, and onDestroy unregisters
 * the same keys. Every click goes through one id-switch listener, where most entries require
 * login. A new head picture goes from camera or album through crop (onActivityResult) to the
 * presenter, which reports back through changePicSucceed or changePicFailure.
 */
package com.melnetor.shipper.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.custom.BadgeViewPic;
import com.valrerel.framework.custom.CircleImageView;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.SelectPicPopupWindow;
import com.valrerel.framework.utils.PermissionsUtils;
import com.valrerel.framework.utils.PhotoUtils;
import com.valrerel.framework.utils.ScreenUtils;
import com.valrerel.framework.utils.UriUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.PersonalContract;
import com.melnetor.shipper.mvp.impl.PersonalPresenterImpl;
import com.valrerel.framework.activity.PhotoActivity;
import com.valrerel.framework.bean.BadgeBean;

/**
 * 个人中心页
 */
public class PersonalActivity extends BaseActivity implements PersonalContract.PersonalView {
    private String TAG = "PersonalActivity";

    /* 头像缓存文件名与请求码 */
    private final String URI_NAME_HEADPIC = "headpic.jpg";
    /**
     * Shares the switch in onActivityResult with the PhotoUtils request codes, so its value must
     * differ from each of them. Only the phone-text login launch uses it; the login dialogs
     * elsewhere use plain startActivity.
     */
    private final int REQUEST_CODE_LOGIN    = 1;

    /* View */
    private CircleImageView mHeader;             // 头像
    private TextView        mPhone;              // 手机号码
    private Button          mQuit;               // 退出登录按钮
    /**
     * Step0 wraps the whole-waybill entry and Step1 to Step5 wrap the per-stage entries, each
     * registered under the SHIPPER_MENU_STEP key with the same number.
     */
    private BadgeViewPic    mStep0Badge;         // 角标：进度
    private BadgeViewPic    mStep1Badge;         // 角标：进度
    private BadgeViewPic    mStep2Badge;         // 角标：进度
    private BadgeViewPic    mStep3Badge;         // 角标：进度
    private BadgeViewPic    mStep4Badge;         // 角标：进度
    private BadgeViewPic    mStep5Badge;         // 角标：进度
    private BadgeViewPic    mMsgBadge;           // 角标：消息盒子
    private BadgeViewPic    mDiscountBadge;      // 角标：优惠
    private BadgeViewPic    mAboutBadge;         // 角标：关于我们

    /* Presenter */
    private PersonalContract.PersonalPresenter mPersonalPresenter = new PersonalPresenterImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById, because applyData and the init methods
        // all look views up in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // onResume always follows onCreate, so on first display applyData runs twice; the second
        // run repeats the same work.
        applyData();
    }

    @Override
    protected void initView() {
        // applyData and initListener dereference mHeader, mPhone and mQuit, so these assignments
        // must happen before either runs.
        mHeader = (CircleImageView) findViewById(R.id.activity_personal_header);
        mPhone  = (TextView) findViewById(R.id.activity_personal_phone);
        mQuit   = (Button) findViewById(R.id.activity_personal_quit);

        // Each badge is wrapped around its menu view with the same 20f, 5f margins and handed to
        // the shared badge manager under a key. Every registerBadgeView here has a matching
        // unRegisterBadgeView in onDestroy, so a new badge needs both calls.
        mStep0Badge = new BadgeViewPic(this, findViewById(R.id.activity_personal_waybill));
        mStep0Badge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_STEP0, mStep0Badge);

        mStep1Badge = new BadgeViewPic(this, findViewById(R.id.activity_personal_waybill_step1));
        mStep1Badge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_STEP1, mStep1Badge);

        mStep2Badge = new BadgeViewPic(this, findViewById(R.id.activity_personal_waybill_step2));
        mStep2Badge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_STEP2, mStep2Badge);

        mStep3Badge = new BadgeViewPic(this, findViewById(R.id.activity_personal_waybill_step3));
        mStep3Badge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_STEP3, mStep3Badge);

        mStep4Badge = new BadgeViewPic(this, findViewById(R.id.activity_personal_waybill_step4));
        mStep4Badge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_STEP4, mStep4Badge);

        mStep5Badge = new BadgeViewPic(this, findViewById(R.id.activity_personal_waybill_step5));
        mStep5Badge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_STEP5, mStep5Badge);

        mMsgBadge = new BadgeViewPic(this, findViewById(R.id.activity_personal_item_mesbox));
        mMsgBadge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_MSGBOX, mMsgBadge);

        mDiscountBadge = new BadgeViewPic(this, findViewById(R.id.activity_personal_item_discount));
        mDiscountBadge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_DISCOUNT, mDiscountBadge);

        mAboutBadge = new BadgeViewPic(this, findViewById(R.id.activity_personal_item_about));
        mAboutBadge.setBadgeMargin(20f, 5f);
        ApplicationEx.getBadgeManager().registerBadgeView(BadgeBean.SHIPPER_MENU_ABOUT, mAboutBadge);
    }

    @Override
    protected void initToolBar() {
        /* ToolBar */
        int height = ScreenUtils.getTransparentStatusBarHeight(this);
        // The spacer view's existing layout params get their height set to the status-bar height,
        // which pushes the page content below a transparent status bar. No new params object is
        // created.
        findViewById(R.id.activity_personal_padding).getLayoutParams().height = height;
    }

    @Override
    protected void initListener() {
         // All clickable views share one listener that switches on view id. An id registered here
         // without a matching case does nothing when tapped.
         findViewById(R.id.activity_personal_back).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_waybill).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_waybill_step1).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_waybill_step2).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_waybill_step3).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_waybill_step4).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_waybill_step5).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_item_mesbox).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_item_discount).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_item_invite).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_item_service).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_item_talking).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_item_seting).setOnClickListener(mOnClickListener);
         findViewById(R.id.activity_personal_item_about).setOnClickListener(mOnClickListener);
         // These three fields are set in initView and would be null here if it had not run first.
         mHeader.setOnClickListener(mOnClickListener);
         mPhone.setOnClickListener(mOnClickListener);
         mQuit.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads login state each time the page comes back to the front. The login dialogs start
        // LoginActivity without a result code, so this call is what refreshes the page after those
        // logins.
        applyData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Cancelled or failed results from login, camera, album or crop are ignored and the view
        // is left unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful login started from the phone text refreshes the view right away;
                // the onResume that follows refreshes it again.
                case REQUEST_CODE_LOGIN:
                    applyData();
                    break;

                case PhotoUtils.REQUEST_CODE_CAMERA: {
                    // 相机返回数据
                    Uri in_c  = UriUtils.getCacheUri(this,URI_NAME_HEADPIC);
                    // Input and output are the same Uri, so the crop writes back to the cached
                    // capture it reads. It uses the same 500, 500, 0 arguments as the album
                    // branch.
                    Uri out_c = in_c;
                    PhotoUtils.startImageCropp(this, in_c, out_c,500,500,0);
                }
                    break;

                case PhotoUtils.REQUEST_CODE_ALBUM: {
                    // 相册返回数据
                    Uri in_a  = data.getParcelableExtra(PhotoActivity.ACTION_RESULT);
                    Uri out_a = UriUtils.getCacheUri(this, URI_NAME_HEADPIC);
                    PhotoUtils.startImageCropp(this, in_a, out_a,500,500,0);
                }
                    break;

                case PhotoUtils.REQUEST_CODE_CROPP: {
                    // 剪切图片返回数据
                    Uri uri = UriUtils.getCacheUri(this, URI_NAME_HEADPIC);
                    // The cropped file is decoded and shown at once, before the presenter reports
                    // back. If the change fails, this local bitmap stays until the next applyData,
                    // for example in onResume, reloads the stored headpic.
                    mHeader.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
                    mPersonalPresenter.changeHeadPic(uri);
                }
                    break;
            }
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Removes exactly the nine keys registered in initView, so the shared badge manager no
        // longer holds views from this destroyed activity.
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_STEP0);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_STEP1);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_STEP2);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_STEP3);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_STEP4);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_STEP5);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_MSGBOX);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_DISCOUNT);
        ApplicationEx.getBadgeManager().unRegisterBadgeView(BadgeBean.SHIPPER_MENU_ABOUT);
        // The presenter is told to release its resources only after every badge view has been
        // unregistered.
        mPersonalPresenter.onDestroy();
    }

    @Override
    public void changePicSucceed(String headpic) {
        // Writes the returned picture value into the user object held by the app presenter, then
        // applyData loads it through Picasso. Later resumes therefore show the new picture instead
        // of the old one.
        ApplicationEx.getAppPresenter().getUser().setHeadpic(headpic);
        applyData();
    }

    @Override
    public void changePicFailure(String msg) {
        // Only shows the message. The header keeps the bitmap that was decoded locally after the
        // crop.
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /* 给视图填充信息 */
    private void applyData() {
        // Both branches rewrite the phone text, its background and the quit button's visibility,
        // so each call fully switches the screen between the two states.
        if (ApplicationEx.getAppPresenter().checkLogin()) {
            UserBean bean = ApplicationEx.getAppPresenter().getUser();
            // Picasso loads the stored headpic into the header asynchronously. Success needs no
            // extra step, and any load error falls back to the no-header drawable.
            Picasso.with(this).load(bean.getHeadpic()).into(mHeader, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    mHeader.setImageResource(R.drawable.activity_personal_noheader);
                }
            });
            mPhone.setText(bean.getPhone());
            // Clears the hint background that the logged-out branch sets, so a logged-in phone
            // number shows without it.
            mPhone.setBackgroundResource(0);
            mQuit.setVisibility(View.VISIBLE);
        } else {
            // The header image is not touched in this branch, so it keeps whatever was last shown.
            // GONE also removes the quit button from the layout.
            mPhone.setText(getText(R.string.activity_personal_phone_hint));
            mPhone.setBackgroundResource(R.drawable.activity_personal_phone_bg);
            mQuit.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the camera and album choices from the popup that opens when a logged-in user taps
     * the header.
     */
    private SelectPicPopupWindow.OnSelectClickListener onSelectClickListener = new SelectPicPopupWindow.OnSelectClickListener() {
        @Override
        public void onCameraClick() {
            // The capture target is a provider Uri for headpic.jpg. onActivityResult's
            // REQUEST_CODE_CAMERA branch then crops the cache Uri for the same name.
            PhotoUtils.loadForCamera(
                    PersonalActivity.this,
                    UriUtils.getProviderCacheUri(PersonalActivity.this,URI_NAME_HEADPIC),
                    0);
        }
        @Override
        public void onAlbumClick() {
            // The album opens only after READ_EXTERNAL_STORAGE has been requested, with request
            // code 1, through PermissionsUtils; the outcome arrives in onCallback.
            PermissionsUtils.with(PersonalActivity.this)
                    .setRequestCode(1)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setOnPermissionCallback(new PermissionsUtils.OnPermissionCallback() {
                        @Override
                        public void onCallback() {
                            // Both denied and prevent must be empty. If either one holds the
                            // permission, a toast is shown instead of opening the album.
                            if (denied.isEmpty() && prevent.isEmpty()) {
                                /* 读取扩展内存权限：执行续承操作 */
                                PhotoUtils.loadForAlbum(PersonalActivity.this, 0);
                            } else {
                                /* 读取扩展内存权限：权限申请失败 */
                                Toast.makeText(PersonalActivity.this, "您未授予软件的读扩展内存权限,无法通过相册选取图片.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).request();
        }
    };

    /* 点击事件 */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Header, waybill, the five stage entries and discount require login and otherwise
            // offer a go-to-login dialog. Message box, invite, service, talking, settings, about
            // and back work without login.
            switch (view.getId()) {
                case R.id.activity_personal_back:
                    // 返回
                    finish();
                    break;
                case R.id.activity_personal_phone:
                    // 未登录时显示点击登录，登录后显示手机号码,已登录点击无反映。
                    if( ! ApplicationEx.getAppPresenter().checkLogin()) {
                        Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_LOGIN);
                    }
                    break;
                case R.id.activity_personal_quit:
                    // 退出登录
                    (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("确认退出?")
                            .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // applyData runs straight after logout so the page switches to
                                    // the logged-out state while still in front.
                                    ApplicationEx.getAppPresenter().logout();
                                    applyData();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().show();
                    break;

                case R.id.activity_personal_header:
                    // 更换头像
                    if (! ApplicationEx.getAppPresenter().checkLogin()) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        // The popup reports the user's choice back through onSelectClickListener.
                        SelectPicPopupWindow.show(PersonalActivity.this,0,onSelectClickListener);
                    }
                    break;

                case R.id.activity_personal_waybill:
                    // 订单进度
                    if (!(ApplicationEx.getAppPresenter().checkLogin())) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        // The badge is cleared only in the logged-in branch and before navigating,
                        // so a logged-out tap leaves the count in place. This entry passes no
                        // PARAM_INDEX, unlike the five stage entries below.
                        ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_STEP0);
                        startActivity(new Intent(PersonalActivity.this, WaybillActivity.class));
                    }
                    break;
                case R.id.activity_personal_waybill_step1:
                    // Steps 1 to 5 repeat the same pattern: check login, clear that step's badge,
                    // then open WaybillActivity with the matching INDEX_STEP value in PARAM_INDEX.
                    if (!(ApplicationEx.getAppPresenter().checkLogin())) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_STEP1);
                        Intent intent = new Intent(PersonalActivity.this, WaybillActivity.class);
                        intent.putExtra(WaybillActivity.PARAM_INDEX, WaybillActivity.INDEX_STEP1);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_personal_waybill_step2:
                    if (!(ApplicationEx.getAppPresenter().checkLogin())) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_STEP2);
                        Intent intent = new Intent(PersonalActivity.this, WaybillActivity.class);
                        intent.putExtra(WaybillActivity.PARAM_INDEX, WaybillActivity.INDEX_STEP2);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_personal_waybill_step3:
                    if (!(ApplicationEx.getAppPresenter().checkLogin())) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_STEP3);
                        Intent intent = new Intent(PersonalActivity.this, WaybillActivity.class);
                        intent.putExtra(WaybillActivity.PARAM_INDEX, WaybillActivity.INDEX_STEP3);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_personal_waybill_step4:
                    if (!(ApplicationEx.getAppPresenter().checkLogin())) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_STEP4);
                        Intent intent = new Intent(PersonalActivity.this, WaybillActivity.class);
                        intent.putExtra(WaybillActivity.PARAM_INDEX, WaybillActivity.INDEX_STEP4);
                        startActivity(intent);
                    }
                    break;
                case R.id.activity_personal_waybill_step5:
                    if (!(ApplicationEx.getAppPresenter().checkLogin())) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_STEP5);
                        Intent intent = new Intent(PersonalActivity.this, WaybillActivity.class);
                        intent.putExtra(WaybillActivity.PARAM_INDEX, WaybillActivity.INDEX_STEP5);
                        startActivity(intent);
                    }
                    break;

                case R.id.activity_personal_item_mesbox:
                    // The message box is not gated by login, so its badge is cleared on every tap.
                    ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_MSGBOX);
                    startActivity(new Intent(PersonalActivity.this, MsgBoxActivity.class));
                    break;
                case R.id.activity_personal_item_discount:
                    // The discount badge is cleared only when logged in and before
                    // DiscountActivity starts.
                    if (!(ApplicationEx.getAppPresenter().checkLogin())) {
                        (new MessageDialogCus.Builder(PersonalActivity.this)).setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    } else {
                        ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_DISCOUNT);
                        startActivity(new Intent(PersonalActivity.this, DiscountActivity.class));
                    }
                    break;
                case R.id.activity_personal_item_invite:
                    // Invite, service, talking and settings open their pages directly, with no
                    // login check and no badge.
                    startActivity(new Intent(PersonalActivity.this, ShareActivity.class));
                    break;
                case R.id.activity_personal_item_service:
                    startActivity(new Intent(PersonalActivity.this, ServiceActivity.class));
                    break;
                case R.id.activity_personal_item_talking:
                    startActivity(new Intent(PersonalActivity.this, TalkingActivity.class));
                    break;
                case R.id.activity_personal_item_seting:
                    startActivity(new Intent(PersonalActivity.this, SetingActivity.class));
                    break;
                case R.id.activity_personal_item_about:
                    // About has a badge but no login check, so any tap clears it and opens
                    // AboutActivity.
                    ApplicationEx.getBadgePresenter().clearBadge(BadgeBean.SHIPPER_MENU_ABOUT);
                    startActivity(new Intent(PersonalActivity.this, AboutActivity.class));
                    break;
            }
        }
    };
}
