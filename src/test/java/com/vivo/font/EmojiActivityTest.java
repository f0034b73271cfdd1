/*
 * Checks the emoji screen: its total, how its entries are split into rows of four shown in two
 * fonts, and the height of a measured row. It also checks how entry strings are parsed into shown
 * text and into a minimum version.
 */
package com.vivo.font;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vivotest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmojiActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEmojiInRowsOfFourInBothFonts() {
        EmojiActivity activity = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);

        assertEquals("totalNum:68", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        // 68 entries in rows of four would fill 17 rows; the list has 18 because each array is cut
        // into rows on its own, so a short array ends in a short row.
        assertEquals(18, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("\uD83D\uDC36", text(first, R.id.text1));
        // text1 to text4 and text5 to text8 show the same entries in the two fonts, so the first
        // cell of each half matches.
        assertEquals("\uD83D\uDC36", text(first, R.id.text5));
        // The six entries of the last array leave a row of two.
        View last = list.getAdapter().getView(17, null, list);
        assertEquals("\uD83D\uDE97", text(last, R.id.text1));
        // In a row of two, the second entry shows in text2 and text6, and the unused cells stay
        // empty.
        assertEquals("\uD83D\uDCA1", text(last, R.id.text6));
        assertEquals("", text(last, R.id.text7));
        // A row measured for the list holds its eight emoji in one line: their height and 4dp margins.
        first.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // At Robolectric's default mdpi density 4dp is 4px, so top and bottom margins add 8 to the
        // text height.
        assertEquals(first.findViewById(R.id.text1).getMeasuredHeight() + 8, first.getMeasuredHeight());
    }

    @Test
    public void entriesDecodeToTheirShownForm() {
        // Built without setup, so onCreate never runs; the two parsers need no layout.
        EmojiActivity activity = Robolectric.buildActivity(EmojiActivity.class).get();

        // When the part after the bar is not empty it is used; an empty one falls back to the part
        // before the bar. Each comma-separated part is a hex code point, and code points above
        // FFFF become surrogate pairs.
        assertEquals("\u2764\uFE0F", activity.decodeEmoji("2764|2764,fe0f"));
        assertEquals("\u2764", activity.decodeEmoji("2764|"));
        assertEquals("\uD83C\uDDE8\uD83C\uDDF3", activity.decodeEmoji("1f1e8,1f1f3"));
        // The third bar-separated field is the minimum version; without it the result is 0.
        assertEquals(28, activity.parseMinVersion("1f97a||28"));
        assertEquals(0, activity.parseMinVersion("1f97a|"));
    }
}
