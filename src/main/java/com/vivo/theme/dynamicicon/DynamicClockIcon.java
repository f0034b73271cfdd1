/*
 * Draws an analog clock icon for a component by layering hand and center bitmaps over a dial
 * bitmap, all loaded from files under a per-package theme directory, with each hand rotated to the
 * current time or to a preview time. Hand and center positions are pixel offsets from the dial
 * center. They start at zero and are set from a manifest XML, read by parseManifest through the
 * inner SAX handler, or from text through setOffsets. saveManifest writes the current offsets back
 * as XML using the same tag names the handler reads. Offsets, the enable flag and the preview
 * state are shared instance fields, so a manifest or setOffsets call must come before createIcon
 * for its values to show.
 */
package com.vivo.theme.dynamicicon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public class DynamicClockIcon extends AbstractDynamicIcon {

    private final String timeZoneLabel = "GMT+8："+"00";

    /**
     * Cleared when the manifest's enableClock text is anything but "true" (case ignored); while
     * false, createIcon returns null.
     */
    private boolean clockEnabled = true;

    /**
     * Pixel offsets added to the dial center to place each bitmap's top-left corner; the left
     * offsets also shift the rotation pivot of the hands.
     */
    public int hourLeftOffset = 0;
    public int hourTopOffset = 0;
    public int minLeftOffset = 0;
    public int minTopOffset = 0;
    public int centerLeftOffset = 0;
    public int centerTopOffset = 0;

    private int previewHour = 0;
    private int previewMinute = 0;
    /**
     * Set by each getPreviewIcon call and kept afterwards, so a later createIcon also uses the
     * preview time until getPreviewIcon is called with false.
     */
    private boolean previewMode = false;

    /**
     * Element names shared by the manifest writer and the SAX handler, so a saved file reads back
     * into the same fields.
     */
    private final String enableClockKey = "enableClock";
    private final String hourTopOffsetKey = "hourtopoffset";
    private final String hourLeftOffsetKey = "hourleftoffset";
    private final String minLeftOffsetKey = "minleftoffset";
    private final String minTopOffsetKey = "mintopoffset";
    private final String centerTopOffsetKey = "centertopoffset";
    private final String centerLeftOffsetKey = "centerleftoffset";

    public DynamicClockIcon(ComponentName cmp) {
        // The inherited component name supplies the package name that picks the asset directory in
        // createIcon.
        componentName = cmp;
    }

	/**
	 * 解析配置文件
	 */
	@Override
	protected void parseManifest(File manifest) {
		try (FileInputStream fis = new FileInputStream(manifest)) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// Any parse failure, including a NumberFormatException from an offset element, lands
			// in the catch below and is only logged; fields set before the failure keep their new
			// values.
			parser.parse(fis, new ManifestHandler());
		} catch (Exception e1) {
			Log.d("Launcher.DynamicClockIcon",
					"parser dynamic icon manifest failed!", e1);
		}
	}

    /**
     * Hours are not limited to 0 to 11: 15 gives 450 degrees of base rotation, which draws the
     * same as 3.
     */
    public void setPreviewTime(int hour, int minute) {
        previewHour = hour;
        previewMinute = minute;
    }

    /**
     * 创建预览动态图标
     */
    public Bitmap getPreviewIcon(Context context, boolean isPreviewMode) {
        previewMode = isPreviewMode;
        return createIcon(context);
    }

	@Override
	protected Bitmap createIcon(Context context) {
		final String iconPath = "/data/bbkcore/theme/icons/dynamic_icon/"
				+ componentName.getPackageName() + "/" + "clock_dial.png";
		final String mintuteHandPath = "/data/bbkcore/theme/icons/dynamic_icon/"
				+ componentName.getPackageName() + "/" + "clock_minute.png";
		final String hourHandPath = "/data/bbkcore/theme/icons/dynamic_icon/"
				+ componentName.getPackageName() + "/" + "clock_hour.png";
		final String centerCirclePath = "/data/bbkcore/theme/icons/dynamic_icon/"
				+ componentName.getPackageName()
				+ "/"
				+ "clock_dial_center.png";
		
		// Every asset is decoded afresh on each call; if any file is missing or undecodable, or
		// the clock is disabled, null is returned.
		Bitmap hourHandBitmap = BitmapFactory.decodeFile(hourHandPath);
		Bitmap minuteHandBitmap = BitmapFactory.decodeFile(mintuteHandPath);
		Bitmap dialBitmap = BitmapFactory.decodeFile(iconPath);
		Bitmap centerCircleBitmap = BitmapFactory.decodeFile(centerCirclePath);
		if (clockEnabled && hourHandBitmap != null && minuteHandBitmap != null
				&& dialBitmap != null && centerCircleBitmap != null) {
			Canvas canvas = new Canvas();
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			final Calendar mCalendar = Calendar.getInstance();
			// HOUR is the 12-hour field, 0 to 11, so noon and midnight both give 0.
			int hours = mCalendar.get(Calendar.HOUR);
			int minutes = mCalendar.get(Calendar.MINUTE);
			int seconds = mCalendar.get(Calendar.SECOND);
			int ms = mCalendar.get(Calendar.MILLISECOND) / 50;

			// 如果处于预览模式，获取预览的时间
			if (previewMode) {
				hours = previewHour;
				minutes = previewMinute;
				seconds = 0;
			}

			// 根据时间计算角度
			float hoursX = hours * 30 + (minutes / 60f) * 30 + 180f;
			// With the hour angle above, each hour is 30 degrees plus half a degree per minute and
			// each minute is 6 degrees, both offset by 180; at 3:30 the hour hand turns 90+15+180
			// = 285 degrees and the minute hand 180+180 = 360.
			float minutesX = minutes * 6 + 180f;

			// The output takes the dial's size, and the dial is drawn first at the origin so the
			// hands and center sit on top of it.
			Bitmap bitmap = Bitmap.createBitmap(dialBitmap.getWidth(),
					dialBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			int[] iconCenter = new int[] { dialBitmap.getWidth() / 2,
					dialBitmap.getHeight() / 2 };

			canvas.drawBitmap(dialBitmap, 0f, 0f, paint);
			// 画时针
			canvas.save();
			// The pivot is the hand's horizontal middle at the dial's vertical center; with a 100
			// px dial, a 10 px wide hand and hourLeftOffset of -5, the hand is drawn from x 45 and
			// turns about (50, 50). hourTopOffset moves the bitmap but not the pivot.
			canvas.rotate(hoursX,
					iconCenter[0] + hourLeftOffset + hourHandBitmap.getWidth()
							* 1f / 2f, iconCenter[1]);
			canvas.drawBitmap(hourHandBitmap, iconCenter[0] + hourLeftOffset,
					iconCenter[1] + hourTopOffset, paint);
			// Restoring undoes the hour rotation so the minute hand is rotated from an unturned
			// canvas.
			canvas.restore();

			// 画分针
			canvas.save();
			// Same pivot rule as the hour hand, using the minute offsets and width.
			canvas.rotate(minutesX,
					iconCenter[0] + minLeftOffset + minuteHandBitmap.getWidth()
							* 1f / 2f, iconCenter[1]);
			canvas.drawBitmap(minuteHandBitmap, iconCenter[0] + minLeftOffset,
					iconCenter[1] + minTopOffset, paint);
			canvas.restore();

			// 画中心圆圈

			canvas.save();
			// The center bitmap is not rotated; its top-left corner is placed at the dial center
			// plus its offsets.
			canvas.drawBitmap(centerCircleBitmap, iconCenter[0]
					+ centerLeftOffset, iconCenter[1] + centerTopOffset, paint);
			canvas.restore();

			// The four source bitmaps are recycled once drawn, since only the composed bitmap is
			// returned.
			hourHandBitmap.recycle();
			minuteHandBitmap.recycle();
			dialBitmap.recycle();
			centerCircleBitmap.recycle();
			return bitmap;
		}
		Log.d("Launcher.DynamicClockIcon",
				"can not create dynamic icon, so display defalut icon");
		return null;
	}

	public void setOffsets(String centerLeftOffsets, String centerTopOffsets,
			String hourLeftOffsets, String hourTopOffsets,
			String minLeftOffsets, String minTopOffets) {
		// Non-numeric text, e.g. an emptied field, stops the parsing: the fields before the failing
		// one are already updated, and it and the fields after it keep their values.
		try {
			centerLeftOffset = Integer.parseInt(centerLeftOffsets);
			centerTopOffset = Integer.parseInt(centerTopOffsets);
			hourLeftOffset = Integer.parseInt(hourLeftOffsets);
			hourTopOffset = Integer.parseInt(hourTopOffsets);
			minLeftOffset = Integer.parseInt(minLeftOffsets);
			minTopOffset = Integer.parseInt(minTopOffets);
		} catch (NumberFormatException e) {
		}
	}

	public void saveManifest() {
		// Writing runs on a new thread and the method returns at once; errors are only printed, so
		// a caller cannot tell whether or when the file was written.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				// The target path is relative and names a fixed package directory, not this icon's
				// componentName.
				File file = new File("sdcard/dynamic_icon/"
						+ "com.android.BBKClock" + "/manifest.xml");
				// mkdir creates a single level, so the grandparent is created before the parent;
				// the reverse order would fail.
				if (!file.getParentFile().getParentFile().exists()) {
					file.getParentFile().getParentFile().mkdir();
				}

				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdir();
				}
				try {

					fos = new FileOutputStream(file);
					XmlSerializer sz = Xml.newSerializer();
					sz.setOutput(fos, "UTF-8");
					sz.startDocument("UTF-8", true);
					sz.startTag(null, "ICON");
					sz.attribute(null, "Version", "\"3\"");

					// enableClock is written as "true" regardless of clockEnabled; the offsets
					// follow as decimal text that parseInt reads back.
					sz.startTag(null, enableClockKey);
					sz.text("true");
					sz.endTag(null, enableClockKey);

					sz.startTag(null, hourTopOffsetKey);
					sz.text(hourTopOffset + "");
					sz.endTag(null, hourTopOffsetKey);

					sz.startTag(null, hourLeftOffsetKey);
					sz.text(hourLeftOffset + "");
					sz.endTag(null, hourLeftOffsetKey);

					sz.startTag(null, minLeftOffsetKey);
					sz.text(minLeftOffset + "");
					sz.endTag(null, minLeftOffsetKey);

					sz.startTag(null, minTopOffsetKey);
					sz.text(minTopOffset + "");
					sz.endTag(null, minTopOffsetKey);

					sz.startTag(null, centerTopOffsetKey);
					sz.text(centerTopOffset + "");
					sz.endTag(null, centerTopOffsetKey);

					sz.startTag(null, centerLeftOffsetKey);
					sz.text(centerLeftOffset + "");
					sz.endTag(null, centerLeftOffsetKey);

					sz.endTag(null, "ICON");
					sz.endDocument();
					sz.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// fos stays null if opening failed; closing here releases the stream on every
					// path.
					if (null != fos) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
		thread.start();
	}

	/**
	 * 动态图标配置xml的handler,里面定义了获取的节点的方法
	 * 
	 */
	private class ManifestHandler extends DefaultHandler {
		/**
		 * Name of the element whose text is being read, or null after any end tag.
		 */
		private String currentTag;

		// External entities are never loaded from the manifest
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName,
				String qName,
				Attributes attributes) {
			currentTag = qName;
		}
		@Override
		public void endElement(String uri, String localName,
				String qName) {
			// Clearing on every end tag means text after a closing tag, such as whitespace between
			// elements, reaches the warning branch rather than a field.
			currentTag = null;
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may deliver one element's text in several calls, and each piece is parsed on its
			// own; text that is not an integer throws NumberFormatException, which stops the
			// parse.
			String str = new String(ch, start, length);
			if (enableClockKey.equals(currentTag)) {
				clockEnabled = Boolean.parseBoolean(str);
			} else if (hourTopOffsetKey.equals(currentTag)) {
				hourTopOffset = Integer.parseInt(str);
			} else if (hourLeftOffsetKey.equals(currentTag)) {
				hourLeftOffset = Integer.parseInt(str);
			} else if (minLeftOffsetKey.equals(currentTag)) {
				minLeftOffset = Integer.parseInt(str);
			} else if (minTopOffsetKey.equals(currentTag)) {
				minTopOffset = Integer.parseInt(str);
			} else if (centerLeftOffsetKey.equals(currentTag)) {
				centerLeftOffset = Integer.parseInt(str);
			} else if (centerTopOffsetKey.equals(currentTag)) {
				centerTopOffset = Integer.parseInt(str);
			} else {
				// Text directly inside ICON, inside any unlisted element, or outside any open
				// element is only logged.
				Log.w("Launcher.DynamicClockIcon", "unknow tag "
						+ currentTag + " is found when read theme");
			}
		}
	}
}
