package com.renvozo.skin.doctor.data.model;

/**
 * Image verification code.
 */
public class ImageCodeBean {

}
