/*
 * Panel of three rating bars, for diagnosis effect, communication and service attitude, each
 * paired with a label naming the satisfaction level of its rating. initView inflates the layout,
 * registers this panel as listener on all three bars and fills the labels from their starting
 * ratings. User changes arrive in onRatingChanged, which raises ratings below 1 to 1 and updates
 * that bar's label. Public setters set a rating and its label together, and getters return the raw
 * float ratings.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import cn.lorvezo.mydoctor.R;

/**
 * 
 * 评价分数列表
 * 
 *
 */
public class EvalRatingPreference extends LinearLayout implements RatingBar.OnRatingBarChangeListener
{
    
    private EvalRatingBar diagnosisRatingBar, communicationRatingBar, attitudeRatingBar;
    
    private DoctorTextView diagnosisExplainView, communicationExplainView, attitudeExplainView;
    
    /**
     * Indexed only through levelOf, whose results 0 to 4 cover these five labels, ordered from
     * least to most satisfied.
     */
    private String[] explainTexts = { "很不满意", "不满意", "一般", "满意", "非常满意" };
    
    public EvalRatingPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }
    
    public EvalRatingPreference(Context context)
    {
        super(context);
        initView(context);
    }
    
    public EvalRatingPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * Rounds to the nearest whole star with halves going up, then subtracts one: 3.5 fails the 3.5
     * test and returns 3, 2.4 returns 1, and anything below 1.5, including 0, returns 0.
     */
    private int levelOf(float rating)
    {
        if (rating < 1.5)
        {
            return 0;
        }
        if (rating < 2.5)
        {
            return 1;
        }
        if (rating < 3.5)
        {
            return 2;
        }
        if (rating < 4.5)
        {
            return 3;
        }
        return 4;
    }
    
    /**
     * 刷新各个备注的解释说明
     */
    private void refreshExplains()
    {
        this.setEvalDiagnosisEffectRatingExplain(diagnosisRatingBar.getRating());
        this.setEvalSmoothCommunicationRatingExplain(communicationRatingBar.getRating());
        this.setEvalServiceAttitudeRatingExplain(attitudeRatingBar.getRating());
    }
    
    private void initView(Context context)
    {
        inflate(context, R.layout.layout_eval_rating, this);
        
        diagnosisRatingBar = (EvalRatingBar) findViewById(R.id.eval_diagnosis_effect_rating);
        diagnosisRatingBar.setOnRatingBarChangeListener(this);
        diagnosisExplainView = (DoctorTextView) findViewById(R.id.eval_diagnosis_effect_rating_explain);
        
        communicationRatingBar = (EvalRatingBar) findViewById(R.id.eval_smooth_communication_rating);
        communicationRatingBar.setOnRatingBarChangeListener(this);
        communicationExplainView = (DoctorTextView) findViewById(R.id.eval_smooth_communication_rating_explain);
        
        attitudeRatingBar = (EvalRatingBar) findViewById(R.id.eval_service_attitude_rating);
        attitudeRatingBar.setOnRatingBarChangeListener(this);
        attitudeExplainView = (DoctorTextView) findViewById(R.id.eval_service_attitude_rating_explain);
        
        // Runs after all three bars are found, so the labels match the ratings the layout starts
        // with instead of staying empty.
        refreshExplains();
    }
    
    /**
     * 设置诊治效果评分注释
     */
    private void setEvalDiagnosisEffectRatingExplain(float rating)
    {
        int level = levelOf(rating);
        diagnosisExplainView.setText(explainTexts[level]);
    }
    
    /**
     * 设置服务态度评分注释
     */
    private void setEvalServiceAttitudeRatingExplain(float rating)
    {
        int level = levelOf(rating);
        attitudeExplainView.setText(explainTexts[level]);
    }
    
    /**
     * 设置交流顺畅评分注释
     */
    private void setEvalSmoothCommunicationRatingExplain(float rating)
    {
        int level = levelOf(rating);
        communicationExplainView.setText(explainTexts[level]);
    }
    
    /***
     * 获取诊治效果评分
     */
    public float getEvalDiagnosisEffectRating()
    {
        return diagnosisRatingBar.getRating();
    }
    
    /**
     * 获取服务态度评分
     */
    public float getEvalServiceAttitudeRating()
    {
        return attitudeRatingBar.getRating();
    }
    
    /**
     * 获取交流顺畅评分
     */
    public float getEvalSmoothCommunicationRating()
    {
        return communicationRatingBar.getRating();
    }
    
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
    {
        int resId = ratingBar.getId();
        // The level comes from the incoming rating; any rating under 1 gives level 0, the same
        // level as the clamped value 1, so the label stays correct after clamping.
        int levelId = levelOf(rating);
        // Bars are told apart by view id; a change from any other id is ignored.
        if (resId == R.id.eval_diagnosis_effect_rating)
        {
            if (rating < 1)
            {
                diagnosisRatingBar.setRating(1);
            }
            diagnosisExplainView.setText(explainTexts[levelId]);
        }
        else if (resId == R.id.eval_smooth_communication_rating)
        {
            if (rating < 1)
            {
                communicationRatingBar.setRating(1);
            }
            communicationExplainView.setText(explainTexts[levelId]);
        }
        else if (resId == R.id.eval_service_attitude_rating)
        {
            if (rating < 1)
            {
                attitudeRatingBar.setRating(1);
            }
            attitudeExplainView.setText(explainTexts[levelId]);
        }
    }
    
    /**
     * 设置诊治效果评分
     */
    public void setEvalDiagnosisEffectRating(float rating)
    {
        diagnosisRatingBar.setRating(rating);
        // The label is derived from the argument, so 4.2 shows the label at index 3.
        this.setEvalDiagnosisEffectRatingExplain(rating);
    }
    
    /**
     * 设置服务态度评分
     */
    public void setEvalServiceAttitudeRating(float rating)
    {
        attitudeRatingBar.setRating(rating);
        this.setEvalServiceAttitudeRatingExplain(rating);
    }
    
    /**
     * 设置交流顺畅评分
     */
    public void setEvalSmoothCommunicationRating(float rating)
    {
        communicationRatingBar.setRating(rating);
        this.setEvalSmoothCommunicationRatingExplain(rating);
    }
    
    /**
     * 如果is为true,则选择的分数保持不变
     */
    public void setIsIndicator(boolean is)
    {
        diagnosisRatingBar.setIsIndicator(is);
        attitudeRatingBar.setIsIndicator(is);
        communicationRatingBar.setIsIndicator(is);
    }
}
