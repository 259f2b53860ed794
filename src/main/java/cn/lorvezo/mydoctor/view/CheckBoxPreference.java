/*
 * Settings row that inflates checkbox_preference into itself. It reads the Preference attributes
 * once in the constructor to set up the icon, the checkbox or switch image, the badge, the new
 * marker, the missed-call count, the title and the summary. Setters change these views later, and
 * the checkbox, title, summary and icon are public fields for direct access.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

public class CheckBoxPreference extends LinearLayout {

	public CheckBox checkBox;
	public TextView titleView;
	public TextView summaryView;
	private TextView statusView;
	private ImageView switchIcon;
	private final ImageView badgeIcon;
	public ImageView icon;
	private final DoctorTextView missCallView;
	private ImageView newIcon;
	private TextView countView;
	private LinearLayout countContainer;

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read before inflation and recycled only after every attribute below has been applied.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Preference);

		inflate(context, R.layout.checkbox_preference, this);
		setFocusable(true);
		setClickable(true);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		icon = (ImageView) findViewById(R.id.icon);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		titleView = (TextView) findViewById(R.id.title);
		summaryView = (TextView) findViewById(R.id.summary);
		statusView = (TextView) findViewById(R.id.tv_status);
		switchIcon = (ImageView) findViewById(R.id.preference_switch);
		badgeIcon = (ImageView) findViewById(R.id.badge_icon);
		missCallView = (DoctorTextView) findViewById(R.id.tv_miss_call_count);
		newIcon = (ImageView) findViewById(R.id.new_icon);
		countContainer = (LinearLayout) findViewById(R.id.count_container);

		// If the count view is missing or is not a TextView, countView stays null, and setCount
		// then does nothing.
		try {
			countView = (TextView) findViewById(R.id.count);
		} catch (Exception e) {
		}

		// The count container is hidden only when explicitly disabled, while the new icon, badge
		// and missed-call count are shown only when enabled.
		if (!a.getBoolean(
				R.styleable.Preference_enableCountContainerVisibility, true)) {
			countContainer.setVisibility(View.GONE);
		}

		if (a.getBoolean(R.styleable.Preference_enableNewIconVisibility, false)) {
			newIcon.setVisibility(View.VISIBLE);
		}

		if (a.getBoolean(R.styleable.Preference_enableBadgeIconVisibility,
				false)) {
			badgeIcon.setVisibility(View.VISIBLE);
		}
		
		if (a.getBoolean(R.styleable.Preference_enableMissCallCountVisibility,
				false)) {
			missCallView.setVisibility(View.VISIBLE);
		}

		// 图标
		Drawable iconDrawable = a.getDrawable(R.styleable.Preference_icon);
		if (iconDrawable != null) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(iconDrawable);
		}

		// 复选框
		boolean hasCheckBox = a.getBoolean(
				R.styleable.Preference_enableCheckboxVisibility, true);
		checkBox.setVisibility(hasCheckBox ? View.VISIBLE : View.GONE);
		Drawable button = a.getDrawable(R.styleable.Preference_cb_button);
		Drawable check = a.getDrawable(R.styleable.Preference_cb_checked);
		if (button != null) {
			checkBox.setButtonDrawable(button);
		}
		if (check != null) {
			// The checked entry is added first because a state list uses the first match and the
			// empty state set matches everything; with no button drawable, the unchecked state
			// shows nothing.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_checked }, check);
			if (button != null) {
				states.addState(new int[0], button);
			}
			checkBox.setButtonDrawable(states);
		}

		// switch
		Drawable switchState = a
				.getDrawable(R.styleable.Preference_image_switch);
		// A switch image hides the checkbox even when checkbox visibility is enabled.
		if (switchState != null && switchIcon != null) {
			checkBox.setVisibility(View.GONE);
			switchIcon.setVisibility(View.VISIBLE);
			switchIcon.setImageDrawable(switchState);
		}

		Drawable badge = a.getDrawable(R.styleable.Preference_badgeIcon);
		if (badge != null && badgeIcon != null) {
			badgeIcon.setImageDrawable(badge);
		}

		// 标题
		titleView.setText(a.getText(R.styleable.Preference_title));
		float titleSize = a
				.getDimension(R.styleable.Preference_titleSize, 0.0f);
		// A size of 0 means the attribute was absent; the pixel size is applied to the status text
		// as well, e.g. 16px to both.
		if (titleSize != 0.0f) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			if (statusView != null)
				statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		}
		// 描述信息
		CharSequence summary = a.getText(R.styleable.Preference_summary);
		// An empty or missing summary hides the line, and its size is only read when text exists.
		if (!TextUtils.isEmpty(summary)) {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summary);
			float summarySize = a.getDimension(
					R.styleable.Preference_summarySize, 0.0f);
			if (summarySize != 0.0f)
				summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
		} else {
			summaryView.setVisibility(View.GONE);
		}

		a.recycle();
	}

	/**
	 * Returns the argument, not the checkbox's resulting state.
	 */
	public boolean setChecked(boolean checked) {
		checkBox.setChecked(checked);
		return checked;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {

		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	public void setSummary(int resId) {
		// Re-shows the summary in case the constructor hid it for having no text.
		if (summaryView.getVisibility() != View.VISIBLE) {
			summaryView.setVisibility(VISIBLE);
		}
		summaryView.setText(resId);
	}

	public void setSummary(String summary) {
		if (summaryView.getVisibility() != View.VISIBLE) {
			summaryView.setVisibility(VISIBLE);
		}
		summaryView.setText(summary);
	}

	/*
	 * 处理未接数目
	 */
	public void setMissCallCount(int count) {
		// A zero or negative count hides the view but still writes its text, e.g. -2 stores "-2"
		// out of sight.
		if(count <= 0) {
			if(missCallView.getVisibility() != View.GONE) {
				missCallView.setVisibility(View.GONE);
			}
		} else {
			if(missCallView.getVisibility() != View.VISIBLE) {
				missCallView.setVisibility(View.VISIBLE);
			}
		}
		
		missCallView.setText(String.valueOf(count));
	}

	public void setStatus(int ResId) {
		if (statusView != null) {
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(ResId);
		}
	}

	public void setStatus(CharSequence Text) {
		if (statusView != null) {
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(Text);
		}
	}

	public void setStatusSize(float size) {
		if (statusView != null) {
			// Unlike the constructor's pixel sizes, this size is in scaled pixels.
			statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	public void setNewView(Drawable resId) {
		if (newIcon != null) {
			newIcon.setImageDrawable(resId);
		}
	}

	public void setCount(int count) {
		// Negative counts display as 0, and calling this shows the container even if the attribute
		// hid it.
		count = count < 0 ? 0 : count;
		if (countView == null || count < 0)
			return;
		countContainer.setVisibility(View.VISIBLE);
		countView.setVisibility(View.VISIBLE);
		countView.setText(String.valueOf(count));
	}

}
