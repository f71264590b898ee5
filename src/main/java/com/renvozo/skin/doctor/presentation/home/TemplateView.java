/*
 * View contract for a list screen that can also show a row of banners.
 */
package com.renvozo.skin.doctor.presentation.home;

import com.renvozo.skin.doctor.base.BaseListContract;
import com.renvozo.skin.doctor.data.model.BannerBeanApi;

import java.util.List;

public interface TemplateView extends BaseListContract.View {

    void setBanners(List<BannerBeanApi> beans);
}
