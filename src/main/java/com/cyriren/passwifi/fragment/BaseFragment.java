package com.cyriren.passwifi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriren.passwifi.activity.BaseActivity;

/**
 * Base of every fragment: subclasses inflate and cache their view in `view`, which onCreateView
 * returns; `activity` is the host, set when attached.
 */
public class BaseFragment extends Fragment {

    protected View view;

    protected BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    public BaseActivity getActivityApp() {
        return activity;
    }

    /**
     * support-v4 r7's Fragment has no getContext; the host activity is the context.
     */
    public Context getContext() {
        return getActivity();
    }
}
