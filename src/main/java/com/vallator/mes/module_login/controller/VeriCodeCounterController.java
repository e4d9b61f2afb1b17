package com.vallator.mes.module_login.controller;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.vallator.mes.middleware.model.listener.OnSuccessListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The resend countdown of the SMS code screens: shows the seconds left on the given view once a
 * second, then calls the listener with true. Starting a count on a view stops the one already
 * running there, so a resend begins the wait again.
 */
public class VeriCodeCounterController {

    /**
     * One running timer per view, so a second startCount on the same view replaces the first count
     * instead of running beside it.
     */
    private static final Map<TextView, CountDownTimer> RUNNING = new WeakHashMap<>();

    private final TextView view;
    private int countTotal = 60 * 1000;
    private OnSuccessListener<Boolean> onSuccessListener;

    public VeriCodeCounterController(TextView view) {
        this.view = view;
    }

    /**
     * Length of the count in milliseconds.
     */
    public VeriCodeCounterController setCountTotal(int countTotal) {
        this.countTotal = countTotal;
        return this;
    }

    /**
     * Called with true when the count ends.
     */
    public VeriCodeCounterController setOnSuccessListener(OnSuccessListener<Boolean> onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
        return this;
    }

    public void startCount() {
        // The earlier count is cancelled first, or both would write to the view and both would
        // call the listener.
        CountDownTimer old = RUNNING.remove(view);
        if (old != null) {
            old.cancel();
        }
        CountDownTimer timer = new CountDownTimer(countTotal, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the seconds up: 60000 ms shows 60s, 59001 ms shows 60s, and 1 ms shows
                // 1s.
                view.setText("Resend code (" + ((millisUntilFinished + 999) / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                // The finished timer is dropped so the map holds running counts only.
                RUNNING.remove(view);
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(true);
                }
            }
        };
        RUNNING.put(view, timer);
        timer.start();
    }
}
