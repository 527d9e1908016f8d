/*
 * Declares the presenter for the login screen; it adds no members of its own.
 */
package com.drarevan.pumpkii.mvp.persenter;

import com.drarevan.pumpkii.http.RxPresenter;
import com.drarevan.pumpkii.mvp.contract.LoginContract;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter{

}
