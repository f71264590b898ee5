package com.renvozo.skin.doctor.data.event;

/**
 * 搜索药品
 */

public class DrugSearchContentEvent {
}
