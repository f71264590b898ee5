/*
 * Binds chat messages into a multi-type list where each row first gets a time label and then a
 * layout chosen by view type: text, image, audio, tip cards, diagnosis card, patient consultation
 * card and restart card. Text, image and audio rows come in pairs. Types 2, 4 and 6 load the
 * avatar from the URL passed at construction. Types 1, 3 and 5 pass an empty URL with the same
 * placeholder. setSendStatus sets their progress and error icons. Card rows parse the message
 * content as JSON with Gson and open other screens through AppRouter. Two helpers rewrite HTML
 * links into custom clickable spans, and a popup copies message text.
 */
package com.renvozo.skin.doctor.presentation.im;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.AppRouter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.event.ConusltEvent;
import com.renvozo.skin.doctor.data.model.ConsulationCardBean;
import com.renvozo.skin.doctor.data.model.ConsultFromBean;
import com.renvozo.skin.doctor.data.model.DiagnosisCardBean;
import com.renvozo.skin.doctor.data.model.IMessageBean;
import com.renvozo.skin.doctor.data.model.ReStartCardBean;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.ui.CustomClickUrlSpan;
import com.renvozo.skin.doctor.ui.CustomUrlSpan;
import com.renvozo.skin.doctor.ui.helper.CommonMultiItemAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.ui.widget.MyPopTools;
import com.renvozo.skin.doctor.utils.C;
import com.renvozo.skin.doctor.utils.DateUtils;
import com.renvozo.skin.doctor.utils.GlideUtils;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.im.EaseChatRowVoicePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends CommonMultiItemAdapter<IMessageBean> {
    /**
     * Player obtained once in the constructor through getInstance with the application context.
     */
    protected EaseChatRowVoicePlayer voicePlayer;
    /**
     * Avatar URL for rows of types 2, 4 and 6; assigned only in the constructor.
     */
    String doctorFigureUri;
    /**
     * Most recent popup built by showWindow; each call replaces it with a new instance.
     */
    PopupWindow mPopupWindow;
    /**
     * One list shared by every image row: each click clears it and refills it with a single path
     * before opening the viewer.
     */
    ArrayList<String> imageList=new ArrayList<>();
    ShowImageSourceBean imageSourceBean;

    /**
     * Returns the value last given to setDiagnosisStatus, or 0 before any call; convert never
     * reads it.
     */
    public int getDiagnosisStatus() {
        return diagnosisStatus;
    }

    public void setDiagnosisStatus(int diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    int diagnosisStatus=0;//诊断状态

    /**
     * Registers a layout for every view-type number from 0 to 12 except 11, so no layout is mapped
     * for type 11.
     */
    public ChatAdapter(List<IMessageBean> data, String url) {
        super(data);
        doctorFigureUri=url;
        addItemType(0, R.layout.item_im_text_empty);
        addItemType(1, R.layout.item_im_text_left);
        addItemType(2, R.layout.item_im_text_right);
        addItemType(3, R.layout.item_im_image_left);
        addItemType(4,R.layout.item_im_image_right);
        addItemType(5,R.layout.item_im_audio_left);
        addItemType(6,R.layout.item_im_audio_right);
        addItemType(7,R.layout.item_im_text_tipscard);
        addItemType(8,R.layout.item_im_text_tipscard2);
        addItemType(9,R.layout.item_im_text_diagnosiscard);
        addItemType(10,R.layout.item_im_text_patient_card);
        addItemType(12,R.layout.item_im_reopen);
        voicePlayer = EaseChatRowVoicePlayer.getInstance(AppContext.context());
    }

    /**
     * Previous row's message, kept as a field and reassigned only for positions above zero, so
     * when row 0 binds it still holds what an earlier bind left, or null before any.
     */
    IMessageBean lastItem;
    @Override protected void convert(CommonViewHolder holder, final IMessageBean item) {
        int position=holder.getLayoutPosition();
        if (position>0){
            lastItem=getData().get(position-1);
        }
        holder.setText(R.id.tv_time, DateUtils.getNewChatTime(item.getCreateAt()));
        // 与上一条消息间隔超过一分钟时显示时间
        if (lastItem!=null&&item.getCreateAt()-lastItem.getCreateAt()>60000L){
            holder.setGone(R.id.tv_time,true);
        }else {
            holder.setGone(R.id.tv_time,false);

        }

        // Type 0 has no case, so its row gets only the time label.
        switch (holder.getItemViewType()) {
            case 1:
            case 2:

                // Passing 1 means type 1 rows always have both status icons hidden, while type 2
                // rows follow the send state.
                setSendStatus(holder,item.getSendState(),1);

                TextView tvContent= ((TextView) holder.getView(R.id.tv_content));
                if (tvContent!=null){
                    tvContent.setText(item.getContent());
                }

                // Type 2 loads doctorFigureUri; type 1 passes an empty URL with the same
                // placeholder and sizing arguments.
                if (holder.getItemViewType()==2) {
                    GlideUtils.loadImage(mContext, doctorFigureUri, ((ImageView) holder.getView(R.id.iv_header)),
                            R.drawable.mine_header, 200, 0, 0.0F, true);
                } else {
                    GlideUtils.loadImage(mContext, "", ((ImageView) holder.getView(R.id.iv_header)),
                            R.drawable.mine_header, 200, 0, 0.0F, true);
                }
                break;
            case 3:
            case 4:
                setSendStatus(holder,item.getSendState(),3);

                ImageView ivImage= (ImageView) holder.getView(R.id.iv_image);

                // Shows the local file only when its path is non-empty and the file still exists;
                // otherwise, including a stale local path, it loads the remote URL.
                if (!TextUtils.isEmpty(item.getLocalUrl())){
                    File file=new File(item.getLocalUrl());
                    if (file.exists()){
                        GlideUtils.loadChatImage(mContext,file,ivImage);
                    }else {
                        GlideUtils.loadImage(mContext,item.getUrl(),ivImage, R.color.white, 0, 40, 0.5f);
                    }
                }else {
                    GlideUtils.loadImage(mContext,item.getUrl(),ivImage, R.color.white, 0, 40, 0.5f);
                }

                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets a one-entry list opened at index 0: the remote URL if
                        // non-empty, else the local path, which reverses the preference used for
                        // display above.
                        imageList.clear();
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            imageList.add(item.getUrl());
                        }else {
                            imageList.add(item.getLocalUrl());
                        }
                        AppRouter.toShowImageActivity(mContext,imageList,0);
                    }
                });
                if (holder.getItemViewType()==4) {
                    GlideUtils.loadImage(mContext, doctorFigureUri, ((ImageView) holder.getView(R.id.iv_header)),
                            R.drawable.mine_header, 200, 0, 0.0F, true);
                }else {
                    GlideUtils.loadImage(mContext, "", ((ImageView) holder.getView(R.id.iv_header)),
                            R.drawable.mine_header, 200, 0, 0.0F, true);
                }
                break;

            case 5:
            case 6:
                // Type 5 always hides the status icons; type 6 follows the send state.
                setSendStatus(holder,item.getSendState(),5);

                holder.setText(R.id.tv_timeLength, StringUtils.joinString(item.getExt(),"\""));
                // A read state of exactly 1 passes false for iv_unlisten; any other value passes
                // true.
                if (1==item.getReadState()){
                    holder.setGone(R.id.iv_unlisten,false);
                }else {
                    holder.setGone(R.id.iv_unlisten,true);

                }
                // Routes taps on the voice layout to the adapter's child-click callback; nothing
                // is played here.
                holder.addOnClickListener(R.id.layout_voice);
                if (holder.getItemViewType()==6) {
                    GlideUtils.loadImage(mContext, doctorFigureUri, ((ImageView) holder.getView(R.id.iv_header)),
                            R.drawable.mine_header, 200, 0, 0.0F, true);
                }else {
                    GlideUtils.loadImage(mContext, "", ((ImageView) holder.getView(R.id.iv_header)),
                            R.drawable.mine_header, 200, 0, 0.0F, true);
                }
                break;
            case 7:
                holder.setText(R.id.tv_content, item.getContent());
                break;
            case 8:
                holder.setText(R.id.tv_content, item.getContent());

                break;
            case 9:
              // Gson returns null for null or empty content, and then the card views keep whatever
              // an earlier bind put in them.
              final DiagnosisCardBean diagnosisCardBean=new Gson()
                      .fromJson(item.getContent(),DiagnosisCardBean.class);
              if (diagnosisCardBean!=null){
                  // The disease line joins the disease title and text with a full-width colon.
                  holder.setText(R.id.tv_title,diagnosisCardBean.getTitle())
                          .setText(R.id.tv_disgnosis_detail,diagnosisCardBean.getSubTitle())
                          .setText(R.id.tv_disease, StringUtils.joinString(
                                  diagnosisCardBean.getDisease().getTitle(),"：",
                                  diagnosisCardBean.getDisease().getText()));
                  ((TextView)holder.getView(R.id.tv_disgnosis_detail)).setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Builds the route argument from this card's consultation number and
                          // status 1 before opening the case detail screen.
                          ConsultFromBean bean=new ConsultFromBean();
                          bean.setConsultationNo(diagnosisCardBean.getConsultationNo());
                          bean.setStatus(1);
                          AppRouter.toDiseaseCaseDetailActivity(mContext,bean);
                      }
                  });
              }

                break;
            case 10:
                final ConsulationCardBean consultBean=new Gson()
                      .fromJson(item.getContent(),ConsulationCardBean.class);
              if (consultBean!=null){
                consultBean.getPatientInfo();
                ConsulationCardBean.SymptomInfo info= consultBean.getSymptomInfo();
                  ImageView ivPhoto= (ImageView) holder.getView(R.id.iv_image);
                  RelativeLayout layoutPatient= (RelativeLayout) holder.getView(R.id.layout_patient_card);
                  ((TextView)holder.getView(R.id.tv_todetail)).setText(consultBean.getSubTitle());
                  holder.setText(R.id.tv_title,consultBean.getTitle());
                if (info!=null){
                    TextView tvDiseasetime= (TextView) holder.getView(R.id.tv_diseasetime);
                    //设置病史
                    SDLogUtil.i(info.toString());
                    // The history text shows only when non-empty; otherwise the view is collapsed
                    // with GONE.
                    if (!TextUtils.isEmpty(info.getMessage())){
                        tvDiseasetime.setVisibility(View.VISIBLE);
                        tvDiseasetime.setText(info.getMessage());
                    }else {
                        tvDiseasetime.setVisibility(View.GONE);
                    }

                    info.getImageUrls();
                    // Count and image views get setGone false whenever symptom info is present;
                    // with null info both calls are skipped.
                    holder.setGone(R.id.tv_num,false);
                    holder.setGone(R.id.iv_image,false);

                }

                // A tap opens consultation detail with this card's number and a ConusltEvent built
                // from 2 and -1.
                layoutPatient.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConsultFromBean bean=new ConsultFromBean();
                        bean.setConsultationNo(consultBean.getConsultationNo());
                        bean.setFromEvent(new ConusltEvent(2,-1));
                        AppRouter.toConsultDetailActivity(mContext,bean);
                    }
                });
              }
                break;

            case 12:
              final ReStartCardBean restartBean=new Gson()
                      .fromJson(item.getContent(),ReStartCardBean.class);
              // A null parse result skips the title and text, leaving the recycled values.
              if (restartBean!=null){
                  holder.setText(R.id.tv_title, restartBean.getTitle()).setText(R.id.tv_content,restartBean.getText());
              }

                break;

        }
    }

    /**
     * Registers the error icon for child clicks and then sets the progress bar and error icon.
     * When the row's view type equals type, both get false. Otherwise state 0 gives the progress
     * bar true, 1 gives both false, and 2 gives the error icon true. Any other state leaves both
     * as they were.
     */
    public void setSendStatus(final CommonViewHolder holder,int state,int type) {
        holder.addOnClickListener(R.id.iv_error);

        if (holder.getItemViewType()==type) {
            holder.setGone(R.id.progressbar,false);
            holder.setGone(R.id.iv_error,false);
        }else {
            switch (state) {
                case 0:
                    holder.setGone(R.id.progressbar,true);
                    holder.setGone(R.id.iv_error,false);

                    break;
                case 1:
                    holder.setGone(R.id.progressbar,false);
                    holder.setGone(R.id.iv_error,false);
                    break;
                case 2:
                    holder.setGone(R.id.progressbar,false);
                    holder.setGone(R.id.iv_error,true);
                    break;
            }
        }
    }

    /**
     * Builds a fresh popup from chat_longclick_pop and shows it at the top of tv's window;
     * mContext must be a FragmentActivity, or the cast throws.
     */
    private void showWindow(final TextView tv, IMessageBean item) {
        mPopupWindow = new MyPopTools(C.POP_DOWNTOUP).getPopWindow(R.layout.chat_longclick_pop, (FragmentActivity) mContext,
                -1);

        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setFocusable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // 在这里处理PopupWindow内部点击事件
        View contentView = mPopupWindow.getContentView();
        TextView tvCopy = ((TextView) contentView.findViewById(R.id.tv_copy));

        // The lambda captures item, so the copy button copies the content of the message passed to
        // this call.
        tvCopy.setOnClickListener((view)->{
            StringUtils.clipboard(mContext,item.getContent());
        });

        // 在指定View坐标处显示PopWindow
        mPopupWindow.showAtLocation(tv, Gravity.TOP, 0, 0);

    }

    //拦截超链
    private void interceptHyperLink(TextView tv, String content) {
        //识别超链接
        tv.setText(Html.fromHtml(content));
        CharSequence text = tv.getText();
        // Only a Spannable result is rewritten; otherwise the fromHtml text stays as set.
        if (text instanceof Spannable) {
            final int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            //获得所有的超链链接
            final URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // clearSpans drops every span on the copy, not just links, so HTML styling is lost and
            // only the custom link spans remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //清除原有的样式，后面用自定义的单击事件来取代默认的超链
            style.clearSpans();
            for (final URLSpan url : urls) {
                //自定义新的单击事件
                final CustomClickUrlSpan myURLSpan = new CustomClickUrlSpan(url.getURL(),new CustomClickUrlSpan.OnLinkClickListener() {
                    @Override public void onLinkClick(View view) {
                        AppRouter.toWebViewNewActivity(mContext,new WebViewBean(url.getURL()));
                    }
                });

                // Offsets read from sp fit the copy because its characters are unchanged; a tap
                // opens that URL in the in-app web view screen.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }
    //拦截超链
    private void interceptHyperLink1(TextView tv, String content) {
        //识别超链接
        tv.setText(Html.fromHtml(content));
        // Set before any rewriting, so spans stay tappable even when the method returns early
        // without links.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            final int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            //获得所有的超链链接
            final URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length==0){
                return;
            }
            // Unlike interceptHyperLink, existing spans are kept, so each original URLSpan stays
            // alongside any custom span added over the same range.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (final URLSpan url : urls) {
                String urlStr=url.getURL();
                // Only URLs starting with http, which covers https, get a CustomUrlSpan. Other
                // links keep just their original span. INCLUSIVE_EXCLUSIVE lets text inserted at
                // the span start join it.
                if (urlStr.indexOf("http")==0){
                    //自定义新的单击事件
                    final CustomUrlSpan myURLSpan = new CustomUrlSpan(mContext,urlStr);

                    style.setSpan(myURLSpan,sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
            tv.setText(style);
        }
    }
}
