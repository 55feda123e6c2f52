/*
 * Marker interfaces for the view, model and presenter roles; only presenters must implement
 * onDestroy.
 */
package com.valrerel.framework.base;

public class BaseContract {

    public interface BaseView {
    }

    public interface BaseModel {
    }

    public interface BasePresenter {

        void onDestroy();
    }
}
