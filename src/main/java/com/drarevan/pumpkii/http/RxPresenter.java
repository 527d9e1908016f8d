package com.drarevan.pumpkii.http;

import com.drarevan.pumpkii.base.BaseContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: holds the attached view and the requests it started, so they can be
 * dropped together.
 *
 * @param <V> the view interface
 */
public class RxPresenter<V> implements BaseContract.BasePresenter<V> {

    protected V mView;

    private CompositeDisposable compositeDisposable;

    /**
     * Keeps a running request so cancelCurrent or detachView can drop it.
     */
    protected void addSubscribe(Disposable disposable) {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Drops every running request; their answers are no longer delivered. New requests can
     * still be added afterwards.
     */
    protected void cancelCurrent() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }
}
