/*
 * Writes and reads message records through MessageSQLite's static calls. Saving and marking read
 * run at once on the caller's thread, while paged reads run on io and reach the subscriber on the
 * main thread.
 */
package com.valrerel.framework.mvp.model.impl;

import com.valrerel.framework.base.BaseModelImpl;
import com.valrerel.framework.bean.MessageBean;
import com.valrerel.framework.db.MessageSQLite;
import com.valrerel.framework.mvp.model.SQLMessageModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SQLMessageModelImpl extends BaseModelImpl implements SQLMessageModel {

    @Override
    public void saveMessage(MessageBean message) {
        MessageSQLite.insert(message);
    }

    @Override
    public void markRead(MessageBean message) {
        MessageSQLite.updateRead(message);
    }

    @Override
    public void getMessages(final int page, final int count, final int type, Subscriber<List<MessageBean>> subscriber) {
        // just(null) only supplies one item, so that map can run the query on io.
        Observable.just(null)
                .map(new Func1<Object, List<MessageBean>>() {
                    @Override
                    public List<MessageBean> call(Object o) {
                        // The arguments go in as type, page, count, which differs from this
                        // method's own parameter order.
                        List<MessageBean> list = MessageSQLite.getMessages(type, page, count);
                        // A trailing null marks that there are no more pages
                        if (list.size() < count) {
                            // With count 20 and 7 rows, the subscriber gets 8 items with the last
                            // one null. The list returned by getMessages must accept add.
                            list.add(null);
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
