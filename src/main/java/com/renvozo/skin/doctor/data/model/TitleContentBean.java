package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Keeps three private lists of TitleBean entries: first, second and third titles.
 */
public class TitleContentBean {

    private List<TitleBean> firstTitles;
    private List<TitleBean> secondTitles;
    private List<TitleBean> thirdTitles;
}
