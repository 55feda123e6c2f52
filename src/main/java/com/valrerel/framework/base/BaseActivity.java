/*
 * Gives every screen a shared setup: onCreate makes the status bar see-through, posts a creation
 * event on the default EventBus, locks portrait orientation and hands any retained map back to the
 * subclass. Each setContentView overload runs the subclass hooks initToolBar, initView and
 * initListener, in that order, once the layout is attached, so a setToolBar* call made from
 * initToolBar can find the content root. The setToolBar* methods install at most one Toolbar in
 * mToolbar; only the default layout also fills the back, title and more fields that setTitle and
 * the getters use. Permission results go to registered PermissionsUtils applicants.
 */
package com.valrerel.framework.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.bean.ActivityBean;
import com.valrerel.framework.utils.PermissionsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    private String TAG = "BaseActivity";

    private Toolbar                     mToolbar;

    // back
    private LinearLayout                mBack;
    private TextView                    mBackText;
    private ImageView                   mBackImage;

    // title
    private TextView                    mTitle;

    // more
    private RelativeLayout              mMore;
    private TextView                    mMoreText;
    private ImageView                   mMoreImage;

    // permissions utils
    private List<PermissionsUtils>      mPermissionApplicants = new ArrayList<>();

    /**
     * Optional handler for clicks on the default toolbar's back and more areas. When set, it
     * replaces the built-in behaviour of finishing on back.
     */
    private View.OnClickListener        mOnToolBarClickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies window and system UI flags for the status bar; see openTransparentMode for the
        // version branches.
        openTransparentMode(this);

        // Posts an ActivityBean flagged true with this activity so subscribers on the default bus
        // learn it was created; onDestroy posts the matching false event.
        EventBus.getDefault().post(new ActivityBean(true, this));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Hands over the object retained before the last configuration change, or null on a first
        // launch. The cast holds because onRetainCustomNonConfigurationInstance is final and only
        // returns getRetainConfiguration's map.
        onRecoverConfiguration((Map<String, Object>) getLastCustomNonConfigurationInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().post(new ActivityBean(false, this));
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {

        // Final so subclasses retain state only through getRetainConfiguration, which keeps the
        // cast in onCreate valid.
        return getRetainConfiguration();
    }

    /**
     * Final so the three hooks always run after the layout is attached, in toolbar, view, listener
     * order. A second call reruns all three.
     */
    @Override
    public final void setContentView(@LayoutRes int layoutResID) {

        super.setContentView(layoutResID);

        initToolBar();

        initView();

        initListener();
    }

    /**
     * Same hook sequence as the layout-id overload, for a ready-made view.
     */
    @Override
    public final void setContentView(View view) {

        super.setContentView(view);

        initToolBar();

        initView();

        initListener();
    }

    /**
     * Same hook sequence, for a view with explicit layout params.
     */
    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {

        super.setContentView(view, params);

        initToolBar();

        initView();

        initListener();
    }

    /**
     * With the default toolbar installed, the title goes to its own TextView; otherwise the
     * framework title handling is used.
     */
    @Override
    public final void setTitle(CharSequence title) {

        if (mTitle != null) mTitle.setText(title);
        else super.setTitle(title);
    }

    /**
     * Resolves the string resource itself so the custom title view gets the text, and falls back
     * as the CharSequence overload does.
     */
    @Override
    public final void setTitle(int titleId) {

        if (mTitle != null) mTitle.setText(getText(titleId));
        else super.setTitle(titleId);
    }

    /**
     * Runs first in each setContentView overload, after the layout exists, so it is the place to
     * call one of the setToolBar* methods.
     */
    protected abstract void initToolBar();

    protected abstract void initView();

    protected abstract void initListener();


    /**
     * Receives the retained map, or null when nothing was retained; the default does nothing.
     */
    protected void onRecoverConfiguration(Map<String, Object> configuration) {

    }

    /**
     * Returning null retains nothing, so the next onRecoverConfiguration receives null.
     */
    protected Map<String, Object> getRetainConfiguration() {

        return null;
    }

    /**
     * Default answer is true; a subclass may override it to report that toasts should not appear.
     * canShowDialog works the same way for dialogs.
     */
    public boolean canShowToast() {

        return true;
    }

    public boolean canShowDialog() {

        return true;
    }


    /********************************************
     * -----------------ToolBar------------------
     *******************************************/
    protected final void setToolBarDefault() {

        // Inserts the default toolbar as the first child of the content root, with
        // fitsSystemWindows on.
        setToolBarDefault(0, true);
    }

    protected final void setToolBarDefault(boolean fitSystemWindow) {

        setToolBarDefault(0, fitSystemWindow);
    }

    protected final void setToolBarDefault(int insertPosition) {

        setToolBarDefault(insertPosition, true);
    }

    /**
     * Installs the bundled toolbar layout in the content root. It hides any existing action bar,
     * inflates the toolbar, looks up its back, title and more views, then adds it at
     * insertPosition with full width and the general toolbar height. It returns early if a toolbar
     * is already set, so only the first setToolBar* call takes effect.
     */
    protected final void setToolBarDefault(int insertPosition, boolean fitSystemWindow) {

        if (mToolbar != null) return;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        // Inflated with a null parent, so the explicit LayoutParams below decide its size.
        mToolbar = (Toolbar) getLayoutInflater().inflate(R.layout.activity_base_toolbar, null);
        mBack = (LinearLayout) mToolbar.findViewById(R.id.activity_base_toolbar_back);
        mBackText = (TextView) mToolbar.findViewById(R.id.activity_base_toolbar_back_text);
        mBackImage = (ImageView) mToolbar.findViewById(R.id.activity_base_toolbar_back_image);
        mTitle = (TextView) mToolbar.findViewById(R.id.activity_base_toolbar_title);
        mMore = (RelativeLayout) mToolbar.findViewById(R.id.activity_base_toolbar_more);
        mMoreText = (TextView) mToolbar.findViewById(R.id.activity_base_toolbar_more_textview);
        mMoreImage = (ImageView) mToolbar.findViewById(R.id.activity_base_toolbar_more_imageview);

        // The content root's first child is the layout passed to setContentView, so this must run
        // after that call.
        ViewGroup parentView = (ViewGroup) ((ViewGroup) this.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.general_toolbar_height));

        parentView.addView(mToolbar, insertPosition, layoutParams);
        // fitsSystemWindows pads the layout clear of the status bar, which openTransparentMode
        // otherwise lets the content draw under.
        parentView.setFitsSystemWindows(fitSystemWindow);
        setSupportActionBar(mToolbar);
        // Reapplies the activity title now that mTitle exists, so it lands in the custom title
        // view instead of the action bar title.
        setTitle(getTitle());

        // Both areas share one listener, which reads mOnToolBarClickListener at click time, so it
        // can be set before or after this call.
        mBack.setOnClickListener(mOnClickListener);
        mMore.setOnClickListener(mOnClickListener);
    }

    protected final void setOnToolBarClickListener(View.OnClickListener onClickListener) {

        mOnToolBarClickListener = onClickListener;
    }

    /**
     * Uses a Toolbar already in the layout. Only mToolbar is set, so the back, title and more
     * getters return null and setTitle falls back to the framework.
     */
    protected final void setToolBarId(@IdRes int toolbarId, boolean fitSystemWindow) {

        if (mToolbar != null) return;

        mToolbar = (Toolbar) findViewById(toolbarId);
        ViewGroup parentView = (ViewGroup) mToolbar.getParent();
        parentView.setFitsSystemWindows(fitSystemWindow);
        setSupportActionBar(mToolbar);
    }

    /**
     * Inflates a custom toolbar against the content root so its own layout params apply, then
     * appends it as the last child. As with setToolBarId, the back, title and more fields stay
     * null.
     */
    protected final void setToolBarLayout(@LayoutRes int layoutId, boolean fitSystemWindow) {

        if (mToolbar != null) return;

        ViewGroup parentView = (ViewGroup) ((ViewGroup) this.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);

        mToolbar = (Toolbar) getLayoutInflater().inflate(layoutId, parentView, false);
        parentView.addView(mToolbar);
        parentView.setFitsSystemWindows(fitSystemWindow);
        setSupportActionBar(mToolbar);
    }

    protected final Toolbar getToolbar() {

        return mToolbar;
    }

    protected final LinearLayout getBack() {

        return mBack;
    }

    protected final TextView getBackText() {

        return mBackText;
    }

    protected final ImageView getBackImage() {

        return mBackImage;
    }

    /**
     * Replaces the contents of the more area with the given view. The view is first detached from
     * any current parent, because a view can have only one. Needs the default toolbar, since only
     * setToolBarDefault fills mMore.
     */
    protected final void setMore(View more) {

        ViewGroup parent = (ViewGroup) more.getParent();
        if (parent != null) parent.removeView(more);

        mMore.removeAllViews();
        mMore.addView(more);
    }

    protected final RelativeLayout getMore() {

        return mMore;
    }

    /**
     * Switches the more area to text by hiding the image. Returns null when the default toolbar
     * was not installed.
     */
    protected final TextView getMoreText() {

        if (mMore == null) return null;

        mMoreImage.setVisibility(View.GONE);
        mMoreText.setVisibility(View.VISIBLE);

        return mMoreText;
    }

    /**
     * Mirror of getMoreText: hides the text, shows the image and returns it, or returns null
     * without the default toolbar.
     */
    protected final ImageView getMoreImage() {

        if (mMore == null) return null;

        mMoreText.setVisibility(View.GONE);
        mMoreImage.setVisibility(View.VISIBLE);

        return mMoreImage;
    }

    /**
     * Shared handler for the default toolbar's back and more areas. A custom listener receives
     * every click; without one, a back click finishes the activity and a more click does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mOnToolBarClickListener != null) {

                mOnToolBarClickListener.onClick(v);

            } else if (v.getId() == R.id.activity_base_toolbar_back) {

                finish();
            }
        }
    };


    /********************************************
     * --------------状态栏APIs-------------------
     *******************************************/
    @TargetApi(19)
    private void openTransparentMode(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The || chain stops at the first method that returns true, so once the MIUI call
            // works the other two never run.
            if (setMiuiStatusBarMode(this, true)
                    || setMeizuStatusBarMode(this, true)
                    || setStatusBarMode(this, true)) {
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                activity.getWindow().setStatusBarColor(Color.parseColor("#40000000"));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * On API 23 and above, sets or clears the light-status-bar flag (which gives dark icons) while
     * keeping the other system UI flags. Below 23 it changes nothing and returns false.
     */
    private boolean setStatusBarMode(Activity activity, boolean iconDark) {

        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if (iconDark) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(ui);
            result = true;
        }
        return result;
    }

    /**
     * Uses reflection to read the dark-mode flag constant from the vendor class, then calls
     * setExtraFlags(value, mask) with that flag as the mask, so true sets the bit and false clears
     * it. A missing class, field or method lands in the catch, which prints the trace and returns
     * false.
     */
    private boolean setMiuiStatusBarMode(Activity activity, boolean isDark) {

        boolean isSuccess = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();

        try {

            Class<?> layoutParams =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field =
                    layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField =
                    clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(),
                    isDark ? darkModeFlag : 0,
                    darkModeFlag);
            isSuccess = true;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Uses reflection on hidden WindowManager.LayoutParams fields to toggle the dark-icon bit in
     * meizuFlags, then writes the attributes back to the window. A null activity or any exception
     * gives false.
     */
    private boolean setMeizuStatusBarMode(Activity activity, boolean isDark) {

        boolean isSuccess = false;
        try {

            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlags.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlags.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDark) value |= bit;
                else value &= ~bit;
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                isSuccess = true;
            }

        } catch (Exception e) {

        }

        return isSuccess;
    }


    /********************************************
     * --------------权限请求APIs----------------
     *******************************************/
    public final void addPermissionApplicant(PermissionsUtils permissionsUtils) {

        mPermissionApplicants.add(permissionsUtils);
    }

    /**
     * Final. Passes the arrays to the first registered applicant whose isApplicant accepts this
     * request code, then removes it, so each registration handles at most one result. When none
     * matches, only the superclass sees the result.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionsUtils permissionsUtils = null;
        for (PermissionsUtils p : mPermissionApplicants) {
            if (p == null)
                continue;
            else if (p.isApplicant(this, requestCode)) {
                permissionsUtils = p;
                break;
            }
        }

        if (permissionsUtils != null) {

            permissionsUtils.onRequestPermissionsResult(permissions, grantResults);
            mPermissionApplicants.remove(permissionsUtils);
        }
    }
}
