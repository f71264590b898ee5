package com.renvozo.skin.doctor.data.event;

/**
 * 重新加载医生信息
 */

public class ReloadDoctorInfoEvent {
}
