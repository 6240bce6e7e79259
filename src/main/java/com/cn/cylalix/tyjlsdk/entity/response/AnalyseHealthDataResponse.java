/*
 * Carries one health-data analysis result: calorie, step and kilometre totals, a type code, and a
 * list of per-item analysis entries. Values are only stored and read back through plain getters
 * and setters.
 */
package com.cn.cylalix.tyjlsdk.entity.response;

import com.cn.cylalix.tyjlsdk.entity.AnalysisEntity;
import com.cn.cylalix.tyjlsdk.entity.BaseBizBean;

import java.util.ArrayList;

/**
 * 健康数据报告分析
 */

public class AnalyseHealthDataResponse extends BaseBizBean {
    private double calorieNumber;//总热量（单位：千卡）
    private int stepNumber;//总步数（单位：步）
    private double kmNumber;//总公里数
    /**
     * The type is kept as a String, so it is matched against "1" or "2" as text rather than as a
     * number.
     */
    private String type;//总类型（1：不推荐运动时段，条件小于35千卡或者步数小于1500；  2：推荐运动时段 ）
    private ArrayList<AnalysisEntity> analysisList;//健康数据分析   当不推荐运动时段报告，符合运动量运动状态运动，则更新该值

    public double getCalorieNumber() {
        return calorieNumber;
    }

    public void setCalorieNumber(double calorieNumber) {
        this.calorieNumber = calorieNumber;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }


    public double getKmNumber() {
        return kmNumber;
    }

    public void setKmNumber(double kmNumber) {
        this.kmNumber = kmNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy, and it is null unless a list has been set.
     */
    public ArrayList<AnalysisEntity> getAnalysisList() {
        return analysisList;
    }

    public void setAnalysisList(ArrayList<AnalysisEntity> analysisList) {
        this.analysisList = analysisList;
    }
}
