/*
 * Shows a list of emoji in rows of four, each row drawn twice: once in the layout's font and once
 * in a typeface loaded from assets. onCreate loads six string arrays in order. loadEmojiArray
 * drops entries whose minimum API level exceeds the device's, packs the rest into four-entry rows
 * keyed 0, 1, 2 and so on, and carries any leftover into the next array through the shared
 * pendingRow. The adapter reads emojiRows by position and decodes each entry from comma-separated
 * hex code points to text.
 */
package com.vivo.font;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vivotest.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiActivity extends Activity implements View.OnClickListener {
    private ListView listView = null;
    private EmojiAdapter adapter = null;
    private TextView totalText;
    private HashMap<Integer, ArrayList<String>> emojiRows = new HashMap<Integer, ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any row view exists, because getView applies it to the second four cells
        // of each new row view.
        emojiTypeface = Typeface.createFromAsset(getAssets(), "AppleColorEmoji.ttf");
        setContentView(R.layout.emoji_main_layout);
        listView = (ListView) findViewById(R.id.listView);
        totalText = (TextView) findViewById(R.id.total);
        adapter = new EmojiAdapter();
        listView.setAdapter(adapter);

        loadEmojiArray(R.array.emoji_nature);
        loadEmojiArray(R.array.emoji_symbols);
        loadEmojiArray(R.array.emoji_faces);
        loadEmojiArray(R.array.emoji_objects);
        loadEmojiArray(R.array.emoji_places);
        loadEmojiArray(R.array.emoji_category);

        // Counted before the leftover row is added, so entries still in pendingRow are not
        // included; e.g. 9 kept entries show totalNum:8.
        totalText.setText("totalNum:" + emojiRows.size() * 4);

        if (pendingRow.size() > 0) {
            int totalEmojiRaw = emojiRows.size();
            // The adapter shows four entries per row, so the last row is filled up with blanks.
            while (pendingRow.size() < 4) {
                pendingRow.add("");
            }
            // The padded row takes the next free key, keeping keys contiguous for the adapter. Its
            // padding entries decode to an empty string, since an empty hex part fails to parse.
            emojiRows.put(totalEmojiRaw, pendingRow);
        }

        Log.d("FontCheck-EmojiActivity", "本次待添加错误 总数量 size= " + skippedCount);
    }

    /**
     * Shared across loadEmojiArray calls, so when an array's count is not a multiple of four, its
     * last row is continued with the next array's entries.
     */
    ArrayList<String> pendingRow = new ArrayList<String>();
    int skippedCount = 0;

    private void loadEmojiArray(int rid) {
        String[] emojiArray = getResources().getStringArray(rid);
        Log.d("FontCheck-EmojiActivity", "本次待添加 总数量 size= " + emojiArray.length);
        // Starting from the current row count keeps keys consecutive across arrays.
        int totalEmojiRaw = emojiRows.size();
        for (String emoji : emojiArray) {
            int minVersion = parseMinVersion(emoji);
            // An entry whose third field is 24 is skipped and counted in skippedCount on API level
            // 23, and kept on 24 or higher.
            if (Build.VERSION.SDK_INT < minVersion) {
                skippedCount++;
                continue;
            }
            pendingRow.add(emoji);
            if (pendingRow.size() == 4) {
                ArrayList<String> rowArrayList = new ArrayList<String>();
                // A copy is stored because pendingRow is cleared and reused right after.
                rowArrayList.addAll(pendingRow);
                emojiRows.put(totalEmojiRaw, rowArrayList);
                pendingRow.clear();
                totalEmojiRaw++;
            }
        }
        Log.d("FontCheck-EmojiActivity", "本次待添加后共多少行 = " + emojiRows.size());
    }

    /**
     * Caches the eight cells of one row view, so recycled views skip findViewById.
     */
    static class EmojiViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        TextView textView6;
        TextView textView7;
        TextView textView8;
    }

    class EmojiAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public EmojiAdapter() {
            this.inflater = LayoutInflater.from(EmojiActivity.this);
        }

        @Override
        public int getCount() {
            return emojiRows.size();
        }

        @Override
        public Object getItem(int position) {
            return emojiRows.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {

            // Relies on every key from 0 to getCount()-1 being present; each stored row holds
            // exactly four entries.
            ArrayList<String> rowItems = emojiRows.get(position);
            EmojiViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.emoji_item, null);
                holder = new EmojiViewHolder();
                holder.textView1 = (TextView) view.findViewById(R.id.text1);
                holder.textView2 = (TextView) view.findViewById(R.id.text2);
                holder.textView3 = (TextView) view.findViewById(R.id.text3);
                holder.textView4 = (TextView) view.findViewById(R.id.text4);

                holder.textView5 = (TextView) view.findViewById(R.id.text5);
                holder.textView6 = (TextView) view.findViewById(R.id.text6);
                holder.textView7 = (TextView) view.findViewById(R.id.text7);
                holder.textView8 = (TextView) view.findViewById(R.id.text8);


                holder.textView5.setTypeface(emojiTypeface);
                holder.textView6.setTypeface(emojiTypeface);
                holder.textView7.setTypeface(emojiTypeface);
                holder.textView8.setTypeface(emojiTypeface);

                view.setTag(holder);
            } else {
                holder = (EmojiViewHolder) view.getTag();
            }

            // Cells 1 to 4 use the layout's font and cells 5 to 8 the asset typeface, showing the
            // same four entries side by side.
            if (rowItems.size() != 0) {
                holder.textView1.setText(decodeEmoji(rowItems.get(0)));
                holder.textView2.setText(decodeEmoji(rowItems.get(1)));
                holder.textView3.setText(decodeEmoji(rowItems.get(2)));
                holder.textView4.setText(decodeEmoji(rowItems.get(3)));

                holder.textView5.setText(decodeEmoji(rowItems.get(0)));
                holder.textView6.setText(decodeEmoji(rowItems.get(1)));
                holder.textView7.setText(decodeEmoji(rowItems.get(2)));
                holder.textView8.setText(decodeEmoji(rowItems.get(3)));

            }

            return view;
        }
    }

    /**
     * The pipe is escaped because String.split takes a regular expression.
     */
    private final String fieldSeparator = "\\|";
    private final String itemSeparator = ",";

    public int parseMinVersion(String emoji) {
        // Limit -1 keeps trailing empty fields, so "a||21" splits into three fields and "a|" into
        // two.
        String[] fileds = emoji.split(fieldSeparator, -1);
        if (fileds.length <= 2) { // 未对min进行限制
            return 0;
        }
        try {
            // A non-numeric third field also yields 0, which imposes no limit.
            return Integer.parseInt(fileds[2]);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public String decodeEmoji(String emoji) {

        String codePointStr = emoji;
        String[] fileds = codePointStr.split(fieldSeparator, -1);
        // One field is used as it is. With two fields, the second is used unless it is empty:
        // "a|b" gives "b" and "a|" gives "a". Three or more fields decode to an empty string.
        if (fileds.length > 1) {
            if (fileds.length >= 3) {
                return "";
            }

            codePointStr = TextUtils.isEmpty(fileds[1]) ? fileds[0] : fileds[1];
        }

        StringBuilder sb = new StringBuilder();
        for (String codePointHexStr : codePointStr.split(itemSeparator)) {
            try {
                // Each comma-separated part is read as hex and appended as one code point, so
                // "1f44d,1f3fb" gives two code points. Parsing stops at the first invalid part and
                // keeps what came before it.
                int codePoint = Integer.parseInt(codePointHexStr, 16);
                sb.appendCodePoint(codePoint);
            } catch (NumberFormatException e) {
                break;
            }
        }
        return sb.toString();
    }

    private Typeface emojiTypeface;


    @Override
    public void onClick(View v) {
        // The toast shows the clicked view's tag, which must be a String for this cast.
        String emojiEncode = ((String) ((TextView) v).getTag()).toString();
        Toast.makeText(this, emojiEncode, Toast.LENGTH_SHORT).show();
    }

}
