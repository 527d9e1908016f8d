package com.drarevan.pumpkii.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialogs: a titleless DialogFragment in the style the subclass names, with its
 * layout inflated and bound. Subclasses set up the views in initView, the Dialog in config and
 * the window (size, gravity, dim) in initOnStart, once the dialog is showing.
 */
public abstract class BaseDialogX extends DialogFragment {

    private Unbinder unbinder;

    /**
     * Layout resource of the dialog's content.
     */
    public abstract int getLayoutId();

    /**
     * Theme of the dialog (a style resource, or 0 for the default).
     */
    protected abstract int setStyle();

    /**
     * Sets up the inflated and bound content view.
     */
    protected abstract void initView(View view);

    /**
     * Configures the freshly created Dialog (cancelable and the like).
     */
    protected abstract void config(Dialog dialog);

    /**
     * Adjusts the shown dialog's window; called from onStart.
     */
    protected abstract void initOnStart();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, setStyle());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        config(dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            initOnStart();
        }
    }

    /**
     * Bindings are dropped only when the fragment detaches, so subclasses can still release
     * their bound views in onDestroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
