/*
 * Hosts one of two fragments for a consultation submission, chosen by the intent bean's type. Type
 * 1 gets the template-add fragment, titled with the patient name plus "template". Any other type
 * gets the detail fragment, titled "solution". The toolbar arrow and the hardware back key share
 * one exit rule: when type and status are both 1 the screen closes at once; otherwise a
 * non-cancelable dialog warns that entered data will not be saved and asks for confirmation.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.presentation.diseasecase.BDetailFragment;
import com.renvozo.skin.doctor.presentation.diseasecase.TempalteAddFragment;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;

public class ConsultSubmitActivity extends BaseActivity {
    ConsultFromBean fromBean;
    TempalteAddFragment tempalteAddFragment;
    BDetailFragment detailFragment;
    /**
     * Stays null when no bean is passed, and the toolbar is then built with a null title.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_submit);
        ButterKnife.bind(this);

        fromBean = this.getIntent().getParcelableExtra("fromBean");
        if (fromBean != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Only type 1 selects the template fragment; for example, type 0 or 2 falls to the
            // else branch.
            if (1 == fromBean.getType()) {
                tempalteAddFragment = TempalteAddFragment.newInstance(fromBean);
                transaction.add(R.id.fl_container, tempalteAddFragment);
                title = fromBean.getPatientName() + "模板";
            } else {
                detailFragment = BDetailFragment.newInstance(fromBean);
                transaction.add(R.id.fl_container, detailFragment);
                title = "解决方案";
            }
            // On recreation the transaction is not committed, so the fragments restored by the
            // fragment manager stay in the container and no second copy is added.
            if (savedInstanceState == null) {
                transaction.commit();
            }
        }

        // Built after the branch above so the title chosen there is used.
        ToolbarHelper.ToolbarHolder holder = new ToolbarHelper(this).title(title).build();
        holder.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This exit rule is repeated in onKeyDown, so a change must be made in both
                // places.
                if (fromBean != null && 1 == fromBean.getType() && 1 == fromBean.getStatus()) {
                    finish();
                } else {
                    // An analytics event is recorded on the toolbar path only, before the dialog
                    // shows and whether or not the user confirms.
                    Teemo.trackEvent("c_diagnose_back");
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsultSubmitActivity.this);
                    builder.setTitle("温馨提示");
                    // The dialog cannot be closed by back or an outside tap, only by its buttons.
                    builder.setCancelable(false);
                    builder.setMessage("返回后所填写数据将不保存，确认返回吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.create().dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    public static Intent newIntent(Context context, ConsultFromBean fromBean) {
        Intent intent = new Intent(context, ConsultSubmitActivity.class);
        intent.putExtra("fromBean", fromBean);
        return intent;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled here. Returning true keeps the default back
        // handling from finishing the activity without the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fromBean != null && 1 == fromBean.getType() && 1 == fromBean.getStatus()) {
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConsultSubmitActivity.this);
                builder.setTitle("温馨提示");
                builder.setCancelable(false);
                builder.setMessage("返回后所有填写数据将不保存，确认返回吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        builder.create().dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            return true;
        }
        // Keys other than back go to the default handling, including the volume keys.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }
}
