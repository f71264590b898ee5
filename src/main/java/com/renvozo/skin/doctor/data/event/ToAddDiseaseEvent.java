package com.renvozo.skin.doctor.data.event;

/**
 * 跳转添加诊断界面
 */

public class ToAddDiseaseEvent {
}
