/*
 * Converts old theme packages (.idz desktop, .iuz lockscreen, .txj font and old-style .itz) into
 * new .itz zip archives. convertAll sets the static basePath, tempDir and resultDir fields, then
 * passes each file to convertFile, which appends a type folder to resultDir and picks a converter.
 * Each converter extracts the archive under tempDir, moves preview images into tempDir/preview,
 * reads metadata from the archive's XML with dom4j and writes description.xml. packageTheme then
 * zips the whole of tempDir into resultDir/<type>/<baseName>.itz, and tempDir is deleted. Because
 * this state lives in static fields, resultDir has to be reset before every convertFile call.
 */
package com.example.vivotheme.convert;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class ThemeConverter {
	/**
	 * These fields are static, so every instance shares them; convertAll assigns them before any
	 * conversion runs.
	 */
	static String basePath = "";
	static String tempDir = "";
	static String resultDir = "";
	/**
	 * Converts each old theme file in basePath; one that fails does not stop the others. Returns
	 * false when any of them, or the directory itself, could not be converted.
	 */
	public boolean convertAll(String basePath) {
		boolean converted = true;
		try{
			File baseDir=new File(basePath);// the '/sdcard/theme/' directory
			this.basePath=basePath;
			// For example, "/sdcard/theme/" gives "/sdcard/theme//temp/"; File collapses the
			// doubled slash.
			tempDir = this.basePath +"/temp/";
			// The listing is taken once, at the start. Leftover temp or result subfolders appear
			// in it but match no suffix, so convertFile ignores them.
			for (File theme : baseDir.listFiles()) {
				// resultDir is reset on every pass because convertFile appends the type name to
				// it.
				resultDir = this.basePath +"/result/";
				try {
					convertFile(theme);
				} catch (Exception e) {
					e.printStackTrace();
					converted = false;
					// What the failed file left behind must not go into the next package.
					deleteRecursive(tempDir);
				}
			}
			deleteRecursive(this.basePath +"/temp/");
		} catch (Exception e){
			e.printStackTrace();
			converted = false;
		}
		return converted;
	}
	// ~~~~~~~~~~~~~~~~旧主题转换新主题~~~~~~~~~~~~~~~~~~~~~
	/**
	 * 主题转换
	 * 
	 * @param file
	 *            不同类型的旧主题文件
	 */
	public void convertFile(File file) throws IOException, ZipException, DocumentException {
		// The file type is chosen by suffix, and files with any other suffix are skipped without
		// error. For example, a .idz file gives a resultDir of "/sdcard/theme//result/desktop".
		if (file.getName().endsWith(".idz")) {
			resultDir += "desktop";
			convertDesktop(file, "desktop");
		}else if (file.getName().endsWith(".iuz")) {
			resultDir += "lockscreen";
			convertUnlock(file, "lockscreen");
		}else if (file.getName().endsWith(".txj")) {
			resultDir += "fonts";
			convertFont(file, "fonts");
		}else if (file.getName().endsWith(".itz") && isOldItzFile(file.getPath())) {
			resultDir += "theme";
			convertItz(file, "theme");
		}
	}

	private void convertItz(File file, String type) throws IOException, ZipException, DocumentException {
		System.out.println("start to convert file=" + file.getName());

		ZipFile zipFile = new ZipFile(file.getPath());
		// An .itz archive is extracted straight into tempDir, not into a type subfolder, so all of
		// its contents end up in the new package.
		zipFile.extractAll(tempDir);

		SAXReader reader = new SAXReader();
		reader.setEncoding("UTF-8");
		Document doc = reader.read("file://"+tempDir+"theme.xml");
		String xmlId = selectText(doc, "bbktheme" + "/" + "id");
		String name = selectText(doc, "bbktheme" + "/" + "title");
		String xmlAuthor = selectText(doc, "bbktheme" + "/" + "author");
		String xmlDescription = selectText(doc, "bbktheme" + "/" + "description");
		// theme.xml is deleted after it has been read, so only the newly written description.xml
		// describes the package.
		deleteRecursive(tempDir+"theme.xml");
		
		Log.d("ConvertItz", type + " xmlId=" + xmlId + ",name=" + name + ",xmlDescription=" + xmlDescription
				+ ",xmlAuthor=" + xmlAuthor);
		
		writeDescription(xmlId, name, xmlAuthor, "", xmlDescription);// 版本号，id等重新写入
		ThemeIconConverter.writeCalendarManifest(file);
		
		// 删除原来的iconsize
		deleteRecursive(tempDir+"/launcher/iconsize.xml");
		ThemeIconConverter.writeIconSizeXml(file);
		ThemeIconConverter.installIconAssets();
		packageTheme(file, name, type);
		
		// This removes basePath plus the type name, for example "/sdcard/theme/theme", before the
		// temp folder itself is cleared.
		deleteRecursive(basePath + type);
		deleteRecursive(tempDir);
	}
	/*
	 * fonts
	 */
	private void convertFont(File file, String type) throws IOException, ZipException, DocumentException { // 不同类型的旧主题文件
		System.out.println("start to convert file=" + file.getName());
		ZipFile zipFile = new ZipFile(file.getPath());
		// The font archive is extracted into tempDir/fonts, so its files sit in a "fonts" folder
		// inside the output zip.
		zipFile.extractAll(tempDir + type);
		File[] fileList = new File(tempDir + type).listFiles();
		String name = "";
		String xmlId = "";
		String xmlDescription = "";
		String xmlAuthor = "";
		for (File f : fileList) {
			// Only the top-level extracted entries are examined. preview.jpg becomes
			// preview/preview_fonts_0.jpg and thumb2.png becomes preview_fonts_small_0.png, and
			// each original is then deleted.
			if (f.getPath().endsWith("preview.jpg")) {
				copyFile(f.getPath(), tempDir + "preview/preview_" + "fonts" + "_0.jpg");
				deleteRecursive(f.getPath());
				continue;
			}
			if (f.getPath().endsWith("thumb2.png")) {
				copyFile(f.getPath(), tempDir + "preview/preview_" + "fonts" + "_small_0.png");
				deleteRecursive(f.getPath());
				continue;
			}
			if (f.getPath().endsWith(".xml")) {
				SAXReader reader = new SAXReader();
				reader.setEncoding("UTF-8");
				// f's grandparent is tempDir: for example, temp/fonts/a.xml is renamed to
				// temp/test.xml, parsed, and deleted, so the old config is left out of the
				// package. If there are several XML files, the last one read sets the fields.
				File newConfigFile = new File(f.getParentFile().getParent() + "/test.xml");
				f.renameTo(newConfigFile);
				Document doc = reader.read("file://"+f.getParentFile().getParent() + "/test.xml");
				xmlId = selectText(doc, "bbkfont" + "/" + "id");
				name = selectText(doc, "bbkfont" + "/" + "name");
				xmlAuthor = selectText(doc, "bbkfont" + "/" + "author");
				xmlDescription = selectText(doc, "bbkfont" + "/" + "description");
				System.out.println(type + " xmlId=" + xmlId + ",name=" + name + ",xmlDescription=" + xmlDescription
						+ ",xmlAuthor=" + xmlAuthor);

				deleteRecursive(f.getParentFile().getParent() + "/test.xml");
				continue;
			}
			// The thumb.png and thumb.jpg thumbnails are deleted and not carried over.
			if (f.getPath().endsWith("thumb.png")) {
				deleteRecursive(f.getPath());
				continue;
			}
			if (f.getPath().endsWith("thumb.jpg")) {
				deleteRecursive(f.getPath());
			}
		}
		// 版本号重写
		writeDescription(xmlId, name, xmlAuthor, "", xmlDescription);
		packageTheme(file, name, type);
		// 清空中间目录
		deleteRecursive(basePath + type);
		deleteRecursive(tempDir);
	}

	/**
	 * 解锁(.iuz)主题转换：01/02 图片作为预览图，xml 中读取 id、名称和作者。
	 */
	private void convertUnlock(File file, String type) throws IOException, ZipException, DocumentException {
		System.out.println("start to convert file=" + file.getName());
		ZipFile zipFile = new ZipFile(file.getPath());
		zipFile.extractAll(tempDir + type);
		String xmlCId = "";
		String xmlLockId = "";
		String xmlAuthor = "";
		File[] fileList = new File(tempDir + type).listFiles();
		String name = "";
		String xmlId = "";
		// The jpg branch and the png/xml branch are separate if-chains, but any one name can match
		// at most one suffix, so each file takes at most one action.
		for (File f : fileList) {
			if (f.getPath().endsWith("01.jpg")) {
				copyFile(f.getPath(), tempDir + "preview/preview_" + "lockscreen" + "_0.jpg");
				deleteRecursive(f.getPath());
			} else if (f.getPath().endsWith("02.jpg")) {
				copyFile(f.getPath(), tempDir + "preview/preview_" + "lockscreen" + "_1.jpg");
				deleteRecursive(f.getPath());
			}
			if (f.getPath().endsWith("01.png")) {
				copyFile(f.getPath(), tempDir + "preview/preview_" + "lockscreen" + "_0.png");
				deleteRecursive(f.getPath());
			} else if (f.getPath().endsWith("02.png")) {
				copyFile(f.getPath(), tempDir + "preview/preview_" + "lockscreen" + "_1.png");
				deleteRecursive(f.getPath());
			} else if (f.getPath().endsWith(".xml")) {
				SAXReader reader = new SAXReader();
				reader.setEncoding("UTF-8");
				File newConfigFile = new File(f.getParentFile().getParent() + "/test.xml");
				f.renameTo(newConfigFile);
				Document doc = reader.read("file://"+f.getParentFile().getParent() + "/test.xml");
				xmlId = selectText(doc, "bbkunlock" + "/" + "id");
				name = selectText(doc, "bbkunlock" + "/" + "name");
				xmlAuthor = selectText(doc, "bbkunlock" + "/" + "author");
				xmlCId = selectText(doc, "bbkunlock" + "/" + "cid");
				xmlLockId = selectText(doc, "bbkunlock" + "/" + "lock_id");

				System.out.println(type + " xmlId=" + xmlId + ",name=" + name + ",xmlCId=" + xmlCId + ",xmlLockId="
						+ xmlLockId + ",xmlAuthor=" + xmlAuthor);
				deleteRecursive(f.getParentFile().getParent() + "/test.xml");
			}
		}
		// resolveId is used as the designer value: lock_id when it is present, otherwise a value
		// derived from cid.
		writeDescription(xmlId, name, xmlAuthor, resolveId(xmlLockId, xmlCId), "");
		packageTheme(file, name, type);
		// 清空中间目录
		deleteRecursive(basePath + type);
		deleteRecursive(tempDir);
	}

	private void convertDesktop(File file, String type) throws IOException, ZipException, DocumentException {
		System.out.println("start to convert file=" + file.getName());
		ZipFile zipFile = new ZipFile(file.getPath());
		zipFile.extractAll(tempDir + type);
		// 资源图片直接做copy处理

		copyFile(tempDir + type + "/preview1.jpg", tempDir + "preview/preview_" + "desktop" + "_0.jpg");
		copyFile(tempDir + type + "/preview2.jpg", tempDir + "preview/preview_" + "desktop" + "_1.jpg");
		deleteRecursive(tempDir + type + "/preview1.jpg");
		deleteRecursive(tempDir + type + "/preview2.jpg");
		deleteRecursive(tempDir + type + "/thumbnail1.jpg");
		// 获取id，不变。
		SAXReader reader = new SAXReader();
		reader.setEncoding("UTF-8");
		Document doc = reader.read("file://"+tempDir + type + "/launcher.xml");
		// The id and name are attributes of the root "sences" element of launcher.xml; the author
		// is fixed, and the designer and description are left empty.
		String sId = selectAttribute(doc, "sences", "id");
		String sName = selectAttribute(doc, "sences", "name");

		writeDescription(sId, sName, "vivo", "", "");// 版本号，id等重新写入
		packageTheme(file, sName, type);
		// 清空中间目录
		deleteRecursive(basePath + type);
		deleteRecursive(tempDir);
	}
	/**
	 * 写一份自己的配置文件到temp目录中，以备在主题打包的时候拿来用。
	 */
	private void writeDescription(String xmlId, String name, String xmlAuthor, String themeId, String xmlDescription) throws IOException {
		// The result is written to tempDir/description.xml, so this has to run after extraction
		// and before packageTheme zips tempDir. The version is always 3.0.0, and every localized
		// element uses the zh-CN locale.
		Document doc = DocumentHelper.createDocument();
		Element desc = doc.addElement("theme");
		desc.addElement("id").setText(xmlId);
		desc.addElement("version").addCDATA("3.0.0");
		Element titles = desc.addElement("titles");
		titles.addElement("title").addAttribute("locale", "zh-CN").addCDATA(name);

		Element authors = desc.addElement("authors");
		authors.addElement("author").addAttribute("locale", "zh-CN").addCDATA(xmlAuthor);

		Element designers = desc.addElement("designers");
		designers.addElement("designer").addAttribute("locale", "zh-CN").addCDATA(themeId);

		Element descriptions = desc.addElement("descriptions");
		descriptions.addElement("description").addAttribute("locale", "zh-CN").addCDATA(xmlDescription);
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		FileOutputStream outputStream = new FileOutputStream(new File(tempDir + "/description.xml"));
		XMLWriter writer = new XMLWriter(outputStream, format);
		writer.write(doc);
		writer.flush();
		writer.close();
	}

	/**
	 * 返回路径所选的最后一个节点的文本，没有节点时返回空串。
	 * 
	 * @param xmlDoc
	 *            XML文档
	 * @param parentPath
	 *            节点路径
	 */
	private String selectText(Document xmlDoc, String parentPath) {
		String result = "";
		List<Element> xmlNodes = xmlDoc.selectNodes(parentPath);
		// When the path matches several elements, the last one wins: for example, two id elements
		// "a" and "b" give "b".
		for (Element xmlNode : xmlNodes) {
			result = xmlNode.getText();
		}
		return result;
	}
	/**
	 * 返回路径所选的最后一个节点的属性值，没有节点时返回空串。
	 * 
	 * @param xmlDoc
	 *            XML文档
	 * @param parentPath
	 *            节点路径
	 * @param attributeName
	 *            属性名
	 */
	private String selectAttribute(Document xmlDoc, String parentPath, String attributeName) {
		String result = "";
		List<Element> xmlNodes = xmlDoc.selectNodes(parentPath);
		for (Element xmlNode : xmlNodes) {
			// dom4j's attributeValue returns null when the attribute is missing, so the result can
			// be null rather than empty.
			result = xmlNode.attributeValue(attributeName);
		}
		return result;
	}

	private void packageTheme(File themeFile, String xmlName, String type) {
		try {
			// The base name ends at the first dot: for example, "my.theme.idz" gives "my", so the
			// output is my.itz.
			String baseName = themeFile.getName().substring(0, themeFile.getName().indexOf("."));
			File target = new File(resultDir + "/" + baseName + ".itz");
			// If the output folder is new, it is created; if it already exists, a previous output
			// with the same name is deleted first.
			if (!target.getParentFile().exists()) {
				target.getParentFile().mkdirs();
			} else {
				// 清空上次转换过的
				if (target.exists()) {
					target.delete();
				}
			}
			zipDirectory(tempDir, resultDir, baseName);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void zipDirectory(String srcPath, String tarPath, String zipName)
			throws IOException {
		File srcFile = new File(srcPath);
		File tarDir = new File(tarPath);

		if (!tarDir.exists()) {
			tarDir.mkdirs();
		}

		zipName += ".itz";
		FileOutputStream fileOutputStream = new FileOutputStream(tarPath + "/"
				+ zipName);
		ZipOutputStream zipOutPutStream = new ZipOutputStream(
				new BufferedOutputStream(fileOutputStream));

		// Starting with an empty prefix makes the entry names relative to srcPath, so the archive
		// has no top-level folder.
		zipRecursive(zipOutPutStream, srcFile, "");

		zipOutPutStream.close();
		System.out.println("----------------end to convert file=" + tarPath
				+ "/" + zipName);

	}

	public void zipRecursive(ZipOutputStream zipOutPutStream, File file,
							 String baseDir) throws IOException {
		if (!file.isDirectory()) {
			// 压缩文件
			FileInputStream fileInputStream = new FileInputStream(file);
			// The entry name is the relative path, for example "preview/preview_fonts_0.jpg".
			// Folders get no entries of their own, so empty folders are not stored in the zip.
			zipOutPutStream.putNextEntry(new ZipEntry(baseDir));
			int l = 0;
			byte[] buf = new byte[1024];
			while ((l = fileInputStream.read(buf)) > 0)
				zipOutPutStream.write(buf, 0, l);
			fileInputStream.close();
		} else {
			// 压缩目录
			File[] nestedFiles = file.listFiles();
			// At the top level the prefix stays empty; below it, each level adds its folder name
			// followed by "/".
			String dirStr = baseDir.length() == 0 ? "" : baseDir + "/";
			for (int i = 0; i < nestedFiles.length; i++) {
				zipRecursive(zipOutPutStream, nestedFiles[i], dirStr
						+ nestedFiles[i].getName());
			}
		}
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~工具方法~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// lockId为空时由数字cid推算id，都无效时返回空串
	private String resolveId(String lockId, String cid) {
		String resultId = "";
		resultId = lockId;
		if (resultId == null || resultId.equals("")) {
			if (cid != null && !cid.equals("") && isNumeric(cid)) {
				// The id is -cid - 10: cid "5" gives "-15" and cid "-3" gives "-7". A numeric cid
				// outside the int range still throws NumberFormatException from parseInt.
				resultId = String.valueOf((Integer.parseInt(cid))* -1 -10);
			} else {
				resultId = "";
			}
		}
		return resultId;
	}
	public static void deleteRecursive(String path ) {
		File file = new File(path);
		// The children are deleted first because File.delete only removes empty folders. A missing
		// path falls through to delete, which fails without any error.
		if(file.isDirectory()){
			if (file.listFiles().length > 0) {
				File[] files = file.listFiles();
				for (File f : files) {
					deleteRecursive(f.getPath());
				}
				file.delete();
			} else {
				file.delete();
			}
		}else{
			file.delete();
		}
	}

	/**
	 * 判断字符串是否是数字
	 */
	public boolean isNumeric(String value) {
		// matches() needs the whole string to fit, so "12" and "-7" pass while "", "+5" and "1.5"
		// fail.
		Pattern pattern = Pattern.compile("^-?[0-9]+");
		if (!pattern.matcher(value).matches()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 拷贝文件夹
	 * 
	 */
	public static void copyDirectory(String sourcePath, String targetPath) {
		File srcFile = new File(sourcePath);
		// 从srcPath拷贝到targetPath
		File targetFile = new File(targetPath);
		if(!targetFile.getParentFile().exists()){
			targetFile.getParentFile().mkdirs();
		}
		// Only the direct children are copied, each through copyFile, and the target folder's
		// parent is created first.
		File[] listdirs = srcFile.listFiles();
		for (File tempFile : listdirs) {
			copyFile(tempFile.getPath(), targetPath + File.separator + tempFile.getName());
		}
	}

	/**
	 * 拷贝文件
	 */
	public static boolean copyFile(String sourcePath, String targetPath) {
		File srcFile = new File(sourcePath);
		File targetFile = new File(targetPath);
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			if(!targetFile.getParentFile().exists()){
				targetFile.getParentFile().mkdirs();
			}
			inputStream = new FileInputStream(srcFile);
			outputStream = new FileOutputStream(targetFile);

			inChannel = inputStream.getChannel();
			outChannel = outputStream.getChannel();
			// A single transferTo call copies from offset 0 to the source size. The method returns
			// true once that call returns and false after any IOException.
			inChannel.transferTo(0, inChannel.size(), outChannel);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (inChannel != null) {
					inChannel.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// ~~~~~~~~~~~~~~~~~~~~判断类的工具方法~~~~~~~~~~~~~~~~~~~~~
	public static boolean isOldItzFile(String path) {
		boolean flag = false;
		try {
			ZipFile zipFile = new ZipFile(path);
			// An archive counts as old when it has a theme.xml entry and lacks the second entry
			// looked up here. A file that cannot be read as a zip gives false.
			FileHeader themeXmlHeader = zipFile.getFileHeader("theme.xml");
			FileHeader vivoHeader = zipFile.getFileHeader("vivo");
			if (themeXmlHeader != null && vivoHeader == null) {
				flag = true;
			}
		} catch (ZipException e) {
			System.out.println("isOldItzFile ZipException path=" + path);
			e.printStackTrace();
		}
		return flag;
	}
}
