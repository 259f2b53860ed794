/*
 * Compound view that inflates a layout holding three rating bars, each paired with a text label
 * naming its level on a five-step wording scale. Every constructor runs initViews before anything
 * else, so the bar and label fields are set before any public setter can touch them. The view
 * listens to its own bars: onRatingChanged tells them apart by view id, pushes ratings below one
 * back up to one star, and relabels. The public setters move a bar and its label together, and the
 * getters read the bar.
 */
package cn.lorvezo.mydoctor.eval.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.EvalRatingBar;
import cn.lorvezo.mydoctor.eval.R;

public class EvalRatingPreference extends LinearLayout implements RatingBar.OnRatingBarChangeListener {

    private EvalRatingBar diagnosisEffectBar;
    private DoctorTextView diagnosisEffectText;
    private EvalRatingBar smoothCommunicationBar;
    private DoctorTextView smoothCommunicationText;
    private EvalRatingBar serviceAttitudeBar;
    private DoctorTextView serviceAttitudeText;

    /**
     * Wordings ordered from least to most satisfied, indexed 0 to 4 by ratingToIndex.
     */
    private String[] ratingLabels = {"很不满意", "不满意", "一般", "满意", "非常满意"};

    public EvalRatingPreference(Context context) {
        super(context);
        initViews(context);
    }

    public EvalRatingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EvalRatingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * inflate attaches the layout as children of this view, so the findViewById calls search
     * inside it.
     */
    private void initViews(Context ctx) {
        inflate(ctx, R.layout.eval_rating, this);
        this.diagnosisEffectBar = (EvalRatingBar) findViewById(R.id.eval_diagnosis_effect_rating_bars);
        this.diagnosisEffectBar.setOnRatingBarChangeListener(this);
        this.diagnosisEffectText = (DoctorTextView) findViewById(R.id.eval_diagnosis_effect_text);

        this.smoothCommunicationBar = (EvalRatingBar) findViewById(R.id.eval_smooth_communication_rating_bars);
        this.smoothCommunicationBar.setOnRatingBarChangeListener(this);
        this.smoothCommunicationText = (DoctorTextView) findViewById(R.id.eval_smooth_communication_text);

        this.serviceAttitudeBar = (EvalRatingBar) findViewById(R.id.eval_service_attitude_rating_bars);
        this.serviceAttitudeBar.setOnRatingBarChangeListener(this);
        this.serviceAttitudeText = (DoctorTextView) findViewById(R.id.eval_service_attitude_text);

        // Sets the first labels from whatever ratings the layout starts the bars with; a bar at 0
        // shows the lowest wording.
        refreshExplanations();
    }

    private void refreshExplanations() {
        setEvalDiagnosisEffectRatingExplain(diagnosisEffectBar.getRating());
        setEvalSmoothCommunicationRatingExplain(smoothCommunicationBar.getRating());
        setEvalServiceAttitudeRatingExplain(serviceAttitudeBar.getRating());
    }

    /**
     * Locks or unlocks all three bars together; there is no per-bar switch.
     */
    public void setIsIndicator(boolean isIndicator) {
        diagnosisEffectBar.setIsIndicator(isIndicator);
        serviceAttitudeBar.setIsIndicator(isIndicator);
        smoothCommunicationBar.setIsIndicator(isIndicator);
    }

    /**
     * Sets the label straight from the passed rating rather than relying on a change callback from
     * the bar.
     */
    public void setEvalDiagnosisEffectRating(float rating) {
        this.diagnosisEffectBar.setRating(rating);
        setEvalDiagnosisEffectRatingExplain(rating);
    }

    private void setEvalDiagnosisEffectRatingExplain(float rating) {
        int index = ratingToIndex(rating);
        this.diagnosisEffectText.setText(ratingLabels[index]);
    }

    public float getEvalDiagnosisEffectRating() {
        return this.diagnosisEffectBar.getRating();
    }

    public void setEvalSmoothCommunicationRating(float rating) {
        this.smoothCommunicationBar.setRating(rating);
        setEvalSmoothCommunicationRatingExplain(rating);
    }

    private void setEvalSmoothCommunicationRatingExplain(float rating) {
        int index = ratingToIndex(rating);
        this.smoothCommunicationText.setText(ratingLabels[index]);
    }

    public float getEvalSmoothCommunicationRating() {
        return this.smoothCommunicationBar.getRating();
    }

    public void setEvalServiceAttitudeRating(float rating) {
        this.serviceAttitudeBar.setRating(rating);
        setEvalServiceAttitudeRatingExplain(rating);
    }

    private void setEvalServiceAttitudeRatingExplain(float rating) {
        int index = ratingToIndex(rating);
        this.serviceAttitudeText.setText(ratingLabels[index]);
    }

    public float getEvalServiceAttitudeRating() {
        return this.serviceAttitudeBar.getRating();
    }

    /**
     * Shared listener for the three bars, matched by view id; a bar with any other id is ignored.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int id = ratingBar.getId();
        // The index comes from the incoming rating, before any clamp. A dragged 0.5 still gives
        // index 0, the same wording that 1.0 would.
        int index = ratingToIndex(rating);
        if (id == R.id.eval_diagnosis_effect_rating_bars) {
            // Keeps a minimum of one star: a rating under 1 is reset to 1.0 on the bar.
            if (rating < 1) {
                this.diagnosisEffectBar.setRating(1.0f);
            }
            this.diagnosisEffectText.setText(ratingLabels[index]);

        } else if (id == R.id.eval_smooth_communication_rating_bars) {
            if (rating < 1) {
                this.smoothCommunicationBar.setRating(1.0f);
            }
            this.smoothCommunicationText.setText(ratingLabels[index]);

        } else if (id == R.id.eval_service_attitude_rating_bars) {
            if (rating < 1) {
                this.serviceAttitudeBar.setRating(1.0f);
            }
            this.serviceAttitudeText.setText(ratingLabels[index]);
        }
    }

    /**
     * Rounds to the nearest star and subtracts one, with halves rounding up. For example 1.4 gives
     * 0, 1.5 gives 1, 3.5 gives 3, and 4.5 or more gives 4. Anything under 1.5, including 0, gives
     * 0, so the result indexes ratingLabels within 0..4.
     */
    private int ratingToIndex(float rating) {
        return rating < 1.5 ? 0 : (rating < 2.5 ? 1 : (rating < 3.5 ? 2 : (rating < 4.5 ? 3 : 4)));
    }
}
