/*
 * Base model holding two RxJava functions for result handling. ApiErr lets through only results
 * whose state equals the global success code; for any other result it throws a ResultException
 * carrying that result. NetErr turns an error into a ResultBean, marking HTTP failures as network
 * errors and anything else as undefined, and keeps the message. Both are inner classes, so they
 * are created from a model instance.
 */
package com.valrerel.framework.base;

import com.valrerel.framework.api.ErrCode;
import com.valrerel.framework.bean.ResultBean;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Func1;

public class BaseModelImpl implements BaseContract.BaseModel {

    public class ApiErr implements Func1<ResultBean, Boolean> {

        @Override
        public Boolean call(ResultBean resultBean) {

            // Used as a filter, it never returns false: a failed state turns the stream into an
            // error instead.
            if (resultBean.getState() != ErrCode.GLOBAL_SUCCESSFUL.codeOf()) {
                throw new ResultBean.ResultException(resultBean);
            }

            return true;
        }
    }

    public class NetErr implements Func1<Throwable, ResultBean> {

        @Override
        public ResultBean call(Throwable throwable) {
            return throwable instanceof HttpException
                    ? new ResultBean()
                    .setState(ErrCode.GLOBAL_NETWORK_ERROR.codeOf())
                    .setMsg(throwable.getMessage())
                    : new ResultBean()
                    .setState(ErrCode.GLOBAL_UNDEFINDED.codeOf())
                    .setMsg(throwable.getMessage());
        }
    }
}
