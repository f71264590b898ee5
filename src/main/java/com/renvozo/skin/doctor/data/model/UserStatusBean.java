package com.renvozo.skin.doctor.data.model;

/**
 * Online state of a chat user.
 */
public class UserStatusBean {

}
