/*
 * Builds the list fragment for DrugListActivity from a Bundle holding the selection, the disease
 * numbers and the drugstore. The fragment reads these arguments back only when its presenter is
 * created, and all the list behaviour lives in DrugFragmentPresenter.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.os.Bundle;

import com.renvozo.skin.doctor.base.BaseListFragment;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged drug list of DrugListActivity, filtered by the disease numbers and the drugstore.
 */
public class DrugListFragment extends BaseListFragment<DrugFragmentPresenter> {

    /**
     * The selectDrugs list is put into the arguments by reference, so the presenter starts from
     * what the activity had selected.
     */
    public static DrugListFragment newInstance(ArrayList<DrugBean> selectDrugs, ArrayList<String> diseaseNos, DrugStoreBean storeBean) {
        DrugListFragment fragment = new DrugListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("drugs", selectDrugs);
        args.putStringArrayList("diseaseNos", diseaseNos);
        args.putParcelable("storeBean", storeBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public DrugFragmentPresenter createPresenter() {
        // Without arguments every value becomes null, and the presenter receives nulls rather than
        // empty lists.
        Bundle args = getArguments();
        List<DrugBean> drugs = args == null ? null : args.<DrugBean>getParcelableArrayList("drugs");
        List<String> diseaseNos = args == null ? null : args.getStringArrayList("diseaseNos");
        DrugStoreBean storeBean = args == null ? null : (DrugStoreBean) args.getParcelable("storeBean");
        // The third argument is always an empty string here.
        return new DrugFragmentPresenter(diseaseNos, drugs, "", storeBean);
    }
}
