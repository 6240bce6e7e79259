/*
 * Declares no fields or methods, so it adds nothing beyond Object.
 */
package com.cn.cylalix.tyjlsdk.entity;

public class HealthDataEntity {
}
