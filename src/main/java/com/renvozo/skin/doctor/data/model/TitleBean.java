package com.renvozo.skin.doctor.data.model;

/**
 * Declares a memberless type that serves as TitleContentBean's list element.
 */
public class TitleBean {
}
