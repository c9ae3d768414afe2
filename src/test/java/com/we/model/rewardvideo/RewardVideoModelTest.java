package com.we.model.rewardvideo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class RewardVideoModelTest {

    @Test
    public void registersAndUnregistersWithoutError() {
        IRewardVideoListener listener = new IRewardVideoListener() {
            public void onAdSuccess() { }
            public void onAdFail() { }
            public void onAdClick() { }
            public void onAdClose() { }
            public void onVideoAdFinish() { }
            public void onVideoAdStartPlay() { }
            public void onSkipVideo() { }
        };
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured));
        try {
            RewardVideoModel.registerRewardVideoListener(listener);
            RewardVideoModel.unregisterRewardVideoListener(listener);
            RewardVideoModel.unregisterRewardVideoListener(null);
        } finally {
            System.setErr(err);
        }
        // The model swallows failures and prints them, so nothing printed means no failure.
        assertEquals("", captured.toString());
    }
}
