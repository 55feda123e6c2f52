/*
 * Pages through locally stored messages for the message box, in two lists: waybill messages and
 * system messages. Each list has a refresh that reads page 0 and a load-more that reads the page
 * the caller passes, ten messages per page. The two pairs differ only in the third argument to
 * getMessages: 200 for waybill messages and 100 for system messages. A trailing null in the reply
 * marks the last page. It is removed and the view's no-more flag is set before the list is
 * delivered, and errors complete the list with an empty one.
 */
package com.melnetor.shipper.mvp.impl;

import com.valrerel.framework.base.BasePresenterImpl;
import com.valrerel.framework.bean.MessageBean;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.mvp.model.SQLMessageModel;
import com.valrerel.framework.mvp.model.impl.SQLMessageModelImpl;
import com.melnetor.shipper.mvp.MsgBoxContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息业务层.
 */

public class MsgBoxPresenterImpl extends BasePresenterImpl implements
        MsgBoxContract.MsgBoxPresenter {

    private MsgBoxContract.MsgBoxView mMsgBoxView;
    private SQLMessageModel mSQLMessageModel;

    public MsgBoxPresenterImpl(MsgBoxContract.MsgBoxView msgBoxView) {
        mMsgBoxView = msgBoxView;
        mSQLMessageModel = new SQLMessageModelImpl();
    }

    @Override
    public void refreshWaybillMsg() {
        // Arguments are page, page size, then the value that separates waybill messages from
        // system ones. Page 0 with size 10 returns at most the first ten, plus a possible trailing
        // null.
        mSQLMessageModel.getMessages(0, 10, 200,
                new SubscriberEx<List<MessageBean>>(this) {
                    @Override
                    public void onNext(List<MessageBean> messages) {
                        // The check must come before remove and refreshFinish. Otherwise the view
                        // would receive a null entry, and its no-more flag would stay false after
                        // the last page.
                        if (messages.get(messages.size() - 1) == null) {
                            mMsgBoxView.setNoMore(true);
                            messages.remove(messages.size() - 1);
                        } else {
                            mMsgBoxView.setNoMore(false);
                        }
                        mMsgBoxView.refreshFinish(messages);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        // An empty list still ends the refresh on failure, so the view is never
                        // left waiting.
                        mMsgBoxView.refreshFinish(new ArrayList<>());
                    }
                });
    }

    /**
     * Unlike discount paging, the caller passes the page itself, so page 2 skips 20 messages.
     */
    @Override
    public void loadMoreWaybillMsg(int page) {
        // The caller keeps the page count itself and must advance it after each successful load;
        // passing the same page twice reads the same ten messages again.
        mSQLMessageModel.getMessages(page, 10, 200,
                new SubscriberEx<List<MessageBean>>(this) {
                    @Override
                    public void onNext(List<MessageBean> messages) {
                        if (messages.get(messages.size() - 1) == null) {
                            mMsgBoxView.setNoMore(true);
                            messages.remove(messages.size() - 1);
                        } else {
                            mMsgBoxView.setNoMore(false);
                        }
                        mMsgBoxView.loadMoreFinish(messages);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        // Failure adds nothing to the list but still finishes the load-more.
                        mMsgBoxView.loadMoreFinish(new ArrayList<>());
                    }
                });
    }

    @Override
    public void refreshSystemMsg() {
        // 100 instead of 200 is the only change from refreshWaybillMsg.
        mSQLMessageModel.getMessages(0, 10, 100,
                new SubscriberEx<List<MessageBean>>(this) {
                    @Override
                    public void onNext(List<MessageBean> messages) {
                        if (messages.get(messages.size() - 1) == null) {
                            mMsgBoxView.setNoMore(true);
                            messages.remove(messages.size() - 1);
                        } else {
                            mMsgBoxView.setNoMore(false);
                        }
                        mMsgBoxView.refreshFinish(messages);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mMsgBoxView.refreshFinish(new ArrayList<>());
                    }
                });
    }

    @Override
    public void loadMoreSystemMsg(int page) {
        // Same page handling as loadMoreWaybillMsg, reading from the system list.
        mSQLMessageModel.getMessages(page, 10, 100,
                new SubscriberEx<List<MessageBean>>(this) {
                    @Override
                    public void onNext(List<MessageBean> messages) {
                        if (messages.get(messages.size() - 1) == null) {
                            mMsgBoxView.setNoMore(true);
                            messages.remove(messages.size() - 1);
                        } else {
                            mMsgBoxView.setNoMore(false);
                        }
                        mMsgBoxView.loadMoreFinish(messages);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mMsgBoxView.loadMoreFinish(new ArrayList<>());
                    }
                });
    }
}
