package com.drarevan.pumpkii.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;
import com.drarevan.pumpkii.mvp.view.dialog.ProgressDialog;

/**
 * Base of every screen: sets the window up, inflates the layout, binds the views, creates the
 * presenter and then lets the subclass fill its views and load its data.
 *
 * @param <V> the view interface the presenter talks to
 * @param <P> the presenter; subclasses attach it to themselves in initPresenter
 */
public abstract class BaseActivity<V, P extends BaseContract.BasePresenter<V>> extends AppCompatActivity {

    private static final String TAG_PROGRESS = "BaseActivity.progress";

    protected P mPresenter;

    /**
     * Permission request launcher; subclasses register it (before the screen is started).
     */
    protected ActivityResultLauncher<String[]> permissionLauncher;

    private Unbinder unbinder;
    /**
     * The loading dialog while shown, else null.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        mPresenter = initPresenter();
        initViews();
        initDatas();
    }

    /**
     * Layout resource of the screen.
     */
    protected abstract int getLayoutId();

    /**
     * Creates the presenter (attached to this view), or returns null for a screen without one.
     */
    protected abstract P initPresenter();

    /**
     * Looks up and sets up the views; runs after the views are bound and the presenter exists.
     */
    protected abstract void initViews();

    /**
     * Loads the screen's data; runs last in onCreate.
     */
    protected abstract void initDatas();

    /**
     * Hook for window settings (orientation, status bar, flags) made before the layout is set.
     * The default keeps the theme's window as it is.
     */
    protected void initWindow() {
    }

    /**
     * Shows the modal loading dialog. A second call while it is up does nothing.
     */
    protected void showDialog() {
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog();
        progressDialog.show(getSupportFragmentManager(), TAG_PROGRESS);
    }

    /**
     * Dismisses the loading dialog if it is up.
     */
    protected void disMissDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Opens the sign-in screen on a fresh task, so back cannot return to this one, and closes
     * this screen. Used when the session is no longer accepted.
     */
    protected void reStartLogin() {
        if (isFinishing()) {
            return;
        }
        disMissDialog();
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        disMissDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
