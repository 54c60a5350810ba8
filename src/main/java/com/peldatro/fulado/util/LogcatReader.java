/*
 * Runs a background thread that starts the logcat command with time-stamped output and passes each
 * line to its owner's writeLine, tagged SysLog at verbose level. It ends when logcat's output ends
 * or the stopped flag is seen, then destroys the process and clears the owner's logcatThread field
 * so FileLogger can start a new reader.
 */
package com.peldatro.fulado.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class LogcatReader extends java.lang.Thread {
	boolean stopped=false;
	Process process;
	final FileLogger owner;
	LogcatReader(FileLogger owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		try {
			//eg:logcat -v time
			Log.i("PaintLogThread","shutdown");
			ArrayList<String> commandline = new ArrayList<String>();
			
			commandline.add("logcat");
			commandline.add("-v");
			commandline.add("time");
			
			process = Runtime.getRuntime().exec(  
					commandline.toArray(new String[commandline.size()]));  

			BufferedReader read = new BufferedReader(new InputStreamReader(process.getInputStream()));
			
			String line=null; 
			// stopped is only checked between lines, so a blocked readLine holds the thread until
			// logcat prints again.
			while( !stopped){
				line = read.readLine();	
				if(line!=null){
					owner.writeLine("SysLog", line, android.util.Log.VERBOSE);
				}else{
					Log.i("PaintLogThread:","readLine==null");	
					break;
				}
			}		
			read.close();
			if (process != null){
				process.destroy();
			}
			process= null;
			owner.logcatThread  = null;
			Log.i("PaintLogThread:","end PaintLogThread:");
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.d("NeteaseLog", "logcatToFile Exception:"+e.toString());
		}  
	}
}
