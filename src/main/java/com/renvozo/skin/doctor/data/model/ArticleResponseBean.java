package com.renvozo.skin.doctor.data.model;

/**
 * Page of articles.
 */
public class ArticleResponseBean {

}
