package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.MessageBean;

import java.util.List;

import rx.Subscriber;

public interface SQLMessageModel extends BaseContract.BaseModel {
    /**
     * Paged by page and count: page n skips n*count messages of the type.
     */
    void getMessages(int page, int count, int type, Subscriber<List<MessageBean>> subscriber);

    void markRead(MessageBean messageBean);

    void saveMessage(MessageBean messageBean);
}
