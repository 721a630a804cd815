/*
 * Base for fragments that mirrors BaseActivity. onCreateView inflates the subclass layout without
 * attaching it and keeps it as rootView. onViewCreated then calls initView, initListener and
 * initData in order, so findView works from initView on. The host activity is stored on attach,
 * and clicks registered with addListener reach a no-op onClick meant to be overridden.
 */
package com.talvetro.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ww.util.ToastUtil;

/**
 * Fragment 基类：建好布局后依次调 initView、initListener、initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity activity;
    private View rootView;

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Searches only inside rootView, which exists from onCreateView onward.
        return (T) rootView.findViewById(id);
    }

    public void addListener(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    public void startActivity(Class<?> clazz, Bundle data) {
        Intent intent = new Intent(getActivity(), clazz);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }
}
