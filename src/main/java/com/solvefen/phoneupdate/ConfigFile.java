/*
 * Loads an update manifest in JSON, either downloaded from GlobalUtils.ServerAddress or read from
 * a file under the app's files directory, and answers lookups against what it loaded. Load and
 * LoadLocalConfigFile set FileName, start a worker thread running the matching Runnable, and block
 * on a one-count latch until that worker has filled the public fields, maps and lists. Both
 * workers read the same keys, may replace GlobalUtils.ServerAddress with the manifest's
 * UpdateAddress, and then fetch loadingtext.json from that address into Loadingtext. The query
 * methods (ignore, notice and P2P lookups, GetOrigCRCbySecondCRC) only read those collections, so
 * they give answers only after a load has returned. The download path records failures in
 * nLastError and szLastError; the local path drops most exceptions and reports success only
 * through IsLocalConfigFile.
 */
package com.solvefen.phoneupdate;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public fields keep their defaults until a worker overwrites them, so a field whose key is absent
 * or fails to parse keeps the value set here.
 */
class ConfigFile
{
	/**
	 * Overwritten from the required "UpdateMode" key, which is read as a string and parsed with
	 * Integer.parseInt.
	 */
	public int UpdateMode = 0;
	public int ServiceState = 1;
	public String ServiceMessage = null;
	public String ApkVerName = null;
	/**
	 * Stays -1 until "VerCode" is parsed, so callers can tell that no manifest got that far.
	 */
	public int ApkVerCode = -1;
	public String ApkName = null;
	public long ApkCRC = 0;
	/**
	 * Set by Load or LoadLocalConfigFile before the worker thread starts; the worker reads it to
	 * build either the request URL or the local file path.
	 */
	public String FileName = null;	
	public int ApkLength = 0;
	/**
	 * Default used when the manifest has no "ApkLengthThreshold" key.
	 */
	public int ApkLengthThreshold = 1024;
	public String BaseApkName = null;
	public long BaseApkCRC = 0;
	public long BaseApkCRCSecond = 0;
	public long ApkCRCSecond = 0;
	/**
	 * Counted down once at the end of GetServerVerRunnable.run, which releases the await in Load.
	 */
	private CountDownLatch latch = new CountDownLatch(1);
	/**
	 * Counted down once at the end of GetLocalConfigFileRunnable.run, which releases the await in
	 * LoadLocalConfigFile.
	 */
	private CountDownLatch latchlocal = new CountDownLatch(1);
	/**
	 * Set to 1 only when the local parse reaches its last step without an escaping exception;
	 * LoadLocalConfigFile returns it.
	 */
	public int IsLocalConfigFile = 0;

	/**
	 * Codes set in this class: 1 from the one-argument PrintException, 11 when the download worker
	 * fails outright, 12 when the loading text fails to load, and 22 when the server answers with
	 * a status other than 200.
	 */
	public int nLastError = 0;
	public String szLastError = null;
	/**
	 * Defaults to 1 and is overwritten only when "IsCleanTmpPath" is present.
	 */
	public int IsCleanTmpPath = 1;

	public String BaseObbName = null;
	public long BaseObbCRC = 0;
	public long BaseObbCRCSecond = 0;
	public String ObbName = null;
	public long ObbCRC = 0;
	public long ObbCRCSecond = 0;
	public int ObbLength = 0;
	/**
	 * Keyed by the file name string exactly as it appears as a JSON key; GetP2PUpdateName and
	 * GetP2PUpdateDir read it.
	 */
	public HashMap<String, p2pupdatelist> P2PUpdateList = new HashMap<String, p2pupdatelist>();
	/**
	 * Keyed by the CRC parsed from the JSON key string with Long.parseLong; entries whose key does
	 * not parse are dropped.
	 */
	public HashMap<Long, p2pupdatelist> P2PUpdateListCRC = new HashMap<Long, p2pupdatelist>();
	/**
	 * Names matched case-insensitively by IsNeedUpdate, where the entry "all" has special meaning.
	 */
	public ArrayList<String> IgnoreList = new ArrayList<String>();
	/**
	 * CRC values parsed from "name" strings; IsNeedUpdateByCRC compares against them.
	 */
	public ArrayList<Long> IgnoreCRCList = new ArrayList<Long>();
	/**
	 * Read by IsNeedShowNotice, which treats "all" specially, and by IsHasForceHideNotice, which
	 * looks for "none".
	 */
	public ArrayList<String> ShowNoticeList = new ArrayList<String>();
	/**
	 * Maps a second CRC to a file CRC, both parsed as long; GetOrigCRCbySecondCRC looks up into
	 * it.
	 */
	public HashMap<Long, Long> OrigFilesCRCSecond = new HashMap<Long, Long>();
	/**
	 * Maps a file CRC, parsed from the JSON key, to the file name string stored against it.
	 */
	public HashMap<Long, String> OrigFilesCRC = new HashMap<Long, String>();
	public HashMap<String, String> OrigFilesVer = new HashMap<String, String>();

	/**
	 * PatchCRC holds long values parsed from strings, while the two maps below keep the raw string
	 * values; all three are keyed by the JSON key strings.
	 */
	public HashMap<String, Long> PatchCRC = new HashMap<String, Long>();
	public HashMap<String, String> PatchCRCMap = new HashMap<String, String>();
	public HashMap<String, String> PatchVerMap = new HashMap<String, String>();
	/**
	 * CRCPatchCRC values are parsed as long, and its two companion maps keep strings; all three
	 * are keyed by the JSON key strings.
	 */
	public HashMap<String, Long> CRCPatchCRC = new HashMap<String, Long>();
	public HashMap<String, String> CRCPatchCRCMap = new HashMap<String, String>();
	public HashMap<String, String> CRCPatchVerMap = new HashMap<String, String>();
	/**
	 * Filled only from the "RandomCRCList" block whose key equals PhoneUpdate.ClientApkVerName;
	 * each entry holds an offset, length and crc.
	 */
	public HashMap<String, randomcrclist> RandomCRCList = new HashMap<String, randomcrclist>();
	/**
	 * Filled in index order from loadingtext.json keys "1" through its "Count"; missing indices
	 * are skipped.
	 */
	public ArrayList<String> Loadingtext = new ArrayList<String>();
	public int CurrentTextIndex = 0;
	public long CurrentTime = 0;

	public ConfigFile()
	{
	}

	/**
	 * Returns 0 when the second CRC is unknown. For example, with {"555":"777"} loaded from
	 * "OrigCRCSecond", 555 gives 777 and 556 gives 0. The long argument is boxed to Long, so it
	 * matches the Long keys stored by the parser.
	 */
	public long GetOrigCRCbySecondCRC(long secondcrc)
	{
		if (OrigFilesCRCSecond.containsKey(secondcrc))
		{
			return OrigFilesCRCSecond.get(secondcrc);
		}
		return 0;
	}

	/**
	 * Runs on its own thread: it reads the manifest file, parses it into the fields, fetches the
	 * loading text, sets IsLocalConfigFile to 1 on success, and counts down latchlocal in every
	 * case that ends in an Exception or in success.
	 */
	private class GetLocalConfigFileRunnable implements Runnable
	{

		@Override
		public void run()
		{
			try
			{
				String strPackApk = PhoneUpdate.Context.getPackageName();

				// The path is the files directory, then "/Android/Data/", the package name,
				// "/files/" and FileName. For example, filesDir "/data/x/files", package "p" and
				// FileName "c.json" give "/data/x/files/Android/Data/p/files/c.json".
				String strDataDir = PhoneUpdate.Context.getFilesDir().toString();
				File ANDdir = new File(strDataDir+"/Android/Data/"+strPackApk);
				String conffilepath = ANDdir.toString()+"/files/"+FileName;
				GlobalUtils.LogError("--Reading local configuration file "+conffilepath);

				// A missing file throws here and jumps to the outer catch, so IsLocalConfigFile
				// stays 0 and nothing is parsed.
				InputStream instream = new FileInputStream(conffilepath);
				byte[] buffer = new byte[instream.available()];
				instream.read(buffer);
				instream.close();
				// Decoded with the platform default charset, which can leave a byte order mark as
				// the character U+FEFF at the start.
				String szFileContent = new String(buffer);

				// strip a leading UTF-8 BOM
				String filecontent = szFileContent;
				// Without the strip, the JSONObject constructor below would meet U+FEFF before '{'
				// and throw, which would fail the whole load.
				if (filecontent != null && filecontent.startsWith("\uFEFF"))
				{
				    szFileContent = filecontent.substring(1);
				}

				JSONObject jsonObject = new JSONObject(szFileContent);
				// The keys read without a has() check (UpdateMode, ServiceState, BaseApkName,
				// BaseApkCRC, ApkName, ApkCRC, VerCode, VerName) are required: a missing key or a
				// bad number throws to the outer catch, and fields already assigned keep their new
				// values.
				UpdateMode = Integer.parseInt(jsonObject.getString("UpdateMode"));
				ServiceState = Integer.parseInt(jsonObject.getString("ServiceState"));
				BaseApkName = jsonObject.getString("BaseApkName");
				BaseApkCRC = Long.parseLong(jsonObject.getString("BaseApkCRC"));	
				if (jsonObject.has("BaseApkCRCSecond"))
					BaseApkCRCSecond = Long.parseLong(jsonObject.getString("BaseApkCRCSecond"));
				if (jsonObject.has("BaseApkCRCSecond"))
					BaseApkCRCSecond = Long.parseLong(jsonObject.getString("BaseApkCRCSecond"));
				if (jsonObject.has("BaseObbName"))
					BaseObbName = jsonObject.getString("BaseObbName");
				if (jsonObject.has("BaseObbCRC"))
					BaseObbCRC = Long.parseLong(jsonObject.getString("BaseObbCRC"));
				if (jsonObject.has("BaseObbCRCSecond"))
					BaseObbCRCSecond = Long.parseLong(jsonObject.getString("BaseObbCRCSecond"));	
				if (jsonObject.has("IsCleanTmpPath"))
					IsCleanTmpPath = Integer.parseInt(jsonObject.getString("IsCleanTmpPath"));
				ApkName = jsonObject.getString("ApkName");
				ApkCRC = Long.parseLong(jsonObject.getString("ApkCRC"));
				if (jsonObject.has("ApkCRCSecond"))
					ApkCRCSecond = Long.parseLong(jsonObject.getString("ApkCRCSecond"));
				if (jsonObject.has("ObbName"))
					ObbName = jsonObject.getString("ObbName");
				if (jsonObject.has("ObbCRC"))
					ObbCRC = Long.parseLong(jsonObject.getString("ObbCRC"));
				if (jsonObject.has("ObbCRCSecond"))
					ObbCRCSecond = Long.parseLong(jsonObject.getString("ObbCRCSecond"));					
				ApkVerCode = Integer.parseInt(jsonObject.getString("VerCode"));
				ApkVerName = jsonObject.getString("VerName");	
				if (jsonObject.has("ApkLength"))
					ApkLength = Integer.parseInt(jsonObject.getString("ApkLength"));
				if (jsonObject.has("ApkLengthThreshold"))
					ApkLengthThreshold = Integer.parseInt(jsonObject.getString("ApkLengthThreshold"));
				if (jsonObject.has("ObbLength"))
					ObbLength = Integer.parseInt(jsonObject.getString("ObbLength"));	
				// Replaces the shared GlobalUtils.ServerAddress for the whole program, and the
				// loading-text request below already uses the new value.
				if (jsonObject.has("UpdateAddress"))
					GlobalUtils.ServerAddress = jsonObject.getString("UpdateAddress");
				GlobalUtils.LogError(String.format("--下载器服务器地址<%s>", GlobalUtils.ServerAddress));
				GlobalUtils.LogError(String.format("--原始APK的名称=%s", BaseApkName));
				GlobalUtils.LogError(String.format("--原始APK的CRC=%d",BaseApkCRC));
				GlobalUtils.LogError(String.format("--原始APK的CRCSecond=%d",BaseApkCRCSecond));
				GlobalUtils.LogError(String.format("--原始APK的IsCleanTmpPath=%d",IsCleanTmpPath));
				GlobalUtils.LogError(String.format("--最新APK的名称=%s", ApkName));
				GlobalUtils.LogError(String.format("--最新APK的CRC=%d",ApkCRC));	
				GlobalUtils.LogError(String.format("--最新APK的CRCSecond=%d",ApkCRCSecond));	
				GlobalUtils.LogError(String.format("--最新APK的VerCode=%d",ApkVerCode));
				GlobalUtils.LogError(String.format("--最新APK的VerName=%s", ApkVerName));
				GlobalUtils.LogError(String.format("--最新APK的ApkLength=%d",ApkLength));
				GlobalUtils.LogError(String.format("--最新APK的ApkLengthThreshold=%d",ApkLengthThreshold));

				GlobalUtils.LogError(String.format("--原始OBB的名称=%s", BaseObbName));
				GlobalUtils.LogError(String.format("--原始OBB的CRC=%d",BaseObbCRC));
				GlobalUtils.LogError(String.format("--原始OBB的CRCSecond=%d",BaseObbCRCSecond));
				GlobalUtils.LogError(String.format("--最新OBB的名称=%s", ObbName));
				GlobalUtils.LogError(String.format("--最新OBB的CRC=%d",ObbCRC));	
				GlobalUtils.LogError(String.format("--最新OBB的CRCSecond=%d",ObbCRCSecond));	
				GlobalUtils.LogError(String.format("--最新OBB的ApkLength=%d",ObbLength));

				// Expects an array of objects whose keys are decimal CRC strings mapping to
				// {"dir","name"}. For example, [{"123":{"dir":"d","name":"n"}}] stores 123L mapped
				// to dir "d" and name "n". A bad entry is skipped by the inner catch, and an array
				// element that is not an object is passed over by the instanceof test.
				if (jsonObject.has("P2PUpdateListCRC"))
				{
					JSONArray jsonArr = jsonObject.getJSONArray("P2PUpdateListCRC");
					for(int i=0;i<jsonArr.length();i++){  
						try
						{
						if ((jsonArr.get(i) instanceof JSONObject)){
							JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
							Iterator entryP2PUpdateList=jsonTmp.keys();
							while(entryP2PUpdateList.hasNext()){
								try
								{
								String keycrc=(String)entryP2PUpdateList.next();
								JSONObject curJO = jsonTmp.getJSONObject(keycrc);
								String cdir = curJO.getString("dir");
								String cname = curJO.getString("name");
								p2pupdatelist p2pdata = new p2pupdatelist();
								p2pdata.dir = cdir;
								p2pdata.name = cname;
								P2PUpdateListCRC.put(Long.parseLong(keycrc), p2pdata);
								} catch(JSONException | NumberFormatException e) 
								{
						    	}	
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}

				// The same shape as P2PUpdateListCRC, but the key is kept as a file name string,
				// so no number parsing can fail.
				if (jsonObject.has("P2PUpdateList"))
				{
					JSONArray jsonArr = jsonObject.getJSONArray("P2PUpdateList");
					for(int i=0;i<jsonArr.length();i++){  
						try
						{
						if ((jsonArr.get(i) instanceof JSONObject)){
							JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
							Iterator entryP2PUpdateList=jsonTmp.keys();
							while(entryP2PUpdateList.hasNext()){
								try
								{
								String keyfile=(String)entryP2PUpdateList.next();
								JSONObject curJO = jsonTmp.getJSONObject(keyfile);
								String cdir = curJO.getString("dir");
								String cname = curJO.getString("name");
								p2pupdatelist p2pdata = new p2pupdatelist();
								p2pdata.dir = cdir;
								p2pdata.name = cname;
								P2PUpdateList.put(keyfile, p2pdata);
								} catch(JSONException e) 
								{
						    	}	
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}
				// Each element is an object whose "name" holds a CRC as a decimal string. An
				// element that fails to parse is skipped alone, and the rest of the list is still
				// read.
				if (jsonObject.has("IgnoreCRCList"))
				{
					JSONArray jsonArr = jsonObject.getJSONArray("IgnoreCRCList");
					for(int i=0;i<jsonArr.length();i++){  
						try
						{
						if ((jsonArr.get(i) instanceof JSONObject)){
							JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
							String ignore=jsonTmp.getString("name");
							IgnoreCRCList.add(Long.parseLong(ignore));	
						}
						}	
						catch(JSONException | NumberFormatException e) 
						{
				    	}
					}
				}

				// Each element is an object with a "name"; the values are stored as given,
				// including the special value "all".
				if (jsonObject.has("IgnoreList"))
				{
					JSONArray jsonArr = jsonObject.getJSONArray("IgnoreList");
					for(int i=0;i<jsonArr.length();i++){  
						try
						{
						if ((jsonArr.get(i) instanceof JSONObject)){
							JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
							String ignore=jsonTmp.getString("name");
							IgnoreList.add(ignore);	
						}
						}	
						catch(JSONException e) 
						{
				    	}
					}
				}
				// The same {"name": ...} shape; the values "all" and "none" are given meaning by
				// the notice query methods below.
				if (jsonObject.has("ShowNoticeList"))
				{
					JSONArray jsonArr = jsonObject.getJSONArray("ShowNoticeList");
					for(int i=0;i<jsonArr.length();i++){  
						try
						{
						if ((jsonArr.get(i) instanceof JSONObject)){
							JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
							String ignore=jsonTmp.getString("name");
							ShowNoticeList.add(ignore);	
						}
						}	
						catch(JSONException e) 
						{
				    	}
					}
				}
				
				// Each object maps second CRC strings to CRC strings, for example {"555":"777"}
				// stores 555L mapped to 777L; a pair where either side fails to parse is dropped.
				if (jsonObject.has("OrigCRCSecond"))
				{
					JSONArray jsonArr2 = jsonObject.getJSONArray("OrigCRCSecond");
					for(int i=0;i<jsonArr2.length();i++){  
						try
						{
						if ((jsonArr2.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
							Iterator entryOrigFilesCRCSecond=jsontmp.keys();
							while(entryOrigFilesCRCSecond.hasNext()){
								try
								{
						        String keysecondcrc=(String)entryOrigFilesCRCSecond.next();
						        String filecrc=jsontmp.getString(keysecondcrc);
						        OrigFilesCRCSecond.put(Long.parseLong(keysecondcrc), Long.parseLong(filecrc));
								}
						 		catch(JSONException | NumberFormatException e) 
						 		{
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}				
				
				// "OrigCRC" is required: getJSONArray throws when it is absent, which ends the
				// parse in the outer catch, so OrigVer, the patch maps, RandomCRCList and the
				// loading text are never read and IsLocalConfigFile stays 0.
				JSONArray jsonArr = jsonObject.getJSONArray("OrigCRC");
				for(int i=0;i<jsonArr.length();i++){
					try
					{
					if ((jsonArr.get(i) instanceof JSONObject)){
						JSONObject jsontmp=(JSONObject)jsonArr.get(i);
						Iterator entryOrigFilesCRC=jsontmp.keys();
						while(entryOrigFilesCRC.hasNext()){
							try
							{
					        String keycrc=(String)entryOrigFilesCRC.next();
					        String filename=jsontmp.getString(keycrc);
					        OrigFilesCRC.put(Long.parseLong(keycrc), filename);
							}
					 		catch(JSONException | NumberFormatException e) 
					 		{
					    	}
						}
					  }  
					}
					catch(JSONException e) 
					{
			    	}
				}
				// "OrigVer" is required in the same way as "OrigCRC"; its keys and values are
				// stored as plain strings.
				JSONArray jsonArr3 = jsonObject.getJSONArray("OrigVer");  
				for(int i=0;i<jsonArr3.length();i++){  
					try
					{
					if ((jsonArr3.get(i) instanceof JSONObject)){
						JSONObject jsontmp=(JSONObject)jsonArr3.get(i);  
						Iterator entryOrigFilesVer=jsontmp.keys();
						while(entryOrigFilesVer.hasNext()){
							try
							{
					        String keyver=(String)entryOrigFilesVer.next();
					        String filever=jsontmp.getString(keyver);
					        OrigFilesVer.put(keyver, filever);
							}
					 		catch(JSONException e) 
					 		{
					    	}
						}
					  }  
					}
					catch(JSONException e) 
					{
			    	}
				}  

				// Keys are kept as strings and values are parsed as long; a value that is not a
				// number drops just that pair.
				if (jsonObject.has("PatchCRC"))
				{
					JSONArray jsonArr2 = jsonObject.getJSONArray("PatchCRC");
					for(int i=0;i<jsonArr2.length();i++){  
						try
						{
						if ((jsonArr2.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
							Iterator entryPatchCRC=jsontmp.keys();
							while(entryPatchCRC.hasNext()){
								try
								{
						        String keypatchver=(String)entryPatchCRC.next();
						        String patchcrc=jsontmp.getString(keypatchver);
						        PatchCRC.put(keypatchver, Long.parseLong(patchcrc));
								}
						 		catch(JSONException | NumberFormatException e) 
						 		{
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}	
				// Copies every key and string value pair from each object in the array without
				// converting anything.
				if (jsonObject.has("PatchCRCMap"))
				{
					JSONArray jsonArr2 = jsonObject.getJSONArray("PatchCRCMap");
					for(int i=0;i<jsonArr2.length();i++){  
						try
						{
						if ((jsonArr2.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
							Iterator entryPatchCRCMap=jsontmp.keys();
							while(entryPatchCRCMap.hasNext()){
								try
								{
						        String keypatchver=(String)entryPatchCRCMap.next();
						        String patchcrc=jsontmp.getString(keypatchver);
						        PatchCRCMap.put(keypatchver, patchcrc);
								}
						 		catch(JSONException e) 
						 		{
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}

				if (jsonObject.has("PatchVerMap"))
				{
					JSONArray jsonArr2 = jsonObject.getJSONArray("PatchVerMap");
					for(int i=0;i<jsonArr2.length();i++){  
						try
						{
						if ((jsonArr2.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
							Iterator entryPatchVerMap=jsontmp.keys();
							while(entryPatchVerMap.hasNext()){
								try
								{
						        String keypatchver=(String)entryPatchVerMap.next();
						        String patchcrc=jsontmp.getString(keypatchver);
						        PatchVerMap.put(keypatchver, patchcrc);
								}
						 		catch(JSONException e) 
						 		{
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}

				// Unlike the sections above, a failing pair here is reported through
				// PrintException, which sets nLastError to 1 when the exception carries a message,
				// although the load still goes on.
				if (jsonObject.has("CRCPatchCRC"))
				{
					JSONArray jsonArr2 = jsonObject.getJSONArray("CRCPatchCRC");
					for(int i=0;i<jsonArr2.length();i++){  
						try
						{
						if ((jsonArr2.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
							Iterator entryCRCPatchCRC=jsontmp.keys();
							while(entryCRCPatchCRC.hasNext()){
								try
								{
						        String keysourcever=(String)entryCRCPatchCRC.next();
						        String patchcrc=jsontmp.getString(keysourcever);
						        CRCPatchCRC.put(keysourcever, Long.parseLong(patchcrc));
						        }
						 		catch(JSONException | NumberFormatException e) 
						 		{
						        	PrintException(e);
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}	

				// String pairs are copied as they are; a failure is recorded through
				// PrintException, in the same way as CRCPatchCRC.
				if (jsonObject.has("CRCPatchCRCMap"))
				{
					JSONArray jsonArr2 = jsonObject.getJSONArray("CRCPatchCRCMap");
					for(int i=0;i<jsonArr2.length();i++){  
						try
						{
						if ((jsonArr2.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
							Iterator entryCRCPatchCRCMap=jsontmp.keys();
							while(entryCRCPatchCRCMap.hasNext()){
								try
								{
						        String key=(String)entryCRCPatchCRCMap.next();
						        String value=jsontmp.getString(key);
						        CRCPatchCRCMap.put(key, value);
						        }
						 		catch(JSONException e) 
						 		{
						        	PrintException(e);
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}									

				if (jsonObject.has("CRCPatchVerMap"))
				{
					JSONArray jsonArr2 = jsonObject.getJSONArray("CRCPatchVerMap");
					for(int i=0;i<jsonArr2.length();i++){  
						try
						{
						if ((jsonArr2.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
							Iterator entryCRCPatchVerMap=jsontmp.keys();
							while(entryCRCPatchVerMap.hasNext()){
								try
								{
						        String key=(String)entryCRCPatchVerMap.next();
						        String value=jsontmp.getString(key);
						        CRCPatchVerMap.put(key, value);
						        }
						 		catch(JSONException e) 
						 		{
						        	PrintException(e);
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}	 
				}															

				// Only the block keyed by the running client's version name is read, so the tables
				// for other versions in the manifest are ignored.
				String crid = PhoneUpdate.ClientApkVerName;
				if (jsonObject.has("RandomCRCList"))
				{
					JSONObject jsonall = jsonObject.getJSONObject("RandomCRCList");
					if (jsonall.has(crid))
					{
						JSONObject jsonTmpver = jsonall.getJSONObject(crid);
						// "Count" and "Table" must both exist inside the version block; if either
						// is missing, getInt or getJSONArray throws to the outer catch, which ends
						// the parse before the loading text is fetched.
						int ver_randomlistcount = jsonTmpver.getInt("Count");
						JSONArray jsonTable = jsonTmpver.getJSONArray("Table");
						for(int i=0;i<jsonTable.length();i++){  
							try
							{
							if ((jsonTable.get(i) instanceof JSONObject)){
								JSONObject jsonTableItem=(JSONObject)jsonTable.get(i);  
								Iterator entrycount=jsonTableItem.keys();
								while(entrycount.hasNext()){
									try
									{
									String key=(String)entrycount.next();
									String entry=jsonTableItem.getString(key);
									// entry format: offset,length,crc
									String[] sourceStrArray = entry.split(",", 30);
									randomcrclist rclist = new randomcrclist();
									rclist.offset = Long.parseLong(sourceStrArray[0]);
									rclist.length = Long.parseLong(sourceStrArray[1]);
									rclist.crc = Long.parseLong(sourceStrArray[2]);
									RandomCRCList.put(key, rclist);
									}
									catch(JSONException | NumberFormatException e) 
									{
				            			PrintException(e);
							    	}
								}  
							  }  
							}
							catch(JSONException e) 
							{
	    					}
	  					}	
					}	 
				}					

				// A current-millis query such as "?12345" makes each request URL different, so a
				// cached copy of the file is not reused.
				String ConfigFileName = "loadingtext.json"+String.format("?%d", System.currentTimeMillis());
				// The address and file name are joined directly, so ServerAddress must already end
				// with the path separator.
				String ServerAddressTmp = GlobalUtils.ServerAddress + ConfigFileName;
				GlobalUtils.LogError(String.format("--Reading txt file<%s>", ServerAddressTmp));
				HttpClient httpClient = new DefaultHttpClient();	//指定HttpClient实现类
				HttpGet httpGet = new HttpGet(ServerAddressTmp);

				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 15000);	//设定连接超时时间15s
				HttpConnectionParams.setSoTimeout(httpParams, 15000);			//设定读取超时时间
				HttpClientParams.setRedirecting(httpParams, true);				//是否支持重定向
				httpGet.setParams(httpParams);
				// A failure here is dropped and does not stop IsLocalConfigFile from becoming 1;
				// Loadingtext may be left partly filled.
				try
				{
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// The status code is not checked on this path, so an error response body goes
					// to the JSON parse, throws there, and is dropped by the catch below.
					byte[] bResult = EntityUtils.toByteArray(httpResponse.getEntity());	//得到字节数组
					szFileContent = new String(bResult);

					filecontent = szFileContent;
					if (filecontent != null && filecontent.startsWith("\uFEFF"))
					{
					    szFileContent = filecontent.substring(1);
					}

					JSONObject jsonObject2 = new JSONObject(szFileContent);

					// Indices run from 1 to Count inclusive and keep their order, and gaps are
					// skipped. For example, Count "3" with keys "1" and "3" adds two texts, "1"
					// first.
					int nCount = Integer.parseInt(jsonObject2.getString("Count"));
					for (int i = 1;i <= nCount;i++)
					{
						String nIndex = String.format("%d", i);
						if (jsonObject2.has(nIndex))
						{
							String curtext = jsonObject2.getString(nIndex);
							Loadingtext.add(curtext);
						}
					}
						
				}catch(Exception e){

					
				}
															

				IsLocalConfigFile = 1;
			}
		    catch(Exception e){

			}	

			// Placed after the outer catch, so LoadLocalConfigFile is released even when the parse
			// throws an Exception.
			latchlocal.countDown();
		}
	}

	/**
	 * Returns null both when the map is empty and when the CRC is not listed, so callers cannot
	 * tell those two cases apart.
	 */
	public String GetP2PUpdateCRCName(Long key)
	{
		if (P2PUpdateListCRC.size() == 0)
			return null;
		if (P2PUpdateListCRC.containsKey(key))
		{
			return P2PUpdateListCRC.get(key).name;
		}
		return null;
	}	
	
	/**
	 * Falls back to ApkVerName when the CRC is not listed. For example, with VerName "2.1" and no
	 * entry for the key, the result is "2.1".
	 */
	public String GetP2PUpdateCRCDir(Long key)
	{
		String defaultDir = this.ApkVerName;
		if (P2PUpdateListCRC.size() == 0)
			return defaultDir;
		
		if (P2PUpdateListCRC.containsKey(key))
		{
			return P2PUpdateListCRC.get(key).dir;
		}
		return defaultDir;
	}	

	/**
	 * Matches the file name exactly, with case counting, as a HashMap key; it returns null when
	 * the name is absent.
	 */
	public String GetP2PUpdateName(String keyfile)
	{
		if (P2PUpdateList.size() == 0)
			return null;
		if (P2PUpdateList.containsKey(keyfile))
		{
			return P2PUpdateList.get(keyfile).name;
		}
		return null;
	}	
	
	/**
	 * Like GetP2PUpdateCRCDir, it falls back to ApkVerName for names that are not listed or when
	 * the map is empty.
	 */
	public String GetP2PUpdateDir(String keyfile)
	{
		String defaultDir = this.ApkVerName;
		if (P2PUpdateList.size() == 0)
			return defaultDir;
		
		if (P2PUpdateList.containsKey(keyfile))
		{
			return P2PUpdateList.get(keyfile).dir;
		}
		return defaultDir;
	}		
	
	/**
	 * Each IsHas query below reports whether the manifest supplied any entries for that
	 * collection, or the given key; they return false before any load.
	 */
	public boolean IsHasIgnoreCRCList()
	{
		return IgnoreCRCList.size() == 0 ? false : true;
	}
	
	public boolean IsHasP2PUpdateListCRC()
	{
		return P2PUpdateListCRC.size() == 0 ? false : true;
	}	
		
	public boolean IsHasP2PUpdateList()
	{
		return P2PUpdateList.size() == 0 ? false : true;
	}	
		
	public boolean IsHasP2PUpdateKey(String keyfile)
	{
		if (P2PUpdateList.size() == 0)
			return false;
		
		return P2PUpdateList.containsKey(keyfile) ? true : false;
	}
	
	public boolean IsHasP2PUpdateCRCKey(Long keycrc)
	{
		if (P2PUpdateListCRC.size() == 0)
			return false;
		
		return P2PUpdateListCRC.containsKey(keycrc) ? true : false;
	}
	
	/**
	 * The first matching entry decides. "all" returns true and a name equal to filename, ignoring
	 * case, returns false. For example, ["a.so","all"] gives false for "a.so", while
	 * ["all","a.so"] gives true. An empty list or no match gives true.
	 */
	public boolean IsNeedUpdate(String filename)
	{
		boolean needupdate = true;
		if (IgnoreList.size() != 0)
		{
			for(int i = 0;i < IgnoreList.size(); i++)
			{
				String igname = IgnoreList.get(i);
				if (igname.equalsIgnoreCase("all"))
					return true;
				else if (igname.equalsIgnoreCase(filename))
					return false;
			}
		}
		return needupdate;
	}

	/**
	 * Returns true at the first entry that is "all" or equals filename, ignoring case; an empty
	 * list or no match gives false, and "none" entries have no effect here.
	 */
	public boolean IsNeedShowNotice(String filename)
	{
		boolean needshow = false;
		if (ShowNoticeList.size() != 0)
		{
			for(int i = 0;i < ShowNoticeList.size(); i++)
			{
				String notice = ShowNoticeList.get(i);
				if (notice.equalsIgnoreCase("all"))
					return true;
				else if (notice.equalsIgnoreCase(filename))
					return true;
			}
		}
		return needshow;
	}

	/**
	 * Looks for the entry "none", ignoring case, anywhere in the list, regardless of the other
	 * entries.
	 */
	public boolean IsHasForceHideNotice()
	{
		for(int i = 0;i < ShowNoticeList.size(); i++)
		{
			String notice = ShowNoticeList.get(i);
			if (notice.equalsIgnoreCase("none"))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns false as soon as oldcrc equals any ignored CRC and true otherwise, including when
	 * the list is empty; each Long is unboxed before the comparison.
	 */
	public boolean IsNeedUpdateByCRC(long oldcrc)
	{
		boolean needupdate = true;
		if (IgnoreCRCList.size() != 0)
		{
			for(int i = 0;i < IgnoreCRCList.size(); i++)
			{
				long igcrctmp = IgnoreCRCList.get(i);

				if (igcrctmp == oldcrc)
					return false;
			}
		}
		return needupdate;
	}
		
	
	/**
	 * Target directory and name for one P2P entry; the lookups above read these fields directly.
	 */
	class p2pupdatelist
	{
		String dir;
		String name;
	}

	/**
	 * One RandomCRCList entry: the three numbers from an "offset,length,crc" string.
	 */
	class randomcrclist
	{
		Long offset;
		Long length;
		Long crc;
	}	

	/**
	 * With a null filename it returns at once without fetching. Otherwise it blocks the calling
	 * thread until the worker counts down latch, and an InterruptedException during the wait is
	 * dropped.
	 */
	public void Load(String filename)
	{
		try
		{
			if (filename != null)
			{
				FileName = filename;	
				
				Thread thread = new Thread(new GetServerVerRunnable());
				thread.start();
				latch.await();
			}
		}
		catch(Exception e)
		{
			
		}	
	}

	/**
	 * Returns 1 when the local file was read and parsed through "RandomCRCList", 0 when it was
	 * not, and 0 without starting a thread when filename is null.
	 */
	public int LoadLocalConfigFile(String filename)
	{
		if (filename != null)
		{
			try
			{
				FileName = filename;
				Thread thread = new Thread(new GetLocalConfigFileRunnable());
				thread.start();
				// Blocks until the worker counts down latchlocal, so IsLocalConfigFile has its
				// final value when it is returned below.
				latchlocal.await();
			}
			catch(Exception e)
			{

			}	
			
			return IsLocalConfigFile;
		}
		return 0;
	}
	
	/**
	 * Runs on its own thread: it downloads FileName from GlobalUtils.ServerAddress, parses a 200
	 * response into the fields, fetches the loading text, records errors, and counts down latch at
	 * the end.
	 */
	private class GetServerVerRunnable implements Runnable
	{
		@Override
		public void run()
		{
			long curtime = System.currentTimeMillis();
			// The URL is ServerAddress, then FileName, then "?" and the current millis, so each
			// request has a distinct query string.
			String ConfigFileName = FileName+String.format("?%d", curtime);
			String ServerAddressTmp = GlobalUtils.ServerAddress + ConfigFileName;
			GlobalUtils.LogError("Reading configuration file "+ServerAddressTmp);
			
			HttpClient httpClient = new DefaultHttpClient();	//指定HttpClient实现类
			HttpGet httpGet = new HttpGet(ServerAddressTmp);
			
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);	//设定连接超时时间15s
			HttpConnectionParams.setSoTimeout(httpParams, 15000);			//设定读取超时时间
			HttpClientParams.setRedirecting(httpParams, true);				//是否支持重定向
			httpGet.setParams(httpParams);
			try
			{
				HttpResponse httpResponse = httpClient.execute(httpGet);
				byte[] bResult = EntityUtils.toByteArray(httpResponse.getEntity());	//得到字节数组
				// The body is read before the status is checked so that, for a status other than
				// 200, it can be kept as szLastError below.
				String szFileContent = new String(bResult);

				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					// strip a leading UTF-8 BOM
					String filecontent = szFileContent;
					if (filecontent != null && filecontent.startsWith("\uFEFF"))
					{
					    szFileContent = filecontent.substring(1);
					}
					
					// A body that is not valid JSON, or a required key that is missing, throws to
					// the outer catch, which records code 11.
					JSONObject jsonObject = new JSONObject(szFileContent);
					// The required keys are the same as on the local path: UpdateMode,
					// ServiceState, BaseApkName, BaseApkCRC, ApkName, ApkCRC, VerCode and VerName.
					UpdateMode = Integer.parseInt(jsonObject.getString("UpdateMode"));
					ServiceState = Integer.parseInt(jsonObject.getString("ServiceState"));
					BaseApkName = jsonObject.getString("BaseApkName");
					BaseApkCRC = Long.parseLong(jsonObject.getString("BaseApkCRC"));		
					if (jsonObject.has("BaseApkCRCSecond"))
						BaseApkCRCSecond = Long.parseLong(jsonObject.getString("BaseApkCRCSecond"));
					if (jsonObject.has("IsCleanTmpPath"))
						IsCleanTmpPath = Integer.parseInt(jsonObject.getString("IsCleanTmpPath"));	
					if (jsonObject.has("BaseObbName"))
						BaseObbName = jsonObject.getString("BaseObbName");
					if (jsonObject.has("BaseObbCRC"))
						BaseObbCRC = Long.parseLong(jsonObject.getString("BaseObbCRC"));
					if (jsonObject.has("BaseObbCRCSecond"))
						BaseObbCRCSecond = Long.parseLong(jsonObject.getString("BaseObbCRCSecond"));						
					ApkName = jsonObject.getString("ApkName");
					ApkCRC = Long.parseLong(jsonObject.getString("ApkCRC"));
					if (jsonObject.has("ApkCRCSecond"))
						ApkCRCSecond = Long.parseLong(jsonObject.getString("ApkCRCSecond"));
					ApkVerCode = Integer.parseInt(jsonObject.getString("VerCode"));
					ApkVerName = jsonObject.getString("VerName");	
					if (jsonObject.has("ObbName"))
						ObbName = jsonObject.getString("ObbName");
					if (jsonObject.has("ObbCRC"))
						ObbCRC = Long.parseLong(jsonObject.getString("ObbCRC"));
					if (jsonObject.has("ObbCRCSecond"))
						ObbCRCSecond = Long.parseLong(jsonObject.getString("ObbCRCSecond"));					
					if (jsonObject.has("ApkLength"))
						ApkLength = Integer.parseInt(jsonObject.getString("ApkLength"));
					if (jsonObject.has("ApkLengthThreshold"))
						ApkLengthThreshold = Integer.parseInt(jsonObject.getString("ApkLengthThreshold"));
					if (jsonObject.has("ObbLength"))
						ObbLength = Integer.parseInt(jsonObject.getString("ObbLength"));	
					// After this, every later request in the program that reads
					// GlobalUtils.ServerAddress, including the loading-text fetch below, uses the
					// manifest's address.
					if (jsonObject.has("UpdateAddress"))
						GlobalUtils.ServerAddress = jsonObject.getString("UpdateAddress");
					GlobalUtils.LogError(String.format("下载器服务器地址<%s>", GlobalUtils.ServerAddress));
					GlobalUtils.LogError(String.format("原始APK的名称=%s", BaseApkName));
					GlobalUtils.LogError(String.format("原始APK的CRC=%d",BaseApkCRC));
					GlobalUtils.LogError(String.format("原始APK的CRCSecond=%d",BaseApkCRCSecond));
					GlobalUtils.LogError(String.format("原始APK的IsCleanTmpPath=%d",IsCleanTmpPath));
					GlobalUtils.LogError(String.format("最新APK的名称=%s", ApkName));
					GlobalUtils.LogError(String.format("最新APK的CRC=%d",ApkCRC));		
					GlobalUtils.LogError(String.format("最新APK的CRCSecond=%d",ApkCRCSecond));					
					GlobalUtils.LogError(String.format("最新APK的VerCode=%d",ApkVerCode));
					GlobalUtils.LogError(String.format("最新APK的VerName=%s", ApkVerName));
					GlobalUtils.LogError(String.format("最新APK的ApkLength=%d",ApkLength));
					GlobalUtils.LogError(String.format("最新APK的ApkLengthThreshold=%d",ApkLengthThreshold));

					GlobalUtils.LogError(String.format("原始OBB的名称=%s", BaseObbName));
					GlobalUtils.LogError(String.format("原始OBB的CRC=%d",BaseObbCRC));
					GlobalUtils.LogError(String.format("原始OBB的CRCSecond=%d",BaseObbCRCSecond));
					GlobalUtils.LogError(String.format("最新OBB的名称=%s", ObbName));
					GlobalUtils.LogError(String.format("最新OBB的CRC=%d",ObbCRC));		
					GlobalUtils.LogError(String.format("最新OBB的CRCSecond=%d",ObbCRCSecond));
					GlobalUtils.LogError(String.format("最新OBB的ApkLength=%d",ObbLength));
					
					// Same shape as the local reader: an array of objects keyed by decimal CRC
					// strings, each mapping to {"dir","name"}.
					if (jsonObject.has("P2PUpdateListCRC"))
					{
						JSONArray jsonArr = jsonObject.getJSONArray("P2PUpdateListCRC");
						for(int i=0;i<jsonArr.length();i++){  
							try
							{
							if ((jsonArr.get(i) instanceof JSONObject)){
								JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
								Iterator entryP2PUpdateList=jsonTmp.keys();
								while(entryP2PUpdateList.hasNext()){
									try
									{
									String keycrc=(String)entryP2PUpdateList.next();
									JSONObject curJO = jsonTmp.getJSONObject(keycrc);
									String cdir = curJO.getString("dir");
									String cname = curJO.getString("name");
									p2pupdatelist p2pdata = new p2pupdatelist();
									p2pdata.dir = cdir;
									p2pdata.name = cname;
									P2PUpdateListCRC.put(Long.parseLong(keycrc), p2pdata);
									} catch(JSONException | NumberFormatException e) 
									{
							    	}	
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}
					if (jsonObject.has("P2PUpdateList"))
					{
						JSONArray jsonArr = jsonObject.getJSONArray("P2PUpdateList");
						for(int i=0;i<jsonArr.length();i++){  
							try
							{
							if ((jsonArr.get(i) instanceof JSONObject)){
								JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
								Iterator entryP2PUpdateList=jsonTmp.keys();
								while(entryP2PUpdateList.hasNext()){
									try
									{
									String keyfile=(String)entryP2PUpdateList.next();
									JSONObject curJO = jsonTmp.getJSONObject(keyfile);
									String cdir = curJO.getString("dir");
									String cname = curJO.getString("name");
									p2pupdatelist p2pdata = new p2pupdatelist();
									p2pdata.dir = cdir;
									p2pdata.name = cname;
									P2PUpdateList.put(keyfile, p2pdata);
									} catch(JSONException e) 
									{
							    	}	
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}					
					if (jsonObject.has("IgnoreCRCList"))
					{
						JSONArray jsonArr = jsonObject.getJSONArray("IgnoreCRCList");
						for(int i=0;i<jsonArr.length();i++){  
							try
							{
							if ((jsonArr.get(i) instanceof JSONObject)){
								JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
								String ignore=jsonTmp.getString("name");
								IgnoreCRCList.add(Long.parseLong(ignore));	
							}
							}	
							catch(JSONException | NumberFormatException e) 
							{
					    	}
						}
					}					

					if (jsonObject.has("IgnoreList"))
					{
						JSONArray jsonArr = jsonObject.getJSONArray("IgnoreList");
						for(int i=0;i<jsonArr.length();i++){  
							try
							{
							if ((jsonArr.get(i) instanceof JSONObject)){
								JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
								String ignore=jsonTmp.getString("name");
								IgnoreList.add(ignore);	
							}
							}	
							catch(JSONException e) 
							{
					    	}
						}
					}
					if (jsonObject.has("ShowNoticeList"))
					{
						JSONArray jsonArr = jsonObject.getJSONArray("ShowNoticeList");
						for(int i=0;i<jsonArr.length();i++){  
							try
							{
							if ((jsonArr.get(i) instanceof JSONObject)){
								JSONObject jsonTmp=(JSONObject)jsonArr.get(i);  
								String ignore=jsonTmp.getString("name");
								ShowNoticeList.add(ignore);	
							}
							}	
							catch(JSONException e) 
							{
					    	}
						}
					}					
					if (jsonObject.has("OrigCRCSecond"))
					{
						JSONArray jsonArr2 = jsonObject.getJSONArray("OrigCRCSecond");
						for(int i=0;i<jsonArr2.length();i++){  
							try
							{
							if ((jsonArr2.get(i) instanceof JSONObject)){
								JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
								Iterator entryOrigFilesCRCSecond=jsontmp.keys();
								while(entryOrigFilesCRCSecond.hasNext()){
									try
									{
							        String keysecondcrc=(String)entryOrigFilesCRCSecond.next();
							        String filecrc=jsontmp.getString(keysecondcrc);
							        OrigFilesCRCSecond.put(Long.parseLong(keysecondcrc), Long.parseLong(filecrc));
									}
							 		catch(JSONException | NumberFormatException e) 
							 		{
							    	}
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}
					// Required here too: if "OrigCRC" is absent, the outer catch records code 11
					// and skips every section after it.
					JSONArray jsonArr = jsonObject.getJSONArray("OrigCRC");
					for(int i=0;i<jsonArr.length();i++){  
						try
						{
						if ((jsonArr.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr.get(i);  
							Iterator entryOrigFilesCRC=jsontmp.keys();
							while(entryOrigFilesCRC.hasNext()){
								try
								{
						        String keycrc=(String)entryOrigFilesCRC.next();
						        String filename=jsontmp.getString(keycrc);
						        OrigFilesCRC.put(Long.parseLong(keycrc), filename);
								}
						 		catch(JSONException | NumberFormatException e) 
						 		{
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}
					JSONArray jsonArr3 = jsonObject.getJSONArray("OrigVer");  
					for(int i=0;i<jsonArr3.length();i++){  
						try
						{
						if ((jsonArr3.get(i) instanceof JSONObject)){
							JSONObject jsontmp=(JSONObject)jsonArr3.get(i);  
							Iterator entryOrigFilesVer=jsontmp.keys();
							while(entryOrigFilesVer.hasNext()){
								try
								{
						        String keyver=(String)entryOrigFilesVer.next();
						        String filever=jsontmp.getString(keyver);
						        OrigFilesVer.put(keyver, filever);
								}
						 		catch(JSONException e) 
						 		{
						    	}
							}
						  }  
						}
						catch(JSONException e) 
						{
				    	}
					}  
					if (jsonObject.has("PatchCRC"))
					{
						JSONArray jsonArr2 = jsonObject.getJSONArray("PatchCRC");
						for(int i=0;i<jsonArr2.length();i++){  
							try
							{
							if ((jsonArr2.get(i) instanceof JSONObject)){
								JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
								Iterator entryPatchCRC=jsontmp.keys();
								while(entryPatchCRC.hasNext()){
									try
									{
							        String keypatchver=(String)entryPatchCRC.next();
							        String patchcrc=jsontmp.getString(keypatchver);
							        PatchCRC.put(keypatchver, Long.parseLong(patchcrc));
									}
							 		catch(JSONException | NumberFormatException e) 
							 		{
							    	}
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}					
					
					if (jsonObject.has("PatchCRCMap"))
					{
						JSONArray jsonArr2 = jsonObject.getJSONArray("PatchCRCMap");
						for(int i=0;i<jsonArr2.length();i++){  
							try
							{
							if ((jsonArr2.get(i) instanceof JSONObject)){
								JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
								Iterator entryPatchCRCMap=jsontmp.keys();
								while(entryPatchCRCMap.hasNext()){
									try
									{
							        String keypatchver=(String)entryPatchCRCMap.next();
							        String patchcrc=jsontmp.getString(keypatchver);
							        PatchCRCMap.put(keypatchver, patchcrc);
									}
							 		catch(JSONException e) 
							 		{
							    	}
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}

					if (jsonObject.has("PatchVerMap"))
					{
						JSONArray jsonArr2 = jsonObject.getJSONArray("PatchVerMap");
						for(int i=0;i<jsonArr2.length();i++){  
							try
							{
							if ((jsonArr2.get(i) instanceof JSONObject)){
								JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
								Iterator entryPatchVerMap=jsontmp.keys();
								while(entryPatchVerMap.hasNext()){
									try
									{
							        String keypatchver=(String)entryPatchVerMap.next();
							        String patchcrc=jsontmp.getString(keypatchver);
							        PatchVerMap.put(keypatchver, patchcrc);
									}
							 		catch(JSONException e) 
							 		{
							    	}
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}
					// On this path a failing pair in the CRC patch sections is dropped without
					// touching nLastError.
					if (jsonObject.has("CRCPatchCRC"))
					{
						JSONArray jsonArr2 = jsonObject.getJSONArray("CRCPatchCRC");
						for(int i=0;i<jsonArr2.length();i++){  
							try
							{
							if ((jsonArr2.get(i) instanceof JSONObject)){
								JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
								Iterator entryCRCPatchCRC=jsontmp.keys();
								while(entryCRCPatchCRC.hasNext()){
									try
									{
							        String keysourcever=(String)entryCRCPatchCRC.next();
							        String patchcrc=jsontmp.getString(keysourcever);
							        CRCPatchCRC.put(keysourcever, Long.parseLong(patchcrc));
							        }
							 		catch(JSONException | NumberFormatException e) 
							 		{
							    	}
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}										
					
					if (jsonObject.has("CRCPatchCRCMap"))
					{
						JSONArray jsonArr2 = jsonObject.getJSONArray("CRCPatchCRCMap");
						for(int i=0;i<jsonArr2.length();i++){  
							try
							{
							if ((jsonArr2.get(i) instanceof JSONObject)){
								JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
								Iterator entryCRCPatchCRCMap=jsontmp.keys();
								while(entryCRCPatchCRCMap.hasNext()){
									try
									{
							        String key=(String)entryCRCPatchCRCMap.next();
							        String value=jsontmp.getString(key);
							        CRCPatchCRCMap.put(key, value);
							        }
							 		catch(JSONException e) 
							 		{
							    	}
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}									

					if (jsonObject.has("CRCPatchVerMap"))
					{
						JSONArray jsonArr2 = jsonObject.getJSONArray("CRCPatchVerMap");
						for(int i=0;i<jsonArr2.length();i++){  
							try
							{
							if ((jsonArr2.get(i) instanceof JSONObject)){
								JSONObject jsontmp=(JSONObject)jsonArr2.get(i);
								Iterator entryCRCPatchVerMap=jsontmp.keys();
								while(entryCRCPatchVerMap.hasNext()){
									try
									{
							        String key=(String)entryCRCPatchVerMap.next();
							        String value=jsontmp.getString(key);
							        CRCPatchVerMap.put(key, value);
							        }
							 		catch(JSONException e) 
							 		{
							    	}
								}
							  }  
							}
							catch(JSONException e) 
							{
					    	}
						}	 
					}	
					
					// Only the table for PhoneUpdate.ClientApkVerName is loaded, as on the local
					// path.
					String crid = PhoneUpdate.ClientApkVerName;	
					if (jsonObject.has("RandomCRCList"))
					{
						JSONObject jsonall = jsonObject.getJSONObject("RandomCRCList");
						if (jsonall.has(crid))
						{
							JSONObject jsonTmpver = jsonall.getJSONObject(crid);
							int ver_randomlistcount = jsonTmpver.getInt("Count");
							JSONArray jsonTable = jsonTmpver.getJSONArray("Table");
								for(int i=0;i<jsonTable.length();i++){  
									try
									{
									if ((jsonTable.get(i) instanceof JSONObject)){
										JSONObject jsonTableItem=(JSONObject)jsonTable.get(i);  
										Iterator entrycount=jsonTableItem.keys();
										while(entrycount.hasNext()){
											try
											{
											String key=(String)entrycount.next();
											String entry=jsonTableItem.getString(key);
											// entry format: offset,length,crc
											String[] sourceStrArray = entry.split(",", 30);
											randomcrclist rclist = new randomcrclist();
											rclist.offset = Long.parseLong(sourceStrArray[0]);
											rclist.length = Long.parseLong(sourceStrArray[1]);
											rclist.crc = Long.parseLong(sourceStrArray[2]);
											RandomCRCList.put(key, rclist);
											}
											catch(JSONException | NumberFormatException e) 
											{
							        			PrintException(e);
									    	}
										}  
									  }  
									}
									catch(JSONException e) 
									{
			    					}
			  					}	
						}	 
					}	

					// Reuses the request variables for a second download from the address that the
					// manifest may have just replaced.
					ConfigFileName = "loadingtext.json"+String.format("?%d", System.currentTimeMillis());
					ServerAddressTmp = GlobalUtils.ServerAddress + ConfigFileName;
					GlobalUtils.LogError(String.format("Reading txt file<%s>", ServerAddressTmp));
					httpClient = new DefaultHttpClient();	//指定HttpClient实现类
					httpGet = new HttpGet(ServerAddressTmp);

					httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 15000);	//设定连接超时时间15s
					HttpConnectionParams.setSoTimeout(httpParams, 15000);			//设定读取超时时间
					HttpClientParams.setRedirecting(httpParams, true);				//是否支持重定向
					httpGet.setParams(httpParams);
					try
					{
						httpResponse = httpClient.execute(httpGet);
						bResult = EntityUtils.toByteArray(httpResponse.getEntity());	//得到字节数组
						szFileContent = new String(bResult);

						filecontent = szFileContent;
						if (filecontent != null && filecontent.startsWith("\uFEFF"))
						{
						    szFileContent = filecontent.substring(1);
						}

						JSONObject jsonObject2 = new JSONObject(szFileContent);

						int nCount = Integer.parseInt(jsonObject2.getString("Count"));
						for (int i = 1;i <= nCount;i++)
						{
							String nIndex = String.format("%d", i);
							if (jsonObject2.has(nIndex))
							{
								String curtext = jsonObject2.getString(nIndex);
								Loadingtext.add(curtext);
							}
						}						
							
					}catch(Exception e){
						// A loading-text failure is recorded as code 12, but the manifest fields
						// parsed above are kept.
						PrintException(e,12);
					}
				}
				else
				{
					// Keeps the response body as the error message; no manifest field is changed
					// on this branch.
					nLastError = 22;
					szLastError = szFileContent;				
					GlobalUtils.LogError("HTTP Return Error: "+szLastError);
				}				
			}
		    catch(Exception e){
				PrintException(e,11);
			}	

			// Placed after the outer catch, so Load is released after success and after any
			// Exception.
			latch.countDown();
		}		
	}	


	/**
	 * Runs "dumpsys SurfaceFlinger", reads its standard output in 4096-character chunks until read
	 * returns -1, waits for the process to exit, and returns the text. IO and interrupt failures
	 * are rethrown as RuntimeException.
	 */
	public String GetSysteminfo()
	{
		try 
		{
			Process proc = Runtime.getRuntime().exec(new String[] { "dumpsys", "SurfaceFlinger" });
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			char[] cbuff = new char[4096];
			StringBuffer sb = new StringBuffer();
			int len = in.read(cbuff);
			while (len > 0)
			{
				sb.append(cbuff, 0, len);
				len = in.read(cbuff);
			}
			in.close();
			proc.waitFor();
			return sb.toString();
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}

	}

	/**
	 * Leaves nLastError and szLastError unchanged when the exception or its message is null;
	 * otherwise it stores the given code and the message and logs them.
	 */
	private void PrintException(Exception exp,int nError)
	{
		if (exp == null)
		return ;

		if (exp.getMessage() == null)
		return;
		
		nLastError = nError;
		szLastError = exp.getMessage();
		GlobalUtils.LogError("PrintException : "+szLastError);
	}
	
	/**
	 * The same as the two-argument form with the code fixed at 1.
	 */
	private void PrintException(Exception exp)
	{
		if (exp == null)
		return ;

		if (exp.getMessage() == null)
		return;

		nLastError = 1;
		szLastError = exp.getMessage();
		GlobalUtils.LogError("PrintException : "+szLastError);
	}	

	/**
	 * POSTs InfoContent to CurrentUrl and, for status 200, returns the body with its lines joined
	 * without separators; for example, "a\nb" gives "ab". It returns null for any other status or
	 * any exception, and an empty body gives "".
	 */
	public String postSystemInfo(String CurrentUrl, String InfoContent,Context mContext)
	{
		GlobalUtils.LogError("post:" + CurrentUrl);

        String result = "";
        HttpResponse response = null;
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            HttpPost postRequest = new HttpPost(CurrentUrl);
            StringEntity se = new StringEntity(InfoContent);
            postRequest.setEntity(se);
            DefaultHttpClient client = new DefaultHttpClient();
            response = client.execute(postRequest);

            int postCode = 0;
            postCode = response.getStatusLine().getStatusCode();

            GlobalUtils.LogError("postCode= "+postCode);
            if (postCode == 200)
            {
                in = response.getEntity().getContent();
                isr = new InputStreamReader(in);
                // Wraps the entity stream with a 10240-character buffer; readLine strips the line
                // terminators, which the loop below does not add back.
                reader = new BufferedReader(isr, 10240);
                StringBuffer buffer = new StringBuffer();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
            }
            else{
            	// Returning here still runs the finally block, but nothing has been opened yet on
            	// this path.
            	return null;
            }
        } 
        catch (Exception e) {
        	GlobalUtils.LogError("HttpClient post data error");
            return null;
        } finally {
            // Closes the reader, the InputStreamReader and the entity stream in that order on
            // every exit path; exceptions while closing are dropped.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (in != null) {
                    in.close();
                }
            } 
            catch (Exception e) {

            }
        }

        GlobalUtils.LogError("PostData:" + result);
        return result;
	}	
}
