/*
 * Rearranges an unpacked theme inside ThemeConverter.tempDir into a new folder layout and writes
 * two fixed XML descriptors there. installIconAssets moves the app icons into icons, moves the
 * calendar background, and renames preview images and launcher icons through renameIconIfExists,
 * which moves each file by copying and then deleting it. writeCalendarManifest and
 * writeIconSizeXml each build a dom4j document from constant values and pretty-print it as UTF-8
 * to a fixed path under tempDir. The only shared state is tempDir and the files beneath it.
 */
package com.example.vivotheme.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ThemeIconConverter {

    /**
     * The calendar background must land in the same dynamic_icon/com.evmerel.calendar directory where
     * writeCalendarManifest writes manifest.xml, because that manifest names the file only as
     * calendar_bg.png.
     */
    public static void installIconAssets() {
        // 移动图标
        ThemeConverter.copyDirectory(ThemeConverter.tempDir + "/appicons", ThemeConverter.tempDir + "icons");
        // Deleting appicons after the copy turns the copy into a move. The icon renames below look
        // for their sources under icons/, so this step must run before them.
        ThemeConverter.deleteRecursive(ThemeConverter.tempDir + "/appicons");

        // 日历桌面
        ThemeConverter.copyFile(ThemeConverter.tempDir + "/launcher/calendar_bg.png", ThemeConverter.tempDir + "/icons/dynamic_icon/com.evmerel.calendar/calendar_bg.png");
        // Removing the original leaves calendar_bg.png only in the dynamic icon folder, where the
        // manifest's background entry points.
        ThemeConverter.deleteRecursive(ThemeConverter.tempDir + "/launcher/calendar_bg.png");

        // 重命名预览图
        renameIconIfExists("preview/preview_launhcher.jpg", "preview/preview_launcher_0.jpg");
        renameIconIfExists("preview/preview_lockscreen.jpg", "preview/preview_lockscreen_0.jpg");

        // The three "others" shots become one settings preview and two contact previews, numbered
        // from 0 within each group.
        renameIconIfExists("preview/preview_others1x.jpg", "preview/preview_settings_0.jpg");
        renameIconIfExists("preview/preview_others2x.jpg", "preview/preview_contact_0.jpg");
        renameIconIfExists("preview/preview_others3x.jpg", "preview/preview_contact_1.jpg");

        // 重命名图标
        renameIconIfExists("icons/ic_launcher_appstore.png", "icons/com.evmerel.appstore.png");
        renameIconIfExists("icons/ic_launcher_book.png", "icons/com.chaozh.iReader.png");
        renameIconIfExists("icons/ic_launcher_browser.png", "icons/com.vivo.browser.png");
        renameIconIfExists("icons/ic_launcher_calculator.png", "icons/com.android.bbkcalculator.png");
        renameIconIfExists("icons/ic_launcher_calendar.png", "icons/com.evmerel.calendar.png");
        renameIconIfExists("icons/ic_launcher_camera.png", "icons/com.android.camera.png");
        renameIconIfExists("icons/ic_launcher_cloud.png", "icons/com.evmerel.cloud.png");
        renameIconIfExists("icons/ic_launcher_contacts.png", "icons/com.android.contacts.png");
        renameIconIfExists("icons/ic_launcher_email.png", "icons/com.android.email.png");
        renameIconIfExists("icons/ic_launcher_filemanager.png", "icons/com.android.filemanager.png");
        renameIconIfExists("icons/ic_launcher_fm.png", "icons/com.vivo.FMRadio.png");
        renameIconIfExists("icons/ic_launcher_gallery.png", "icons/com.vivo.gallery.png");
        renameIconIfExists("icons/ic_launcher_gamecenter.png", "icons/com.vivo.game.png");
        renameIconIfExists("icons/ic_launcher_mms.png", "icons/com.android.mms.png");
        renameIconIfExists("icons/ic_launcher_music.png", "icons/com.android.bbkmusic.png");
        renameIconIfExists("icons/ic_launcher_notes.png", "icons/com.android.notes.png");
        renameIconIfExists("icons/ic_launcher_phone.png", "icons/com.android.dialer.png");
        renameIconIfExists("icons/ic_launcher_securesecretary.png", "icons/com.iqoo.secure.png");
        renameIconIfExists("icons/ic_launcher_setting.png", "icons/com.android.settings.png");
        renameIconIfExists("icons/ic_launcher_sim_toolkit.png", "icons/com.android.stk.png");
        renameIconIfExists("icons/ic_launcher_soundrecorder.png", "icons/com.android.bbksoundrecorder.png");
        renameIconIfExists("icons/ic_launcher_speechsounds.png", "icons/com.evmerel.VoiceAssistant.png");
        renameIconIfExists("icons/ic_launcher_theme.png", "icons/com.evmerel.theme.png");
        renameIconIfExists("icons/ic_launcher_timer.png", "icons/com.android.BBKClock.png");
        renameIconIfExists("icons/ic_launcher_tips.png", "icons/com.vivo.Tips.png");
        renameIconIfExists("icons/ic_launcher_vedio.png", "icons/com.android.VideoPlayer.png");
        renameIconIfExists("icons/ic_launcher_weather.png", "icons/com.vivo.weather.png");
    }

    /**
     * Both names are appended directly to tempDir, so they are given relative to it. A missing
     * source returns without error. Otherwise the file is copied to the new name and the source is
     * then deleted, which gives a move built from ThemeConverter's helpers.
     */
    public static void renameIconIfExists(String srcName, String dstName) {
        File srcFile = new File(ThemeConverter.tempDir + srcName);
        if (!srcFile.exists()) {
            return;
        }

        ThemeConverter.copyFile(srcFile.getPath(), ThemeConverter.tempDir + dstName);
        ThemeConverter.deleteRecursive(ThemeConverter.tempDir + srcName);
    }

    /**
     * Builds an ICON root with Version="3" and writes it to a fixed manifest.xml beside
     * calendar_bg.png, whatever File is passed in. Any IOException from opening or writing the
     * file reaches the caller.
     */
    public static void writeCalendarManifest(File f) throws IOException {
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("ICON")
                .addAttribute("Version", "3");

        // The week group and the date group each have an enable flag followed by text size, color,
        // and left and top offsets. All values are written as decimal text, including the negative
        // offsets.
        root.addElement("calendar").setText("true");
        root.addElement("dateimage").setText("false");

        root.addElement("calendartweek").setText("true");
        root.addElement("weektextsize").setText("14");
        root.addElement("weektextcolor").setText("0");
        root.addElement("weekleftoffset").setText("0");
        root.addElement("weektopoffset").setText("-300");

        root.addElement("calendardate").setText("true");
        root.addElement("datetextsize").setText("89");
        root.addElement("datetextcolor").setText("4605510");
        root.addElement("dateleftoffset").setText("-2");
        root.addElement("datetopoffset").setText("-15");

        // The background is named only by its file name, so it resolves to the same directory that
        // installIconAssets copies calendar_bg.png into.
        root.addElement("background").setText("calendar_bg.png");

        OutputFormat format;
        XMLWriter writer;
        OutputStream outputStream;

        format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");

        // 生成目标文件
        File file = new File(ThemeConverter.tempDir + "/icons/dynamic_icon/com.evmerel.calendar/manifest.xml");
        // If the parent directory is missing it is created, and no old file can exist there.
        // Otherwise any earlier manifest is deleted, so each run writes the file fresh.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }

        // Opening the stream throws IOException when the file cannot be created, and nothing after
        // this line runs in that case.
        outputStream = new FileOutputStream(file);
        writer = new XMLWriter(outputStream, format);

        writer.write(document);

        // Flushing and then closing the writer pushes the buffered XML out and releases the file
        // stream.
        writer.flush();
        writer.close();
    }

    /**  
     *  
     * 写入XML iconsize.xml文件  
     */
    public static void writeIconSizeXml(File f) throws IOException {
        // The root is ICONSIZE with no attributes. Unlike the calendar manifest, the version is
        // stored as a child element.
        Document document = DocumentHelper.createDocument();

        Element root  =   document.addElement("ICONSIZE");

        // Icons are 52 by 52 with zero offsets. Folder icons are 46 in size, width and height. The
        // folder preview is a 3-column by 3-row grid with no padding, which gives up to 9 cells.
        root.addElement("width").setText("52");
        root.addElement("height").setText("52");

        root.addElement("leftoffset").setText("0");
        root.addElement("topoffset").setText("0");

        root.addElement("foldericonsize").setText("46");
        root.addElement("foldericonwidth").setText("46");
        root.addElement("foldericonheight").setText("46");

        root.addElement("folderpreviewcolumn").setText("3");
        root.addElement("folderpreviewrow").setText("3");
        root.addElement("folderpreviewpadding").setText("0");

        root.addElement("version").setText("1");

        OutputFormat format;
        XMLWriter writer;
        OutputStream outputStream;

        format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");

        // 生成目标文件
        File file = new File(ThemeConverter.tempDir + "/launcher/iconsize.xml");
        // Uses the same directory handling as the calendar manifest, but the target is
        // launcher/iconsize.xml in the folder that calendar_bg.png was moved out of.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }

        outputStream = new FileOutputStream(file);
        writer = new XMLWriter(outputStream, format);

        writer.write(document);

        writer.flush();
        writer.close();
    }

}
