package com.renvozo.skin.doctor.data.event;

/**
 * 重新加载模版列表
 */

public class ReloadTemplateEvent {
}
