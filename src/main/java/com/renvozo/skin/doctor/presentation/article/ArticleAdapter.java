/*
 * Binds each article to an item_article card, setting only the title text; a null item is skipped
 * and its view is left as it was.
 */
package com.renvozo.skin.doctor.presentation.article;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.ArticleBean;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;

import java.util.List;

/**
 * Cards of the workroom's article list.
 */
public class ArticleAdapter extends CommonAdapter<ArticleBean> {

    public ArticleAdapter(List<ArticleBean> data) {
        super(R.layout.item_article, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, ArticleBean item) {
        if (item != null) {
            helper.setText(R.id.tv_title, item.getTitle());
        }
    }
}
