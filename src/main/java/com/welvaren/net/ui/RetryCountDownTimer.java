package com.welvaren.net.ui;

import android.os.CountDownTimer;

class RetryCountDownTimer extends CountDownTimer {

    final ForceUpdateDialog owner ;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval between {@link #onTick(long)} calls.
     */
    RetryCountDownTimer(ForceUpdateDialog owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner ;
    }

    @Override
    public void onFinish() {
        // Guards against further ticks after the countdown completes, then re-enables the reload
        // button disabled by showError.
        cancel();
        owner.reloadButton.setText("重新加载");
        owner.reloadButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(owner.reloadButton != null) {
            // Adding 1 makes the label count down from 10 to 1 rather than 9 to 0; for example
            // 9400ms left shows 10 seconds.
            long second = 1+ (millisUntilFinished/1000);
            owner.reloadButton.setText("重新加载"+ "(" + second + "秒" + ")");
        }
    }
}
