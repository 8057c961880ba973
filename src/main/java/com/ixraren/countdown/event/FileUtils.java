/*
 * Static helpers for the app's file work. initPaths picks one storage root and creates its data
 * and cache subdirectories, which inData and inCache then prefix. The root is the external app
 * directory when media is mounted, else the internal cache directory. The other helpers read and
 * write text files, delete, clear or copy files and directories, split path strings, and read raw
 * resources and assets through CountDownApp.instance. loadConfig and randomSayingInRange prefer
 * text from TextFileStore, fall back to a bundled asset and parse it as JSON; randomConfigSaying
 * builds on loadConfig.
 */
package com.ixraren.countdown.event;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixraren.countdown.base.CountDownApp;
import com.ixraren.countdown.model.AppConfig;
import com.ixraren.countdown.model.Saying;
import com.ixraren.countdown.network.TextFileStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {
	public static String rootPath = "";
	/**
	 * Empty until initPaths runs; afterwards it ends with a separator, so inData("config") gives
	 * ".../data/config".
	 */
	public static String dataPath = "";// 持久性数据目录，如果有SD卡则是SD卡上应用目录下的data目录，如果没有则是Data的cache目录下的data目录
	/**
	 * Also empty before initPaths, so inCache returns its argument unchanged until then.
	 */
	public static String cachePath = "";// 非持久性数据目录，如果有SD卡则是SD卡上应用目录下的cache目录，如果没有则是Data的cache目录下的cache目录

	/**
	 * 初始化必要的路径
	 */
	public static void initPaths() {
		// Requires CountDownApp.instance to be set; both paths share one root, chosen by whether
		// external storage is mounted at call time.
		CountDownApp context = CountDownApp.instance;
		dataPath = buildSubCachePath(context, "data");
		ensureDir(dataPath);
		cachePath = getCacheRoot(context);
		ensureDir(cachePath);
	}

	/**
	 * Plain concatenation with no separator added, relying on cachePath already ending in one.
	 */
	public static String inCache(String path) {
		return cachePath + path;
	}

	public static String inData(String path) {
		return dataPath + path;
	}

  /**
   * 读取文件成字符串
   * @param filePath 文件目录
   * @return
   */
  public static String readFile(String filePath){
      // Reads the whole file in a single read sized by available() and decodes it with the default
      // charset. Any exception gives null, and the finally block closes the stream either way.
      FileInputStream reader = null;
      String text;
      try {
          File file = new File(filePath);//定义一个file对象，用来初始化FileInputStream
          reader = new FileInputStream(file);
          byte[] bytes = new byte[reader.available()];
          reader.read(bytes);
          text = new String(bytes);
          return text;
      } catch (Exception e) {
          e.printStackTrace();
      }finally{
          if (reader!=null) {
              try {
                  reader.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
      return null;
  }

	/**
	 * Trims each line and joins them with no line breaks: lines " a " and "b" give "ab". Returns
	 * null when opening or reading fails.
	 */
	public static String readFileCompact(String filePath) {
		String text = null;
		try {
			// 打开文件
			File file = new File(filePath);
			// 若文件有中文或特殊字符，则需要指定编码表
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			StringBuilder sb = new StringBuilder();
			while (line != null) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line.trim());
			}
			reader.close();
			text = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Lines come back trimmed and in file order. On failure the list holds whatever was read
	 * before it, so the result is never null, only possibly empty.
	 */
	public static LinkedList<String> readLines(String filePath) {
		LinkedList<String> lines = new LinkedList<String>();
		try {
			File file = new File(filePath);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";

			while (line != null) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				lines.add(line.trim());
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * 写入字符串到一个文件，覆盖或者追加
	 * @param filePath
	 * @param text
	 * @param saveOrAppend 是否追加 true: 在已存在的文件后面追加, false: 覆盖已存在的文件
	 */
  public static void writeFile(String filePath,String text, boolean saveOrAppend){
      // Append mode goes through a FileWriter. Overwrite mode writes text.getBytes() through a
      // try-with-resources stream that closes itself, so writer stays null there. Both use the
      // default charset, and errors, including a null text, are printed rather than thrown.
      BufferedWriter writer = null;
      try {
          File file = new File(filePath);//定义一个file对象，用来初始化FileWriter
          if (saveOrAppend) {
              writer = new BufferedWriter(new FileWriter(file, true));
              writer.write(text);
              writer.flush();  
          }else{
              try (FileOutputStream stream = new FileOutputStream(file)) {
                  stream.write(text.getBytes());
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }finally{
          if (writer!=null) {
              try {
                  writer.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
  }  
  
  /** 
   * 删除单个文件 
   * @param   filePath    被删除文件的文件名 
   * @return 是已存在的文件时返回true，否则返回false 
   */  
	public static boolean deleteFile(String filePath) {
		// True whenever the path named an existing regular file, whatever delete() returned;
		// directories and missing paths give false.
		boolean flag = false;
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}
  
  
	/**
	 * Delete a directory or a file
	 * @param path
	 * @return
	 */
	public static boolean deletePath(String path) {
		// A missing path returns false untouched; otherwise files go to deleteFile and directories
		// to the recursive deleteDir.
		File file = new File(path);
		if (!file.exists()) {
			return false;
		} else {
			if (file.isFile()) {
				return deleteFile(path);
			} else {
				return deleteDir(path);
			}
		}
	}
  
  /** 
   * Delete a directory and everything in it
   * @param   path     将要删除的文件目录 
   * @return boolean  Returns "true" if all deletions were successful. 
   *                  If a deletion fails, the method stops attempting to delete and returns "false". 
   */  
  public static boolean deleteDir(String path) {
		// Children are removed depth-first before the directory itself, since File.delete only
		// removes empty directories; the first failing child ends the loop with false.
		boolean flag = true;
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File directory = new File(path);
		if (!directory.exists() || !directory.isDirectory()) {
			return false;
		}
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				// 删除子目录
				flag = deleteDir(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// 删除当前目录
		if (directory.delete()) {
			return true;
		} else {
			return false;
		}
  }
  
  /**
   * Builds <root>/<name>/ with a trailing separator; for "data" on mounted storage that is
   * <external>/Android/data/<package>/data/.
   */
  private static String buildSubCachePath(Context context, String name) {
    	String rootPath = "";
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	// 如果有sd卡挂载则使用sd卡目录
        	File externalAppDir = getExternalAppDir(context);
        	rootPath = externalAppDir.getPath() + File.separator;  
        } else {
        	// 否则使用手机内存目录
        	rootPath = context.getCacheDir().getPath() + File.separator;
        }
    	
        return rootPath + name + File.separator; 
    }

    /**
     * Same root choice as buildSubCachePath with the fixed subdirectory "cache", so it equals
     * buildSubCachePath(context, "cache").
     */
    private static String getCacheRoot(Context context) {
        String rootPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalAppDir = getExternalAppDir(context);
        	rootPath = externalAppDir.getPath() + File.separator;
        } else {
        	rootPath = context.getCacheDir().getPath() + File.separator;
        }
        return rootPath + "cache" + File.separator;
    }

	/**
	 * 获取SD卡上的应用目录
	 * 
	 * @param context
	 * @return
	 */
	private static File getExternalAppDir(Context context) {
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ "/Android/data/" + context.getPackageName() + "/");
	}

	/**
	 * Callers can tell three outcomes apart: null when the file does not exist, "" when reading
	 * fails, otherwise the trimmed lines joined without breaks.
	 */
	public static String readTextIfExists(String filePath) {
		String text = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(file));// 若文件有中文或特殊字符，则需要指定编码表
				String line = "";
				StringBuilder sb = new StringBuilder();
				while (line != null) {
					line = reader.readLine();
					if (line == null) {
						break;
					}
					sb.append(line.trim());
				}
				text = sb.toString();
				reader.close();
			} else {
				text = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			text = "";
		}
		return text;
	}

	/**
	 * Empties a directory but keeps it. A missing path or non-directory gives false, and an
	 * already empty directory gives true at once. Files are deleted directly, while each
	 * subdirectory is cleared recursively and then removed with deletePath. The loop stops at the
	 * first failed file delete or nested clear, and the result is the flag of the last entry
	 * handled.
	 */
	public static boolean clearDir(String chcheDirPath) {
		boolean flag = false;
		File dir = new File(chcheDirPath);
		if (!dir.exists()) {
			return false;
		}
		if (!dir.isDirectory()) {
			return false;
		}
		String[] tempList = dir.list();
		if (tempList.length == 0) {
			return true;
		}
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (chcheDirPath.endsWith(File.separator)) {
				temp = new File(chcheDirPath + tempList[i]);
			} else {
				temp = new File(chcheDirPath + File.separator + tempList[i]);
			}
			// 删除子文件
			if (temp.isFile()) {
				flag = temp.delete();
				if (!flag)
					break;
			}
			// 删除子目录(包括空目录)
			if (temp.isDirectory()) {
				flag = clearDir(chcheDirPath + "/" + tempList[i]);
				deletePath(chcheDirPath + "/" + tempList[i]);
				if (!flag)
					break;
			}
		}
		return flag;
	}
	
	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @param path
	 *            filepath
	 * @return
	 */
	public static String getBaseName(String path) {
		// Strips the directory part and the last extension: "a/b.txt" gives "b", "file.tar.gz"
		// gives "file.tar", and "a.b/c" gives "c" because its dot lies before the last '/'. A path
		// with neither character is returned unchanged, and "a/.rc" gives "".
		String result = path;
		// Get positions of last '/' and last '.'.
		int lastDotIndex = path.lastIndexOf("/");
		int posix = path.lastIndexOf('.');
		if (lastDotIndex == -1) {
			if (posix != -1) {
				result = path.substring(0, posix);
			}
		} else {
			if (posix < lastDotIndex) {
				result = path.substring(lastDotIndex + 1);
			} else {
				result = path.substring(lastDotIndex + 1, posix);
			}
		}
		return result;
	}

	public static String getFileName(String path) {
		String result = path;
		// Get position of last '/'.
		int lastDotIndex = path.lastIndexOf("/");
		// With no '/', lastIndexOf gives -1 and substring(0) returns the whole path.
		result = path.substring(lastDotIndex + 1);
		return result;
	}
	
    /**
	 * Gets a file's extension.
	 * 
	 * @param path
	 *            filepath
	 * @return the file extension
	 */
	public static String getExtension(String path) {
		// Returns the text after the last '.': "a.tar.gz" gives "gz" and "a." gives "". Without a
		// dot the whole path comes back, and null or "" are returned as given.
		String result = path;
		if (path != null && path.length() > 0) {
			// Get position of last '.'.
			int i = path.lastIndexOf('.');
			if (i > -1 && i < path.length()) {
				result = path.substring(i + 1);
			}
		}
		return result;
	}
  
  /**
   * The target is deleted before the source is checked. True only when the source exists and every
   * 1024-byte chunk has been written.
   */
  public static boolean copyFile(String oldPathName, String newPathName) {  
	  boolean flag = false;
      InputStream inStream = null; 	        
      FileOutputStream fs = null;
      try {   
          File newFile = new File(newPathName);
          if (newFile.exists()) { 
        	  newFile.delete();
          }
          File oldFile = new File(oldPathName);
          if(oldFile.exists()){ 
        	  inStream = new FileInputStream(oldPathName); 
        	  fs = new FileOutputStream(newPathName);  
              byte[] buffer = new byte[1024]; 
              int byteread = 0; 
              while ( (byteread = inStream.read(buffer)) != -1) {  
                  fs.write(buffer, 0, byteread); 
              } 
              flag = true;
          }  
      } catch (Exception e) {  
          e.printStackTrace();
      } finally {
    	  StreamUtil.close((Closeable) inStream);
    	  StreamUtil.close(fs);
      }
      return flag;
  }

	/**
	 * A regular file sitting at dirPath is deleted and replaced by a directory; mkdirs also
	 * creates missing parents.
	 */
	private static void ensureDir(String dirPath) {
		File dir = new File(dirPath);
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				dir.delete();
				dir.mkdirs();
			}
		} else {
			dir.mkdirs();
		}
	}
	
	/**
	 * Lines are joined with no separator. Any failure gives "". This reads through
	 * the app, CountDownApp.instance.
	 */
	public static String readRawResource(int rawId) {
		String text = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(
					CountDownApp.instance.getResources().openRawResource(rawId));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while (true) {// 分行读取资源文件
				line = bufReader.readLine();
				if (line == null) {
					break;
				}
				text += line;
			}
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			text = "";
		}
		return text;
	}

  /**
   * Asset读取文件
   * @param fileName
   * @return
   */
  public static String readAsset(String fileName) {
      // Lines are concatenated with no separator, and any failure, such as a missing asset, yields
      // "".
      String text = "";
      try {
          InputStreamReader inputReader = new InputStreamReader(
                  CountDownApp.instance.getAssets().open(fileName));
          BufferedReader bufReader = new BufferedReader(inputReader);
          String line = "";
          while (true) {// 分行读取资源文件
              line = bufReader.readLine();
              if (line == null) {
                  break;
              }
              text += line;
          }
          bufReader.close();
      } catch (Exception e) {
          e.printStackTrace();
          text = "";
      }
      return text;
  }

    /**
     * 获取配置
     * @return
     */
    public static AppConfig loadConfig() {
        // Prefers the "config" text from TextFileStore, parsing the bundled config.txt when that
        // is null or empty. If the asset read also fails, readAsset gives "" and the JSONObject
        // constructor throws JSONException, so null is returned. Only the "detail" object reaches
        // AppConfig.fromJson, and optJSONObject yields null when that key is absent.
        AppConfig config = null;
        try{
            String configContent = TextFileStore.getInstance().readFile("config");
            JSONObject jsonObject ;
            if(!TextUtils.isEmpty(configContent)){
                jsonObject = new JSONObject(configContent);
            }else{
                jsonObject = new JSONObject(FileUtils.readAsset("config.txt"));
            }
            if(jsonObject != null){
                config = AppConfig.fromJson(jsonObject.optJSONObject("detail"));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 随机显示一个hint
     * @return
     */
    public static String randomConfigSaying(){
        // A uniform pick: Math.random() lies in [0, 1), so with three hints a draw of 0.7 gives
        // index 2 and the index never reaches size. The config's fields are read without a null
        // check, so loadConfig has to return one.
        AppConfig config = loadConfig();
        ArrayList<String> sayingList = config.lockHint;
        if (sayingList.isEmpty()) {
            return "";
        }
        return sayingList.get((int)(Math.random() * sayingList.size()));
    }

    /**
     * 随机显示一些默认名言字符串
     * @return
     */
    public static String randomSayingInRange(int min, int max){
        try{
            // Same source order as loadConfig: stored "default_sayings" text first, else the
            // saying.txt asset.
            String sayingsContent = TextFileStore.getInstance().readFile("default_sayings");
            JSONObject jsonObject ;
            if(!TextUtils.isEmpty(sayingsContent)){
                jsonObject = new JSONObject(sayingsContent);
            }else{
                jsonObject = new JSONObject(FileUtils.readAsset("saying.txt"));
            }
            if(jsonObject != null){
                JSONArray listArray = jsonObject.optJSONObject("detail").getJSONArray("lists");
                ArrayList<Saying> sayingList = new ArrayList<Saying>();
                for(int i=0; i<listArray.length(); i++){
                    Saying saying = Saying.fromJson(listArray.getJSONObject(i));
                    String sayingStr = saying.saying;
                    // Both bounds are exclusive: min 5 and max 20 keep sayings of 6 to 19
                    // characters.
                    if(sayingStr.length() < max && sayingStr.length() > min){
                        sayingList.add(saying);
                    }
                }
                // Only JSONException is caught: a missing "detail" object throws out of this
                // method. An empty filtered list falls back to the fixed saying below.
                if (!sayingList.isEmpty()) {
                    return sayingList.get((int)(Math.random() * sayingList.size())).saying;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Reached when parsing throws JSONException or no saying is in the range.
        return "现在不玩命，\n将来命玩你！";
    }
}
