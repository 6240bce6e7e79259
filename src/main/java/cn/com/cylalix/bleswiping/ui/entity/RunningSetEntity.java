/*
 * Holds running prompt settings: two on/off flags and three text fields for frequency, deadline
 * time and sound type. Getters and setters pass values straight through with no parsing.
 */
package cn.com.cylalix.bleswiping.ui.entity;

/**
 * 跑步配置信息
 */
public class RunningSetEntity {

    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors; both booleans start false and the strings null.
     */
    boolean runningSound;  //开关
    String soundFrequency; //频率（time次/1时）
    String soundDeadlineTime; //截止时间（0：00-24：00）
    String soundType; //音源类型（哔哔声/震动/哔哔声+震动/无）
    boolean heartRatePoint; //心率测试指引

    public boolean isRunningSound() {
        return runningSound;
    }

    public void setRunningSound(boolean runningSound) {
        this.runningSound = runningSound;
    }

    public String getSoundFrequency() {
        return soundFrequency;
    }

    public void setSoundFrequency(String soundFrequency) {
        this.soundFrequency = soundFrequency;
    }

    public String getSoundDeadlineTime() {
        return soundDeadlineTime;
    }

    public void setSoundDeadlineTime(String soundDeadlineTime) {
        this.soundDeadlineTime = soundDeadlineTime;
    }

    public String getSoundType() {
        return soundType;
    }

    public void setSoundType(String soundType) {
        this.soundType = soundType;
    }

    public boolean isHeartRatePoint() {
        return heartRatePoint;
    }

    public void setHeartRatePoint(boolean heartRatePoint) {
        this.heartRatePoint = heartRatePoint;
    }
}
