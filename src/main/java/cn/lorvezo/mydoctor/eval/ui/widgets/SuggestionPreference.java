/*
 * Builds a comment input box with a live character counter from an inflated layout. Construction
 * finds the edit field and the counter, then refresh installs a 200-character limit, sets the hint
 * and shows a zero count. A text watcher then keeps the counter at the current length against
 * maxLength, which callers can change through setEditTextLength. Callers read the entered text
 * with newlines removed.
 */
package cn.lorvezo.mydoctor.eval.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.eval.R;

/**
 *
 * 评价中有关意见的view
 *
 */
public class SuggestionPreference extends RelativeLayout
{
	private DoctorEditText editText;
	private DoctorTextView countView;

	/**
	 * Written by setEditTextLength and read by the watcher on each edit, so the counter's total
	 * follows the latest limit.
	 */
	int maxLength;

	public SuggestionPreference(Context context)
	{
		super(context);
		initView(context);
	}

	public SuggestionPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public SuggestionPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		inflate(context, R.layout.layout_eval_submit_suggestion, this);

		editText = (DoctorEditText) findViewById(R.id.eval_submit_suggestion_et);
		countView = (DoctorTextView) findViewById(R.id.eval_suggestion_count);

		// The limit must be set before any edit, because the watcher reads maxLength, which is 0
		// until setEditTextLength runs.
		refresh();

		editText.addTextChangedListener(new SuggestionTextWatcher(this));
	}

	public void refresh()
	{
		setEditTextLength(200);

		updateCountText(0, maxLength);

		setDoctorEditTextHint(getResources().getString(R.string.ratingpage_submit_suggection));
	}

	/**
	 * 设置EditText的计数显示器的文本。
	 * 
	 * @param countUp  已经写了多少字
	 * @param countDown  总共能写多少字
	 */
	public void updateCountText(int countUp, int countDown)
	{
		countView.setText(getResources().getString(R.string.poster_doctor_dialg_lengt_hint, countUp, countDown));
	}

	public String getDoctorEditText()
	{
		// Newlines are stripped, so "a\nb" comes back as "ab"; the length filter still counted the
		// newline while typing.
		String text = String.valueOf(editText.getText().toString()).replace("\n", "");
		return text;
	}

	public void setDoctorEditTextHint(String s)
	{
		editText.setHint(s);
	}

	public void setEditTextLength(int length)
	{
		maxLength = length;

		// Replaces any earlier filters with a length cap plus EmojiFilter, so a second call swaps
		// the limit instead of adding another.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length), new EmojiFilter() });
	}

	/**
	 * Keeps the counter at the text's length.
	 */
	static class SuggestionTextWatcher implements TextWatcher
	{
		private final SuggestionPreference preference;

		SuggestionTextWatcher(SuggestionPreference preference)
		{
			this.preference = preference;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Under the default limit, typing the 37th character calls updateCountText(37, 200).
			preference.updateCountText(s.length(), preference.maxLength);
		}
	}

}
