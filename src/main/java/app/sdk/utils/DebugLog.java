/*
 * Debug output helpers that act only when the account controller's debug flag is the string "1":
 * messages go to standard output, to logcat, or are appended with a timestamp to a text file in
 * external storage. The file helpers also serve other code; the XML config reader loads whole
 * files through readFileBytes.
 */
package app.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.config.AccountController;

public class DebugLog
{
	/**
	 * File name under the external storage root; writeLogFile writes nothing unless this file
	 * already exists there.
	 */
	public static String logFileName = "zty.txt";
	public static void printInt(int msg)
	{
		if (AccountController.getInstance().debugFlag.equals("1")) {
			System.out.println(msg);
		}
	}

	public static void printString(String msg)
	{
		if (AccountController.getInstance().debugFlag.equals("1")) {
			System.out.println(msg);
		}
	}

	public static void writeLogFile(String tag, String msg)
	{
		if (AccountController.getInstance().debugFlag.equals("1")) {
			String name = logFileName;
			String timeNow = currentTimestamp();
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Timestamp and message are appended in two separate opens, so one entry reads as
			// "yyyy-MM-dd HH:mm:ss: msg" followed by a newline.
			appendToFile(path + "/" + name, timeNow + ": ");
			appendToFile(path + "/" + name, msg + "\n");
		}
	}

	public static void logInfo(String tag, String msg)
	{
		// Unlike the other printers, this one tolerates a missing controller instance and drops
		// the message.
		if (AccountController.getInstance() == null) return;
		if (AccountController.getInstance().debugFlag.equals("1")) {
		    Log.i(tag, msg);
		}
	} 

	public static String currentTimestamp()
	{   
		// 用于格式化日期, 作为日志行的时间前缀  
		Calendar c = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(c.getTime());
	}

	public static ByteArrayOutputStream readFileBytes(String filePath)
	{
		byte[] cache=new byte[1024];  
		FileInputStream is = null;  
		ByteArrayOutputStream bout = null;
		
		File file=new File(filePath);
		// Returns null for a missing file; a read error instead yields whatever bytes were copied
		// before it.
		if(!file.exists()){
			return null;
		}
		
		 try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} 
		BufferedInputStream bis=new BufferedInputStream(is);  
		bout=new ByteArrayOutputStream();     
        try {
			int count=0;  
			while((count=bis.read(cache))!=-1)  
			{  
			    bout.write(cache, 0,count);  
			}
		} catch (IOException e) {
			e.printStackTrace();
		}  
		try {
			is.close();
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		return bout;  
	}

	public static void appendToFile(String filePath, String msg)
	{
		File file=new File(filePath);
		// Appends only to an existing file and never creates one; write failures are printed and
		// swallowed.
		if(!file.exists()){
			return;
		}
		
		try {
			FileOutputStream outStream = new FileOutputStream(filePath, true);
			outStream.write(msg.getBytes());
			outStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
