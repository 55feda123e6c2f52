package com.valrerel.framework.mvp.model;

import com.valrerel.framework.base.BaseContract;
import com.valrerel.framework.bean.MessageBean;

import java.util.List;

import rx.Subscriber;

public interface SQLMessageModel extends BaseContract.BaseModel {
    /**
     * Paged by offset and pageSize, unlike the API models, which page by pageIndex and numPerPage.
     */
    void getMessages(int type, int offset, int pageSize, Subscriber<List<MessageBean>> subscriber);

    void markRead(MessageBean messageBean);

    void saveMessage(MessageBean messageBean);
}
