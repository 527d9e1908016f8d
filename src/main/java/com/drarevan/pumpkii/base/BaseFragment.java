package com.drarevan.pumpkii.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the main screen's tabs: inflates the layout, binds the views, then creates the presenter
 * and lets the subclass fill its views and load its data, once per created view.
 *
 * @param <V> the view interface the presenter talks to
 * @param <P> the presenter; subclasses attach it to themselves in initPresenter
 */
public abstract class BaseFragment<V, P extends BaseContract.BasePresenter<V>> extends Fragment {

    protected P mPresenter;

    /**
     * The host activity, set while the fragment is attached.
     */
    protected AppCompatActivity activity;

    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = initPresenter();
        initViews(view);
        initDatas();
    }

    /**
     * Layout resource of the fragment.
     */
    protected abstract int getLayoutResId();

    /**
     * Looks up and sets up the views of the freshly inflated layout.
     */
    protected abstract void initViews(View view);

    /**
     * Loads the fragment's data; runs after initViews.
     */
    protected abstract void initDatas();

    /**
     * Creates the presenter (attached to this view), or returns null for a fragment without one.
     */
    protected abstract P initPresenter();

    /**
     * Shows the host screen's loading dialog.
     */
    protected void showDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?, ?>) getActivity()).showDialog();
        }
    }

    /**
     * Dismisses the host screen's loading dialog if it is up.
     */
    protected void disMissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?, ?>) getActivity()).disMissDialog();
        }
    }

    /**
     * Opens the sign-in screen on a fresh task and closes the host screen. Used when the session
     * is no longer accepted.
     */
    protected void reStartLogin() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?, ?>) getActivity()).reStartLogin();
        }
    }

    @Override
    public void onDestroyView() {
        disMissDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
