/*
 * Loads device configuration from XML into three static lists of inputs, devices and scenes, which
 * every instance shares through its getters. Init_Config picks each source from a bundled asset or
 * from text stored in SharedPreferences, turns it into a stream and hands it to a SAX parser
 * driven by ParseIn, ParseDot or ParseScene. ParseDot and ParseScene read the lists loaded so far
 * by creating a ParseConfig and calling its getters, so they can link ids only to what an earlier
 * step stored. The class also holds a lookup helper, a parser for a project file that returns
 * DeviceInfo, and helpers that write a text file to external storage.
 */
package com.config;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dao.Config_Dot;
import com.dao.Config_In;
import com.dao.Config_Scene;
import com.dao.DeviceInfo;
import com.galnovio.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

// 解析配置文件xml
public class ParseConfig {

	/**
	 * Static, so a ParseConfig created inside a parser handler sees the same lists that
	 * Init_Config fills; each reload replaces a list rather than appending to it, and a list
	 * becomes null when its parse fails.
	 */
	private static List<Config_In> InList = new ArrayList<Config_In>();// 输入类
	private static List<Config_Dot> DotList = new ArrayList<Config_Dot>();// 设备类
	private static List<Config_Scene> SceneList = new ArrayList<Config_Scene>();// 场景类
	/**
	 * app运行模式：1：程序内置  其他：APP设置
	 */
	private	static int PLAY_MODE	=	1;
	
	/**
	 * Loads the three lists in a fixed order: inputs first, then devices, then scenes. ParseDot
	 * resolves input ids against InList and ParseScene resolves both input and device ids against
	 * DotList and InList, so reordering these blocks would link against stale or empty lists.
	 */
	public static void Init_Config(Context context,int mode,String DeviceName,String DevicePre) throws IOException {
		
		Log.i("配置文件  Init_Config", "设备:" + DeviceName);
 
		// One stream variable is reused across the three blocks and reset to null at the start of
		// each, so a stream from an earlier step is not parsed again.
		InputStream in = null;
		try {
			String Device_Name = "";
			// Mode 1 reads a bundled asset named from the prefix, e.g. prefix "abc" opens
			// abc_in.xml; any other mode reads the "in" key of the preferences file named by
			// DeviceName.
			if (mode == PLAY_MODE) {
				Device_Name = DevicePre + "_in.xml";
				in = context.getResources().getAssets().open(Device_Name);
			} else {
				Device_Name = DeviceName;
				String content = context.getSharedPreferences( Device_Name, 0).getString("in", null);
				// With no stored text the stream stays null and is still passed to the parser.
				if (content != null) {
					try {
						in = ParseConfig.StringTOInputStream(content);
					} catch (Exception e) {
						in = null;
						e.printStackTrace();
					}
				} else {
					in = null;
				}
			}
			// ParseInXml returns null on a parse failure, which leaves InList null for the device
			// and scene steps.
			InList = ParseInXml(in);
		} catch (IOException e) {

		}
		// Reached even when the input step failed, because the empty catch above only swallows an
		// IOException from opening the asset; in that case InList keeps its earlier value.
		try {
			in = null;
			String Dot_Name = "";
			if (mode == PLAY_MODE) {
				Dot_Name = DevicePre + "_dot.xml";
				in = context.getResources().getAssets().open(Dot_Name);
			} else {
				Dot_Name = DeviceName;
				// Same preferences file as the input step, but with the key "dot".
				String content = context.getSharedPreferences( Dot_Name, 0).getString("dot", null);
				if (content != null) {
					try {
						in = ParseConfig.StringTOInputStream(content);
					} catch (Exception e) {
						in = null;
						e.printStackTrace();
					}
				} else {
					in = null;
				}
			}
			// ParseDotXml keeps only devices whose visiable value is 1, so scenes can later link
			// only to those.
			DotList = ParseDotXml(in);
		} catch (IOException e) {

		}
		try {
			in = null;
			String Scene_Name = "";
			if (mode == PLAY_MODE) {
				Scene_Name = DevicePre + "_scene.xml";
				in = context.getResources().getAssets().open(Scene_Name);
			} else {
				Scene_Name = DeviceName;
				// Unlike the two blocks above, a failed conversion here leaves in unchanged, and
				// it is still null from the reset.
				String content = context.getSharedPreferences( Scene_Name, 0).getString("scene", null);
				if (content != null) {
					try {
						in = ParseConfig.StringTOInputStream(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			SceneList = ParseSceneXml(in);
		} catch (IOException e) {

		}
	}

	/**
	 * Encodes the text as UTF-8 into an in-memory stream; it is declared to throw because getBytes
	 * with a charset name can throw UnsupportedEncodingException.
	 */
	public static InputStream StringTOInputStream(String content)
			throws Exception {

		ByteArrayInputStream is = new ByteArrayInputStream(content
				.getBytes("UTF-8"));
		return is;
	}

	/**
	 * Linear scan that returns the first entry whose func equals Func; it returns null when the
	 * list is null or nothing matches.
	 */
	public Config_In getInByFunc(int Func, List<Config_In> list_in) {
		if (list_in != null) {
			for (Config_In config_In : list_in) {
				if (config_In.getFunc() == Func)
					return config_In;
			}
		}
		return null;
	}

	/**
	 * @return the scenelist
	 */
	public List<Config_Scene> get_scenelist() {
		// Returns the shared static field itself, so a caller sees a later reload only if it calls
		// the getter again.
		return SceneList;
	}

	/**
	 * @return the dotlist
	 */
	public List<Config_Dot> get_dotlist() {
		return DotList;
	}

	/**
	 * @return the inlist
	 */
	public List<Config_In> get_inlist() {
		return InList;
	}

	/**
	 * 解析场景xml文件
	 */
	public static List<Config_Scene> ParseSceneXml(InputStream in) {
		// Any exception from factory setup, parsing or the handler lands in the catch below, so a
		// malformed file gives null rather than a partial list.
		List<Config_Scene> list = null;
		try {
			// 得到parser对象
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// 获得读取器
			XMLReader reader = parser.getXMLReader();
			// 设置内容的处理器
			ParseScene contentHandler = new ParseScene();
			reader.setContentHandler(contentHandler);
			// 解析文件
			InputSource is = new InputSource(in);
			reader.parse(is);
			list = contentHandler.getSceneList();
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析设备xml文件
	 */
	public static List<Config_Dot> ParseDotXml(InputStream in) {
		List<Config_Dot> list = null;
		try {
			// 得到parser对象
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// 获得读取器
			XMLReader reader = parser.getXMLReader();
			// 设置内容的处理器
			ParseDot contentHandler = new ParseDot();
			reader.setContentHandler(contentHandler);
			// 解析文件
			InputSource is = new InputSource(in);
			reader.parse(is);

			list = contentHandler.getDotList();
		} catch (Exception e) {
			list = null;
			// A failure shows the exception message as a short toast through MainActivity.context
			// instead of logging it, and the method returns null.
			Toast.makeText(MainActivity.context, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		return list;
	}

	/**
	 * 解析输入配置文件
	 */
	public static List<Config_In> ParseInXml(InputStream in) {
		List<Config_In> list = null;
		try {
			// 得到parser对象
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// 获得读取器
			XMLReader reader = parser.getXMLReader();
			// 设置内容的处理器
			ParseIn contentHandler = new ParseIn();
			reader.setContentHandler(contentHandler);
			// 解析文件
			InputSource is = new InputSource(in);
			reader.parse(is);
			// The list stays null if parse throws, so callers must treat null as a failed load.
			list = contentHandler.getInList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析工程配置文件
	 */
	public static DeviceInfo ParseCfgXml(InputStream in) {
		DeviceInfo deviceDom = null;
		try {
			// 得到parser对象
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// 获得读取器
			XMLReader reader = parser.getXMLReader();
			// 设置内容的处理器
			ParseCfg contentHandler = new ParseCfg();
			reader.setContentHandler(contentHandler);
			// 解析文件
			InputSource is = new InputSource(in);
			reader.parse(is);
			// Whatever DeviceInfo the ParseCfg handler built; null if the parse threw.
			deviceDom = contentHandler.getDeviceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceDom;
	}

	/**
	 * 创建文件
	 * 
	 * @param content
	 * @param fileName
	 */
	public static void CreateFile(String content, String fileName) {
		// Always writes under the fixed directory /sdcard/galnovio/, so fileName is taken relative
		// to it.
		writeTxtToFile(content, "/sdcard/galnovio/", fileName);
	}

	/**
	 * 将字符串写入到文本文件中
	 */
	public static void writeTxtToFile(String strcontent, String filePath,
			String fileName) {
		makeFilePath(filePath, fileName);
		String strFilePath = filePath + fileName;

		// A CRLF is added after the content, e.g. "abc" is stored as five bytes.
		String strContent = strcontent + "\r\n";
		try {
			File file = new File(strFilePath);
			Log.d("TestFile", "Create the file:" + strFilePath);
			// mkdirs creates any missing parent levels, which the single mkdir in
			// makeRootDirectory cannot.
			file.getParentFile().mkdirs();
			file.createNewFile();
			// Mode "rwd" writes from offset 0, so the file is cut first: an older, longer text
			// leaves no tail. The file is closed even when the write fails.
			try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
				raf.setLength(0);
				raf.write(strContent.getBytes());
			}
		} catch (Exception e) {
			// Errors are only logged, so the caller gets no signal that the write failed.
			Log.e("TestFile", "Error on write File:" + e);
		}
	}

	// 生成文件
	public static File makeFilePath(String filePath, String fileName) {
		makeRootDirectory(filePath);
		File file = null;
		try {
			file = new File(filePath + fileName);
			// createNewFile leaves an existing file untouched, and the File is returned whether or
			// not creation succeeded.
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	// 生成文件夹
	public static void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last directory level and returns false when a parent is
				// missing; writeTxtToFile later covers that case with mkdirs.
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}
}
