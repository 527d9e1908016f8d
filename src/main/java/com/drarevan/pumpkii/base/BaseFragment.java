package com.drarevan.pumpkii.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;
import com.drarevan.pumpkii.mvp.view.dialog.ProgressDialog;

/**
 * Base of the main screen's tabs: inflates the layout, binds the views, then creates the presenter
 * and lets the subclass fill its views and load its data, once per created view.
 *
 * @param <V> the view interface the presenter talks to
 * @param <P> the presenter; subclasses attach it to themselves in initPresenter
 */
public abstract class BaseFragment<V, P extends BaseContract.BasePresenter<V>> extends Fragment {

    private static final String TAG_PROGRESS = "BaseFragment.progress";

    protected P mPresenter;

    /**
     * The host activity, set while the fragment is attached.
     */
    protected AppCompatActivity activity;

    private Unbinder unbinder;
    private ProgressDialog progressDialog;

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
     * Shows the modal loading dialog. A second call while it is up does nothing. Safe from any
     * thread; ignored while the fragment is not added or its state is saved.
     */
    protected void showDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            View view = getView();
            if (view != null) {
                view.post(this::showDialog);
            }
            return;
        }
        if (!isAdded() || isRemoving() || progressDialog != null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        progressDialog = new ProgressDialog();
        progressDialog.show(fragmentManager, TAG_PROGRESS);
    }

    /**
     * Dismisses the loading dialog if it is up. Safe after the fragment is gone.
     */
    protected void disMissDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            View view = getView();
            if (view != null) {
                view.post(this::disMissDialog);
            }
            return;
        }
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
            // The dialog was never attached or its fragment manager is already gone.
        }
    }

    /**
     * Opens the sign-in screen on a fresh task and closes the host activity. Used when the
     * session is no longer accepted.
     */
    protected void reStartLogin() {
        FragmentActivity host = getActivity();
        if (host == null || host.isFinishing()) {
            return;
        }
        disMissDialog();
        Intent intent = new Intent(host, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        host.finish();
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
