/*
 * Keeps a presenter's RxJava subscribers in one list so they can be cancelled together, and turns
 * every subscriber error into a ResultBean. A SubscriberEx adds itself to its presenter when
 * constructed, and removes itself through unSubscribe on completion or error. onDestroy cancels
 * whatever is left and empties the list. A Throwable that is not a ResultException becomes a bean
 * with the GLOBAL_UNDEFINDED code and the exception message. Beans carrying any of the eight
 * listed global codes are posted on the default EventBus before the onError(ResultBean) hook runs.
 */
package com.valrerel.framework.base;

import com.valrerel.framework.api.ErrCode;
import com.valrerel.framework.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class BasePresenterImpl implements BaseContract.BasePresenter {
    private List<Subscriber> mSubscribers = new ArrayList<>();

    protected void addSubscriber(Subscriber subscriber) {
        mSubscribers.add(subscriber);
    }

    /**
     * Cancels first, then forgets the subscriber. A null argument is tolerated: the cancel is
     * skipped, and the list is left as it is unless a null was added.
     */
    protected void unSubscribe(Subscriber subscriber) {
        if (subscriber != null && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
        if (mSubscribers.indexOf(subscriber) != -1)
            mSubscribers.remove(subscriber);
    }

    @Override
    public void onDestroy() {
        if (mSubscribers != null) {
            for (Subscriber s : mSubscribers) {
                if (s != null && !s.isUnsubscribed()) {
                    s.unsubscribe();
                }
            }

            // The list is cleared after the loop rather than trimmed inside it, because removing
            // from an ArrayList during a for-each throws ConcurrentModificationException.
            mSubscribers.clear();
        }
    }

    public static abstract class SubscriberEx<T> extends Subscriber<T> {
        private BasePresenterImpl mBasePresenterImpl;

        /**
         * Registering here means the presenter must be non-null, and each new SubscriberEx is
         * tracked from the moment it exists.
         */
        public SubscriberEx(BasePresenterImpl presenter) {
            mBasePresenterImpl = presenter;
            mBasePresenterImpl.addSubscriber(this);
        }

        @Override
        public void onCompleted() {
            mBasePresenterImpl.unSubscribe(this);
        }

        @Override
        public final void onError(Throwable e) {
            mBasePresenterImpl.unSubscribe(this);

            ResultBean bean;
            if (e instanceof ResultBean.ResultException) {
                bean = ((ResultBean.ResultException) e).getResultBean();
            } else {
                bean = new ResultBean()
                        .setState(ErrCode.GLOBAL_UNDEFINDED.codeOf())
                        .setMsg(e.getMessage());
            }

            // Global errors are additionally broadcast on the EventBus
            if (bean.getState() == ErrCode.GLOBAL_UNDEFINDED.codeOf() || bean.getState() == ErrCode.GLOBAL_NETWORK_ERROR.codeOf()
                    || bean.getState() == ErrCode.GLOBAL_NO_LOGIN.codeOf() || bean.getState() == ErrCode.GLOBAL_NON_REVIEWED.codeOf()
                    || bean.getState() == ErrCode.GLOBAL_TICKET_EXPIRE.codeOf() || bean.getState() == ErrCode.GLOBAL_TICKET_INVALID.codeOf()
                    || bean.getState() == ErrCode.GLOBAL_SHIPPER_NOEXIST.codeOf() || bean.getState() == ErrCode.GLOBAL_OWNER_NOEXIST.codeOf()) {
                EventBus.getDefault().post(bean);
                // An empty message becomes null only after the post, so the hook sees null. A
                // non-empty or null message is left untouched.
                if (bean.getMsg() != null && bean.getMsg().isEmpty()) {
                    bean.setMsg(null);
                }
            }

            onError(bean);
        }

        public void onError(ResultBean bean) {
        }

    }
}
