/*
 * Renders one say-hi reply sender as a card: a gender placeholder and then the remote avatar,
 * nickname, city, age and constellation, a row of profile labels, and a question area. The
 * question area shows either the sender's answer or a prompt to set a question. The constructors
 * inflate the layout into this view, keep the hosting activity, and make this view the click
 * listener for the avatar, labels, answer area and set-question button. setViewContent binds the
 * data and then reads the isSetQuestion flag through setQuestionLayout, so set the flag first, or
 * call setQuestionLayout again after changing it. Clicks start other activities and use the item
 * that was last bound.
 */
package com.fentetix.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.MostConcernedQuestionActivity;
import com.fentetix.activity.SayHiReplyNew2Activity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.EmailReceiveSayhiDetailBean;
import com.fentetix.utility.FaceUtil;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;

public class SayHiReplyCustomView extends FrameLayout implements View.OnClickListener{
    private EmailReceiveSayhiDetailBean.SayHiDetailItem item;
    private ImageView imgAvatar;
    private ProgressBar spinner;
    private TextView txtNickname, txtWorkcity, txtAge, txtConstellation;
    private ProfileLabel labelLayout;
    private BaseActivity baseActivity;
    private RelativeLayout layoutAnswer, layoutNoSetting;
    private TextView txtQuestion, txtAnswer;
    private Button btnSetQuestion;
    private boolean isSetQuestion = false;

    public SayHiReplyCustomView(Context context) {
        super(context);
        // The cast throws ClassCastException unless the view is created with a BaseActivity
        // context; that activity is later used for image loading, resources and navigation.
        baseActivity = (BaseActivity) context;
        findView(context);
        setListener();
    }

    public SayHiReplyCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseActivity = (BaseActivity) context;
        findView(context);
        setListener();
    }

    public SayHiReplyCustomView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        baseActivity = (BaseActivity) context;
        findView(context);
        setListener();
    }
    
    private void findView(Context context){
        // Passing this as the root attaches the inflated children directly to this FrameLayout, so
        // rootView is this view and every lookup searches its subtree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.say_hi_reply_custom_view, this);
        imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
        spinner = (ProgressBar) rootView.findViewById(R.id.progressBarLoading);
        txtNickname = (TextView) rootView.findViewById(R.id.txtNickname);
        txtWorkcity = (TextView) rootView.findViewById(R.id.txtWorkcity);
        txtAge = (TextView) rootView.findViewById(R.id.txtAge);
        txtConstellation = (TextView) rootView.findViewById(R.id.txtConstellation);
        labelLayout = (ProfileLabel) rootView.findViewById(R.id.labelLayout);
        layoutAnswer = (RelativeLayout) rootView.findViewById(R.id.layoutAnswer);
        layoutNoSetting = (RelativeLayout) rootView.findViewById(R.id.layoutNoSetting);
        txtQuestion = (TextView) rootView.findViewById(R.id.txtQuestion);
        txtAnswer = (TextView) rootView.findViewById(R.id.txtAnswer);
        btnSetQuestion = (Button) rootView.findViewById(R.id.btnSetQuestion);
    }
    
    private void setListener(){
        imgAvatar.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        layoutAnswer.setOnClickListener(this);
        btnSetQuestion.setOnClickListener(this);
    }

    /**
     * Null data only clears item and leaves the old content on screen; clicks on the avatar,
     * labels or answer area then do nothing because of their null guards.
     */
    public void setViewContent(EmailReceiveSayhiDetailBean.SayHiDetailItem data) {
        item = data;
        if (item != null) {
            // The gender placeholder is set before any download starts, so the view still has an
            // image when the avatar URL is empty or the load fails.
            imgAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgAvatar.setImageResource(StringTool.isMale(item.getGender()) ? R.drawable.ic_male_1
                    : R.drawable.ic_female_1);
            
            // An empty avatar URL skips loading entirely, which also leaves the spinner in
            // whatever state the layout gives it.
            if (!TextUtils.isEmpty(item.getObjAvatar())){
                baseActivity.getImageLolder().displayImage(
                        UrlTool.transformUrl(item.getObjAvatar(),
                                FenteTix.avatarLargeType), imgAvatar,
                        baseActivity.getImageOptions(ImageOptionsManager.ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                    View view) {
                                // The spinner is shown when loading starts and hidden on
                                // completion or on failure; on failure it is hidden only when a
                                // reason is supplied.
                                spinner.setVisibility(ProgressBar.VISIBLE);
                            }
                            
                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                                if (failReason != null) {
                                    if (spinner != null) {
                                        spinner.setVisibility(ProgressBar.GONE);
                                    }
                                }

                            }
                            
                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                spinner.setVisibility(ProgressBar.GONE);
                            }
                        });
            }
            
            txtNickname.setText(item.getNickname());
            txtWorkcity.setText(!TextUtils.isEmpty(item.getWorkCity())?item.getWorkCity():"");
            // An age of zero or less is treated as unknown and shows blank text instead of the
            // formatted age unit.
            txtAge.setText(item.getAge()>0?getResources().getString(R.string.txt_age_unit, item.getAge()):"");
            txtConstellation.setText(!TextUtils.isEmpty(item.getConstellation())?item.getConstellation():"");
            
            // Labels are collected in this order: height, education, salary, combined house and
            // car, hometown, occupation. Empty or non-positive values are skipped.
            ArrayList<String> labels = new ArrayList<String>();
            if (item.getHeight() > 0) {
                labels.add(getResources().getString(
                        R.string.txt_height_unit, item.getHeight()));
            }

            if (!TextUtils.isEmpty(item.getEducation())) {
                labels.add(item.getEducation());
            }

            if (!TextUtils.isEmpty(item.getSalary())) {
                labels.add(getResources().getString(R.string.txt_salary_unit,
                        item.getSalary()));
            }

            // House and car become one label, joined with no separator, when both are present. If
            // only one is present it becomes the label on its own.
            if (!TextUtils.isEmpty(item.getHouse())) {
                if (!TextUtils.isEmpty(item.getCar())) {
                    labels.add(item.getHouse() + item.getCar());
                } else {
                    labels.add(item.getHouse());
                }
            } else {
                if (!TextUtils.isEmpty(item.getCar())) {
                    labels.add(item.getCar());
                }
            }

            if (!TextUtils.isEmpty(item.getHometown())) {
                // Hometown and occupation are added only while the list holds fewer than nine
                // labels.
                if(labels.size() < 9) {
                	labels.add(item.getHometown());
                }
            }

            if (!TextUtils.isEmpty(item.getOccupation())) {
                if(labels.size() < 9) {
                	labels.add(item.getOccupation());
                }
            }
            // The label widget is filled from the collected list and then padded using a value
            // from the integer resources.
            labelLayout.init(labels);
            labelLayout.setPadding(getResources().getInteger(R.integer.say_hi_reply_new_activity_label_width_padding), 5);
            
            // The question area is rebuilt on every bind, using the current value of
            // isSetQuestion.
            setQuestionLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar and the label row share one branch, so tapping either one opens the same
        // profile screen.
        switch(v.getId()){
            case R.id.imgAvatar:
            case R.id.labelLayout:
                // The guard checks that the user id is not empty, but the profile screen receives
                // the object member id under its extra key.
                if(item != null && !StringTool.isEmpty(item.getUserId())){
                    Intent intent = new Intent(baseActivity, ThridDataActivity.class);
                    intent.putExtra("extra_user_id", item.getObjMemberId());
                    baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
                }
                
                break;
                
            case R.id.layoutAnswer:
                // Opens the mail screen addressed to the item's user id. The two boolean extras
                // mark it as composing a letter from a say-hi reply.
                if(item != null && !StringTool.isEmpty(item.getUserId())){
                    Intent intent = new Intent(baseActivity, MailContentActivity.class);
                    intent.putExtra("extra_obj_member_id", item.getUserId());
                    intent.putExtra("extra_is_write_letter", true);
                    intent.putExtra("extra_is_from_say_hi_reply", true);
                    baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
                }
                break;

            case R.id.btnSetQuestion:
                // The analytics event is recorded before navigating, so it counts every tap on the
                // button.
                MobclickAgent.onEvent(baseActivity, "SeedQuestionSayHiEntryCount");
                Intent intentSetQuestion = new Intent(baseActivity, MostConcernedQuestionActivity.class);
                intentSetQuestion.putExtra("extra_from", 1);
                // The question screen is started for a result with request code 1003, so the
                // hosting activity receives the outcome in its onActivityResult under that code.
                baseActivity.gotoActivityForResult(intentSetQuestion, 1003, BaseActivity.ActivityAnim.ENTER_LEFT);
                break;
        }
    }
    
    /**
     * Three outcomes. If the flag is set and both the question and answer are non-null, the answer
     * is shown. If the flag is set but either is null, both the answer and the prompt are hidden.
     * If the flag is false, only the prompt is shown.
     */
    public void setQuestionLayout(){
        if (isSetQuestion){
        	layoutNoSetting.setVisibility(View.GONE);
            if (item != null && item.getQuestionContent() != null && item.getAnswerContent() != null) {
                layoutAnswer.setVisibility(View.VISIBLE);
                txtQuestion.setText(item.getQuestionContent());
                String answer = baseActivity.getString(R.string.unit_he_answer, item.getAnswerContent());
                // The usable answer width is computed once and cached in a static field on
                // SayHiReplyNew2Activity, shared by every instance. It is the avatar background
                // width minus the question icon width minus the answer's left padding; for example
                // 300 − 40 − 10 = 250 px.
                if(SayHiReplyNew2Activity.answerWidth<=0){
					int width = baseActivity.getResources().getDimensionPixelSize(R.dimen.say_hi_reply_new_activity_avatar_bg_width);
					// The icon is decoded only to read its width and is recycled right away, so it
					// is not held in memory.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_say_hi_reply_question);
					width = width - bitmap.getWidth() - txtAnswer.getPaddingLeft();
					bitmap.recycle();
					SayHiReplyNew2Activity.answerWidth = width;
				}
                // The formatted answer is cut to fit the cached width using the TextView's own
                // paint, with an ellipsis at the end. If the result is empty, the full answer text
                // is used instead.
                String ellipsizedText = (String) TextUtils.ellipsize(answer, txtAnswer.getPaint(),
                		SayHiReplyNew2Activity.answerWidth, TextUtils.TruncateAt.END);
               if(StringTool.isEmpty(ellipsizedText)){
               	  txtAnswer.setText(answer);
               }else{
               	  txtAnswer.setText(ellipsizedText);
               }
                FaceUtil.getTextView(baseActivity, txtAnswer, null, 0.4f);
            } else {
                layoutAnswer.setVisibility(View.GONE);
            }
        } else {
            layoutAnswer.setVisibility(View.GONE);
            layoutNoSetting.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * This only stores the flag; the display changes on the next setQuestionLayout or
     * setViewContent call.
     */
    public void setIsSetQuestion(boolean isSetQuestion){
        this.isSetQuestion = isSetQuestion;
    }
    
    public boolean getIsSetQuestion(){
        return this.isSetQuestion;
    }

}
