/*
 * Pairs a view and presenter for changing the user's avatar: the presenter takes the picture's
 * local Uri, and the view gets the resulting head-picture address on success or an error message
 * on failure.
 */
package com.melnetor.shipper.mvp;

import android.net.Uri;

import com.valrerel.framework.base.BaseContract;

public class PersonalContract {

    public interface PersonalView extends BaseContract.BaseView {

        /**
         * 提交修改头像成功
         *
         * @param headUrl 头像地址
         */
        void changePicSucceed(String headUrl);

        /**
         * 提交修改头像失败
         *
         * @param msg 报错信息
         */
        void changePicFailure(String msg);
    }

    public interface PersonalPresenter extends BaseContract.BasePresenter {

        /**
         * 修改头像
         *
         * @param uri 头像本地地址
         */
        void changeHeadPic(Uri uri);
    }
}
