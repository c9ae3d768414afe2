// Stand-in for the carrier one-key login SDK's report record (com.mobile.auth.gatewayauth.model):
// one request's action, times and outcome, sent through RequestDispatcher.
package com.mobile.auth.gatewayauth.model;

public class UStruct {
    private String action;
    private String startTime;
    private String endTime;
    private String wholeMS;
    private String failRet;
    private boolean success;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWholeMS() {
        return wholeMS;
    }

    public void setWholeMS(String wholeMS) {
        this.wholeMS = wholeMS;
    }

    public String getFailRet() {
        return failRet;
    }

    public void setFailRet(String failRet) {
        this.failRet = failRet;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
