package com.vallator.mes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_login.model.contract.LoginContract;
import com.vallator.mes.module_login.model.contract.VeriCodeContract;
import com.vallator.mes.module_login.presenter.LoginPresenter;
import com.vallator.mes.module_login.presenter.VeriCodePresenter;
import com.vallator.mes.standin.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test support: the stand-in server with the app pointed at it, and a wait for the main looper.
 */
public final class StandIn {

    /**
     * Logins and passwords for logIn: STAFF with user type 0, OPERATOR with user type 1, as the
     * tests use them.
     */
    public static final String STAFF = "1000000001";
    public static final String STAFF_PASSWORD = "Passw0rd!";
    public static final String OPERATOR = "2000000001";
    public static final String OPERATOR_PASSWORD = "Oper@tor1";

    private StandIn() {
    }

    /** Starts a fresh server and sets the app's own server setting to it. */
    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.start(0);
        // URL_ENABLE switches on the address stored under url, so the app's requests go to this
        // server.
        SharedPreferencesUtils.setParam(App.getAppContext(), "URL_ENABLE", true);
        SharedPreferencesUtils.setParam(App.getAppContext(), "url", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        // A wall-clock deadline, because network threads keep working while the looper is idle.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                // The pause lets work on other threads, such as network replies, post back before
                // the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in through the app's own presenters (SMS code, then authorize) and keeps the state
     * that the code screen keeps after a log-in, for tests whose job starts logged in.
     * userType 0 is staff, 1 an operator.
     */
    public static AccountInfo logIn(StandInServer server, int userType, String login, String password) {
        // Stored before any request, so the app's state matches the user type passed to the
        // presenters.
        SharedPreferencesUtils.setParam(App.getAppContext(), "USER_TYPE", userType);
        // One-element arrays let the anonymous views write results that the wait lambdas read.
        AccountInfo[] account = new AccountInfo[1];
        boolean[] sent = new boolean[1];
        VeriCodePresenter code = new VeriCodePresenter();
        code.attachView(new VeriCodeContract.View() {
            @Override
            public void getCodeSuccess(CommonBAPEntity entity) {
                sent[0] = true;
            }

            @Override
            public void getCodeFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        code.getCode(userType, login, password);
        // The SMS code must exist on the server before lastSmsCode can return it.
        idleUntil(() -> sent[0]);
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(new LoginContract.View() {
            @Override
            public void dologinSuccess(AccountInfo entity) {
                account[0] = entity;
            }

            @Override
            public void dologinFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        presenter.dologin(userType, login, password, server.lastSmsCode(login));
        idleUntil(() -> account[0] != null);
        // The flags the code screen sets after a log-in.
        MBapApp.setIsLogin(true);
        MBapApp.setUserName(login);
        MBapApp.setPassword(password);
        return account[0];
    }
}
