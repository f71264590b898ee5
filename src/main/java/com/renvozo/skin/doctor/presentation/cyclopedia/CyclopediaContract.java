/*
 * Pairs the encyclopedia index view, which receives disease groups and banners, with a presenter
 * that fetches them; CyclopediaActivity implements the view and calls both presenter methods from
 * onCreate.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;

import java.util.List;

public interface CyclopediaContract {
    interface View extends BaseView {
        void setContent(List<CyclopediaDiseaseBean> datas);
        void setBanners(List<BannerBeanApi> list);
    }

    interface Presenter extends IPresenter<View> {
        void queryBannerByPosition(int type);
        void getEncyclopediasList();
    }
}
