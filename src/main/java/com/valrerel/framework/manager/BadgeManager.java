/*
 * Keeps badge views paired with role ids and shows or hides each one according to the presenter's
 * count for its role. Views register through this manager, which tells the presenter and sets each
 * view's starting state. The presenter calls refreshAll after each count change, and refreshAll
 * repaints every registered view on the main thread.
 */
package com.valrerel.framework.manager;

import com.valrerel.framework.bean.BadgeBean;
import com.valrerel.framework.custom.BadgeViewPic;
import com.valrerel.framework.mvp.BadgeContract;
import com.valrerel.framework.mvp.impl.BadgePresenterImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class BadgeManager implements BadgeContract.BadgeView {
    private BadgeContract.BadgePresenter mBadgePresenter;
    private List<BadgeBean> mBadgeBeans = new ArrayList<>();

    public BadgeManager() {
        mBadgePresenter = new BadgePresenterImpl(this);
    }

    public BadgeContract.BadgePresenter getBadgePresenter() {
        return mBadgePresenter;
    }

    /**
     * 注册 Badge 到 Presenter
     *
     * @param role_id 角色ID
     * @param badge BadgeView
     */
    public void registerBadgeView(int role_id, BadgeViewPic badge) {
        // Registering the same role twice keeps two entries; both are repainted, and
        // unRegisterBadgeView drops both.
        mBadgePresenter.addView(role_id, badge);
        mBadgeBeans.add(new BadgeBean(role_id, badge));
        if (mBadgePresenter.isShow(role_id)) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * 从 Presenter 注销 Badge
     *
     * @param role_id 角色ID
     */
    public void unRegisterBadgeView(int role_id) {
        mBadgePresenter.removeView(role_id);
        // The iterator's remove lets entries be dropped during the walk without a
        // ConcurrentModificationException.
        Iterator<BadgeBean> iterator = mBadgeBeans.iterator();
        while (iterator.hasNext()) {
            BadgeBean badge = iterator.next();
            if (badge.getRole_id() == role_id) {
                iterator.remove();
            }
        }
    }

    /**
     * 在主线程刷新所有注册的 BadgeView
     */
    @Override
    public void refreshAll() {
        // Observable.empty completes at once, and observeOn moves that completion to the main
        // thread, so the loop below runs there whatever thread called refreshAll.
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        for (BadgeBean bean : mBadgeBeans) {
                            if (bean.getBadge() != null) {
                                if (mBadgePresenter.isShow(bean.getRole_id())) {
                                    bean.getBadge().show();
                                } else {
                                    bean.getBadge().hide();
                                }
                            }
                        }
                    }
                }).subscribe();
    }

}
