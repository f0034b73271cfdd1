/*
 * Copies an input stream into a file in 4096-byte chunks, deleting any existing file first, and
 * reports success as a boolean instead of throwing.
 */
package com.evmerel.theme.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static boolean copyToFile(InputStream inputStream, File destFile) {
	    FileOutputStream out = null;
	    if (destFile.exists()) {
	        destFile.delete();
	    }
	    try{
	        out = new FileOutputStream(destFile);       
	        
	        byte[] buffer = new byte[4096];
	        int bytesRead;
	        while ((bytesRead = inputStream.read(buffer)) >= 0) {
	            out.write(buffer, 0, bytesRead);
	        }
            return true;
	    }catch(Exception e){
	        e.printStackTrace();
	        return false;
	    }finally{
	        // Whether or not copying succeeded, the output is flushed, synced to the device and
	        // closed, with each step swallowing its own IOException. The caller keeps the input
	        // stream and must close it.
	        if (out != null) {
	            try {
	                out.flush();
	            } catch (IOException e) {
	            }
	            try {
	                out.getFD().sync();
	            } catch (IOException e) {
	            }
	            try {
	                out.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	}

}
