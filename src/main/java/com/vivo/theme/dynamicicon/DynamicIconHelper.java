/*
 * getIcon from the base class runs parseManifest when the theme holds a manifest, and then runs
 * createIcon. createIcon decodes the background, copies it into a mutable bitmap and draws the
 * week text and the date on it. The fields keep their values between calls, and setDate can pin
 * the day and week drawn in place of today's. createIcon returns null when the calendar is turned
 * off or when any image it needs is missing.
 */
package com.vivo.theme.dynamicicon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

/**
 * 日历动态图标: the theme's calendar background with the week and the date on it. The manifest
 * says whether the date comes from the theme's digit images date_0.png to date_9.png or is drawn
 * as text, and gives the text sizes, colours (decimal RGB) and offsets from the icon centre.
 */
public class DynamicIconHelper extends AbstractDynamicIcon {

    private boolean calendarEnabled = true;
    private boolean dateImage = false;
    private boolean weekEnabled = true;
    private int weekTextSize = 14;
    private int weekTextColor = 0;
    private int weekLeftOffset = 0;
    private int weekTopOffset = 0;
    private boolean dateEnabled = true;
    private int dateTextSize = 89;
    private int dateTextColor = 0;
    private int dateLeftOffset = 0;
    private int dateTopOffset = 0;
    private String background = "calendar_bg.png";

    /** The day and week to draw; null draws today. */
    private String day;
    private String week;

    public DynamicIconHelper(ComponentName cmp) {
        componentName = cmp;
    }

    public void setDate(String day, String week) {
        this.day = day;
        this.week = week;
    }

    public boolean isUsingImage() {
        return dateImage;
    }

    @Override
    protected void parseManifest(File manifest) {
        // Keys missing from the manifest keep the field's current value for numbers and the
        // background. The three enable flags return to true, and dateImage returns to false.
        Map<String, String> values = readManifest(manifest);
        // Only the exact text "false" turns a flag off, and only "true" turns date images on.
        calendarEnabled = !"false".equals(values.get("calendar"));
        dateImage = "true".equals(values.get("dateimage"));
        weekEnabled = !"false".equals(values.get("calendartweek"));
        weekTextSize = intValue(values, "weektextsize", weekTextSize);
        weekTextColor = intValue(values, "weektextcolor", weekTextColor);
        weekLeftOffset = intValue(values, "weekleftoffset", weekLeftOffset);
        weekTopOffset = intValue(values, "weektopoffset", weekTopOffset);
        dateEnabled = !"false".equals(values.get("calendardate"));
        dateTextSize = intValue(values, "datetextsize", dateTextSize);
        dateTextColor = intValue(values, "datetextcolor", dateTextColor);
        dateLeftOffset = intValue(values, "dateleftoffset", dateLeftOffset);
        dateTopOffset = intValue(values, "datetopoffset", dateTopOffset);
        if (values.containsKey("background")) {
            background = values.get("background");
        }
    }

    @Override
    protected Bitmap createIcon(Context context) {
        Bitmap bg = BitmapFactory.decodeFile(getIconDir() + background);
        if (!calendarEnabled || bg == null) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        String dayText = day != null ? day : today.get(Calendar.DAY_OF_MONTH) + "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday picks WEEKDAYS[0]. The
        // day of the month has no leading zero, so 7 gives "7".
        String weekText = week != null ? week : WEEKDAYS[today.get(Calendar.DAY_OF_WEEK) - 1];

        // decodeFile returns an immutable bitmap, and a Canvas needs a mutable one.
        Bitmap bitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
        bg.recycle();
        Canvas canvas = new Canvas(bitmap);
        float centerX = bitmap.getWidth() / 2f;
        float centerY = bitmap.getHeight() / 2f;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        if (weekEnabled) {
            drawCenteredText(canvas, paint, weekText, weekTextSize, weekTextColor,
                    centerX + weekLeftOffset, centerY + weekTopOffset);
        }
        if (dateEnabled && dateImage) {
            // The digits stand side by side, centred on the date position.
            Bitmap[] digits = new Bitmap[dayText.length()];
            int width = 0;
            for (int i = 0; i < digits.length; i++) {
                digits[i] = BitmapFactory.decodeFile(getIconDir() + "date_" + dayText.charAt(i) + ".png");
                if (digits[i] == null) {
                    // One missing digit image drops the whole icon.
                    return null;
                }
                width += digits[i].getWidth();
            }
            // For the day "23" with digit images 30 and 32 pixels wide, width is 62. The first
            // digit then starts at centerX + dateLeftOffset - 31 and the second 30 pixels further
            // right, each centred vertically on centerY + dateTopOffset.
            float left = centerX + dateLeftOffset - width / 2f;
            for (Bitmap digit : digits) {
                canvas.drawBitmap(digit, left, centerY + dateTopOffset - digit.getHeight() / 2f, paint);
                left += digit.getWidth();
                digit.recycle();
            }
        } else if (dateEnabled) {
            drawCenteredText(canvas, paint, dayText, dateTextSize, dateTextColor,
                    centerX + dateLeftOffset, centerY + dateTopOffset);
        }
        return bitmap;
    }

    private void drawCenteredText(Canvas canvas, Paint paint, String text, int size, int color,
            float x, float y) {
        paint.setTextSize(size);
        // The manifest colour is RGB only, so full opacity is ORed in: 16711680 (0xff0000) becomes
        // opaque red 0xffff0000.
        paint.setColor(0xff000000 | color);
        // Shifts the baseline so the middle of the text lands on y: with ascent -20 and descent 5
        // the baseline is y + 7.5.
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
    }
}
