/*
 * One row of a run record or ranking: user id, nickname, avatar URL, step count, rank, date and
 * duration, all kept as strings with getters only. Nothing here parses or checks the date and time
 * formats.
 */
package com.rc.nutrition365.home.bean;

/**
 * 跑步记录 / 排行榜的一行。runDate 为 "yyyy-MM-dd HH:mm:ss"，runTime 为 "HH:mm:ss"，level 为名次。
 */
public class RunningManBean {

    private String userId;
    private String nickName;
    private String faceUrl;
    private String runCount;// 步数
    private String level;
    private String runDate;
    private String runTime;

    /**
     * Stores each argument as given; null values pass through unchanged.
     */
    public RunningManBean(String userId, String nickName, String faceUrl, String runCount, String level, String runDate, String runTime) {
        this.userId = userId;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.runCount = runCount;
        this.level = level;
        this.runDate = runDate;
        this.runTime = runTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRunCount() {
        return runCount;
    }

    public String getLevel() {
        return level;
    }

    public String getRunDate() {
        return runDate;
    }

    public String getRunTime() {
        return runTime;
    }
}
