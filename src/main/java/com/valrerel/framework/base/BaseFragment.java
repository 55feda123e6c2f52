/*
 * Fragment base that keeps its instance across configuration changes and fixes the order of view
 * creation: the subclass builds the view, then attaches listeners to it. It also keeps a list of
 * PermissionsUtils applicants and forwards a permission result to the first one that accepts the
 * request code, then removes it.
 */
package com.valrerel.framework.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrerel.framework.utils.PermissionsUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    private String                      TAG = "BaseFragment";
    private List<PermissionsUtils>      mPermissionApplicants = new ArrayList<>();

    /*************************************************************************
     * ------------------------Instance Handler---------------------------------
     *************************************************************************/
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained fragment survives activity recreation with its fields intact, including
        // pending applicants, while its views are still rebuilt through onCreateView. Because this
        // method is final, subclasses cannot opt out.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initListener receives exactly the view that initView returned.
        View view = initView(inflater, container, savedInstanceState);

        initListener(view);

        return view;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initListener(View view);

    /********************************************
     * --------------权限请求APIs----------------
     *******************************************/
    public void addPermissionApplicant(PermissionsUtils permissionsUtils) {

        mPermissionApplicants.add(permissionsUtils);
    }

    /**
     * Unlike the activity version this is not final, so an override must call super to keep
     * applicant dispatch working.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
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
