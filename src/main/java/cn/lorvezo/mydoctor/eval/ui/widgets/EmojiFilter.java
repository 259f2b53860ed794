/*
 * Blocks an edit only when the whole inserted text is exactly one code point from a fixed set of
 * ranges, built once when the class loads. Other input, including longer text that contains such a
 * code point, is returned as its own replacement.
 */
package cn.lorvezo.mydoctor.eval.ui.widgets;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;

public class EmojiFilter implements InputFilter {

    private static Set<String> emojis = null;

    static {
        emojis = new HashSet<String>();
        addEmojiRange(emojis, 0x1F601, 0x1F64F);
        addEmojiRange(emojis, 0x2702, 0x27B0);
        addEmojiRange(emojis, 0x1F680, 0x1F6C0);
        addEmojiRange(emojis, 0x1F600, 0x1F636);
        addEmojiRange(emojis, 0x1F681, 0x1F6C5);
        addEmojiRange(emojis, 0x1F30D, 0x1F567);
    }

    private static void addEmojiRange(Set<String> set, int start, int end) {
        if (set != null && start <= end) {
            for (int i = start; i <= end; i++) {
                // Code points above 0xFFFF become a two-char surrogate pair here. The ranges
                // overlap, for example 0x1F601–0x1F636 appears twice, and the set keeps each
                // string once.
                emojis.add(new String(new int[]{i}, 0, 1));
            }
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        if (emojis.contains(source.toString())) {
            return "";
        }
        return source;
    }

}
